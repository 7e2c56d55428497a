package com.tordetix.mango;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.FrameLayout;

public class GlobalVar {
	public static Context GlobalContext;
	public static Activity GlobalActivity;
	public static FrameLayout GlobalLayout;

	/** The packaged list of the game's files that a first run may copy. */
	public static final String ESSENTIAL_FILE_LIST = "filelist.dat";
	public static final String POSTFIX_ETF = ".etf";

	/** The screen model the build's art is made for. */
	private static final String UI_MODEL = "800x480";

	public static String getClientVersion() {
		try {
			return GlobalContext.getPackageManager().getPackageInfo(GlobalContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getUIModel() {
		return UI_MODEL;
	}
}

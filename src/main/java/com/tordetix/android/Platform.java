package com.tordetix.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * Static facade over the running activity and application for code that has neither at hand.
 */
public class Platform {
	public static boolean autoShowDisplay = true;
	public static int displayWidth;
	public static int displayHeight;
	public static Activity mainActivity;
	public static MangoApplication application;
	public static File baseDir;
	public static AudioManager audioMgr;
	public static int maxVolume;

	/**
	 * Always posts to the main thread, so an exception in the Runnable never reaches the caller.
	 */
	public static void invoke(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/**
	 * Runs the Runnable on the main thread and returns when it has finished.
	 */
	public static void invokeAndWait(final Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
			return;
		}
		final CountDownLatch done = new CountDownLatch(1);
		invoke(new Runnable() {
			public void run() {
				try {
					runnable.run();
				} finally {
					done.countDown();
				}
			}
		});
		try {
			done.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static byte[] findResource(String path) {
		return application.findResource(path);
	}

	public static int getRoleX() {
		return application.getRoleX();
	}

	public static int getRoleY() {
		return application.getRoleY();
	}

	public static String getGLVersion() {
		ActivityManager am = (ActivityManager) mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
		return am.getDeviceConfigurationInfo().getGlEsVersion();
	}
}

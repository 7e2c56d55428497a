/*
 * Acts as the partner-side application. Before creation it reads the channel value from the
 * bundled config.txt and sends a user report with it, and after creation it initializes the
 * payment SDK. Commands from PartnerCall reach operate, which forwards them to
 * YingYongHuiInterface with this object as the callback. Successful charge results, reported by
 * YingYongHuiActivity, are passed on to native code through NDKMain.
 */
package com.tordetix.mzcity.partner.yingyonghui;

import android.app.Activity;
import android.os.Bundle;

import com.tordetix.mango.ndk.NDKApplication;
import com.tordetix.mango.ndk.NDKMain;
import com.tordetix.mango.partner.PartnerCallback;
import com.tordetix.mango.partner.PartnerInterface;
import com.tordetix.mzcity.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 标准应用
 */
public class YingYongHuiApplication extends NDKApplication implements
		PartnerCallback {

	public static YingYongHuiApplication instance;

	/**
	 * Returns the static field, and on first use constructs an object from the inherited context;
	 * the constructor itself does not set this field.
	 */
	public static YingYongHuiApplication getInstance() {
		if (instance == null) {
			instance = new YingYongHuiApplication(context);
		}
		return instance;
	}

	public YingYongHuiApplication(Activity main) {
		super(main);
	}

	@Override
	public void preCreate(Bundle icicle) {
		super.preCreate(icicle);
		// 添加一个激活/安装用户上报
		String channelID = "";
		// Stays empty if reading fails for any reason, including a missing resource, so the parse
		// loop finds nothing and channelID stays empty.
		String val = "";
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream(100000);
			InputStream is = NDKApplication.class
					.getResourceAsStream("/config.txt");
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) > 0)
				output.write(buffer, 0, len);
			is.close();
			val = output.toString();
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A line ends at '\r', and a '\n' right after it is skipped; begin holds the index just
		// before the next line. For "a=1\r\nchannel=x\r\n" the first line is "a=1", then begin
		// becomes 4 and the next line is "channel=x", which gives channelID "x". Text after the
		// last '\r' is never parsed, and the value is not trimmed.
		int begin = -1;
		for (int i = 0; i < val.length(); ++i) {
			if (val.charAt(i) == '\r') {
				String kvline = val.substring(begin + 1, i);
				if (i + 1 < val.length() && val.charAt(i + 1) == '\n')
					i++;
				begin = i;
				if (kvline.length() == 0 || kvline.charAt(0) == '#')
					continue;
				int split = kvline.indexOf('=');
				if (split == -1)
					continue;
				String key = kvline.substring(0, split).trim();
				if ("channel".equals(key)) {
					channelID = kvline.substring(split + 1,
							kvline.length());
					break;
				}
			}
		}
		// Runs even when no channel line was found, in which case the channel is empty.
		SendUserReport(-1, "ficon.pip", "12", channelID);
	}

	@Override
	public void postCreate(Bundle icicle) {
		// initSDK stores the activity that charge later uses, so it has to run before any charge
		// command.
		super.postCreate(icicle);
		/** 在应用启动时立初始化 */
		YingYongHuiInterface.getInstance().initSDK(context);
	}

	@Override
	protected Class<?> getResourceClass() {
		return R.class;
	}

	@Override
	public void postResume() {
		super.postResume();
	}

	/**
	 * 处理第三方py
	 */
	public void operate(String cmd, String params) throws IOException {

		/** 用户登录 */
		if (PartnerInterface.CMD_LOGIN.equals(cmd)) {
			// Login, update check, user center and user community are sent with an empty param;
			// only charge passes params through, and unknown commands are ignored.
			YingYongHuiInterface.getInstance().invoke(
					PartnerInterface.CMD_LOGIN, "", this);
		}

		/** 检查更新 */
		else if (PartnerInterface.CMD_CHECKUPDATE.equals(cmd)) {
			YingYongHuiInterface.getInstance().invoke(
					PartnerInterface.CMD_CHECKUPDATE, "", this);
		}

		/** 用户中心 */
		else if (PartnerInterface.CMD_USERCENTER.equals(cmd)) {
			YingYongHuiInterface.getInstance().invoke(
					PartnerInterface.CMD_USERCENTER, "", this);
		}

		/** 用户社区 */
		else if (PartnerInterface.CMD_USERBBS.equals(cmd)) {
			YingYongHuiInterface.getInstance().invoke(
					PartnerInterface.CMD_USERBBS, "", this);
		}

		/** 充值 */
		else if (PartnerInterface.CMD_CHARGE.equals(cmd)) {
			/** 用户名\n充值金额\n分区 */
			YingYongHuiInterface.getInstance().invoke(
					PartnerInterface.CMD_CHARGE, params, this);
		}

	}

	/**
	 * 充值结果
	 */
	@Override
	public void onInvokeResult(String cmd, int retCode, String result) {
		// 充值成功
		if (PartnerInterface.CMD_CHARGE.equals(cmd) && retCode == 0) {
			// Failed charges (retCode 1 from the activity) and results of other commands are not
			// forwarded.
			NDKMain.partnerInvokeResult(cmd, retCode, result);
		}

	}

}

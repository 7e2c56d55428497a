/*
 * Bridges an Android activity to a MIDlet. The constructor stores the activity, preCreate copies
 * it and its services into Platform's static fields and builds the MIDlet by reflection, and
 * postResume and prePause then start and pause that MIDlet. preCreate must run before postResume
 * or prePause, because both use the midlet field it sets. Subclasses supply the MIDlet class name,
 * key handling and the sound, resource and service hooks.
 */
package com.tordetix.android;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The application behind a StandardActivity: it prepares Platform, runs the MIDlet named by
 * getMIDletClass() through the activity's lifecycle and answers the activity's keys.
 */
public abstract class MangoApplication {
	/**
	 * Static, so every instance writes the same activity and the last one constructed wins.
	 */
	protected static Activity context;
	protected MIDlet midlet;

	public MangoApplication(Activity main) {
		context = main;
	}

	public void preCreate(Bundle icicle) {
		Platform.mainActivity = context;
		Platform.application = this;
		Platform.baseDir = context.getFilesDir();
		Platform.audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		Platform.maxVolume = Platform.audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		MIDlet.DEFAULT_ACTIVITY = context;
		try {
			// Needs a no-argument constructor it can reach. Any failure, such as an unknown class
			// name, is rethrown unchecked, so the activity's onCreate fails.
			midlet = (MIDlet) Class.forName(getMIDletClass()).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		MIDlet.DEFAULT_MIDLET = midlet;
	}

	public void postCreate(Bundle icicle) {
	}

	public void postResume() {
		try {
			// A MIDletStateChangeException from startApp is only printed, so the activity keeps
			// running.
			midlet.doStartApp();
		} catch (MIDletStateChangeException e) {
			e.printStackTrace();
		}
	}

	public void prePause() {
		midlet.doPauseApp();
	}

	public void postDestroy() {
	}

	public void initScreen() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		Platform.displayWidth = metrics.widthPixels;
		Platform.displayHeight = metrics.heightPixels;
	}

	public void invoke(Runnable runnable) {
		Platform.invoke(runnable);
	}

	protected abstract boolean onKeyMenuDown();

	protected abstract boolean onKeyBackDown();

	protected abstract boolean onKeyVolumeDown();

	protected abstract boolean onKeyVolumeUp();

	public abstract int getRoleX();

	public abstract int getRoleY();

	public abstract void startAPNS();

	public abstract void stopAPNS();

	public abstract boolean isServiceRunning(String idStr);

	public abstract int playSoundEffect(String effectID);

	public abstract int playSoundEffect(int effectID);

	public abstract void createSoundEffect(String effectID);

	public abstract void createSoundEffect(int effectID);

	public abstract byte[] findResource(String path);

	protected abstract String getMIDletClass();

	protected abstract Class<?> getResourceClass();
}

/*
 * Forwards the activity lifecycle and four hardware keys to the MangoApplication in the
 * application field. A subclass must set that field before onCreate, or every callback
 * dereferences null.
 */
package com.tordetix.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Activity that hands its lifecycle and keys to the application set by the subclass constructor.
 */
public class StandardActivity extends Activity {
	protected MangoApplication application;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		application.preCreate(icicle);
		application.postCreate(icicle);
	}

	@Override
	protected void onResume() {
		super.onResume();
		application.postResume();
	}

	@Override
	protected void onPause() {
		// Pauses the MIDlet before super.onPause, the reverse of onResume's order.
		application.prePause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		application.postDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			handled = application.onKeyMenuDown();
			break;
		case KeyEvent.KEYCODE_BACK:
			handled = application.onKeyBackDown();
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			handled = application.onKeyVolumeDown();
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			handled = application.onKeyVolumeUp();
			break;
		}
		// Keys the application declines, and all other keys, fall through to Activity's default
		// handling.
		return handled || super.onKeyDown(keyCode, event);
	}
}

package javax.microedition.midlet;

import android.app.Activity;

/**
 * A MIDP application run by an Android activity, which calls the public do... entry points.
 */
public abstract class MIDlet {
	public static Activity DEFAULT_ACTIVITY;
	public static MIDlet DEFAULT_MIDLET;

	protected abstract void startApp() throws MIDletStateChangeException;

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;

	public void doStartApp() throws MIDletStateChangeException {
		startApp();
	}

	public void doPauseApp() {
		pauseApp();
	}

	public void doDestroyApp(boolean unconditional) throws MIDletStateChangeException {
		destroyApp(unconditional);
	}
}

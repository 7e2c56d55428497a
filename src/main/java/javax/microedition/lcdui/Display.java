/*
 * Keeps one Display per MIDlet and tracks its current Displayable. Setting an Alert as current
 * builds and shows an Android dialog on the main thread, and dismissing that dialog restores the
 * displayable that was current before.
 */
package javax.microedition.lcdui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tordetix.android.Platform;

import java.util.Map;
import java.util.WeakHashMap;

import javax.microedition.midlet.MIDlet;

/**
 * The screen of one MIDlet. An Alert set as current shows as an Android dialog, one button per
 * command in the order added; a click hands that command to the alert's listener.
 */
public class Display {
	/**
	 * Weak keys let an entry go once its MIDlet is no longer referenced elsewhere.
	 */
	private static final Map<MIDlet, Display> displays = new WeakHashMap<MIDlet, Display>();
	protected Displayable current;

	public static synchronized Display getDisplay(MIDlet midlet) {
		Display display = displays.get(midlet);
		if (display == null) {
			display = new Display();
			displays.put(midlet, display);
		}
		return display;
	}

	public Displayable getCurrent() {
		return current;
	}

	public void setCurrent(Displayable next) {
		if (next instanceof Alert) {
			// The previous displayable is captured before current changes, so that dismissing the
			// dialog can restore it.
			showAlert((Alert) next, current);
		}
		current = next;
	}

	private void showAlert(final Alert alert, final Displayable previous) {
		Platform.invoke(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(MIDlet.DEFAULT_ACTIVITY)
						.setTitle(alert.title).setMessage(alert.alertText)
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							public void onDismiss(DialogInterface dialog) {
								current = previous;
							}
						});
				// AlertDialog offers only positive, negative and neutral buttons, so commands past
				// the third get no button; with four commands, the fourth is never shown.
				for (int i = 0; i < alert.commands.size() && i < 3; i++) {
					final Command cmd = alert.commands.elementAt(i);
					DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (alert.listener != null) {
								alert.listener.commandAction(cmd, alert);
							}
						}
					};
					if (i == 0) {
						builder.setPositiveButton(cmd.getLabel(), click);
					} else if (i == 1) {
						builder.setNegativeButton(cmd.getLabel(), click);
					} else {
						builder.setNeutralButton(cmd.getLabel(), click);
					}
				}
				builder.show();
			}
		});
	}
}

// The host's part of a start (Android's, here Robolectric's): starts one build's activity and prints
// its screen and what the engine stand-in was called with. Run by the README's start commands.
package com.tordetix.mzcity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordetix.mango.ndk.ShadowNDKMain;
import com.tordetix.mzcity.partner.dorrevik.DorrevikActivity;
import com.tordetix.mzcity.partner.yingyonghui.YingYongHuiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(MidpRunner.class)
public class Launch {
	@Test
	public void yingYongHui() {
		show(Robolectric.buildActivity(YingYongHuiActivity.class).setup().get());
	}

	@Test
	public void dorrevik() throws Exception {
		System.setProperty("mzcity.order", "http://127.0.0.1:" + OrderServer.start().getAddress().getPort());
		show(Robolectric.buildActivity(DorrevikActivity.class).setup().get());
	}

	private static void show(Activity activity) {
		// idle() runs the tasks that are due on Robolectric's main looper, so work the activity
		// posted during setup is done before its views are printed.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
		print(activity.findViewById(android.R.id.content), "  ");
		System.out.println("Engine calls:");
		for (String call : ShadowNDKMain.calls()) {
			System.out.println("  " + call);
		}
	}

	private static void print(View view, String indent) {
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getName() + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}

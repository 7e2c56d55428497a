/*
 * Robolectric tests of the second partner's activity. It places a LinearLayout of an info text and
 * two buttons above the game and logo, and relays login and charge through the partner
 * application's operate to the engine. Each test resets the static instances and recorded native
 * calls. It also points the mzcity.order property at loopback port 9, where nothing listens, so
 * order fetches fail until a test starts OrderServer.
 */
package com.tordetix.mzcity.partner.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.net.DjDialog;
import com.dorrevik.net.payment.DorrevikPayment;
import com.tordetix.mango.GlobalVar;
import com.tordetix.mango.ndk.LogoView;
import com.tordetix.mango.ndk.ShadowNDKMain;
import com.tordetix.mango.partner.PartnerInterface;
import com.tordetix.mzcity.Loopback;
import com.tordetix.mzcity.MidpRunner;
import com.tordetix.mzcity.OrderServer;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(MidpRunner.class)
public class DorrevikTest {
	@Before
	public void reset() {
		PartnerInterface.instance = null;
		DorrevikApplication.instance = null;
		ShadowNDKMain.clear();
		System.setProperty("mzcity.order", "http://127.0.0.1:9");
	}

	private static LinearLayout start() {
		Robolectric.buildActivity(DorrevikActivity.class).setup();
		// Child 2 is the partner screen, after the game view at 0 and the logo at 1.
		return (LinearLayout) GlobalVar.GlobalLayout.getChildAt(2);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String lastCall() {
		List<String> calls = ShadowNDKMain.calls();
		return calls.get(calls.size() - 1);
	}

	@Test
	public void startShowsItsScreenAboveTheGame() {
		LinearLayout screen = start();
		assertTrue(ShadowNDKMain.calls().get(0).startsWith("gmaininitialization("));
		FrameLayout layout = GlobalVar.GlobalLayout;
		assertTrue(layout.getChildAt(0) instanceof GLSurfaceView && layout.getChildAt(1) instanceof LogoView);
		assertEquals(3, screen.getChildCount());
	}

	@Test
	public void loginTokenOrCancelReachesTheEngine() throws Exception {
		start();
		DorrevikApplication.getInstance().operate("login", "");
		idle();
		WebView web = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// Starting a page whose URL carries token=abc reports login success, code 0, with the
		// token.
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://127.0.0.1:8080/open/done?token=abc", null);
		assertEquals("partnerInvokeResult(login, 0, abc)", lastCall());

		DorrevikApplication.getInstance().operate("login", "");
		idle();
		// Cancelling the login dialog reports code 2.
		ShadowDialog.getLatestDialog().cancel();
		idle();
		assertTrue(lastCall(), lastCall().startsWith("partnerInvokeResult(login, 2, "));
	}

	private static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		// Depth-first search through ViewGroup children; returns null when no WebView is found.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void chargeSendsTheQueryAndOnlyAPaidOrderSucceeds() throws Exception {
		start();
		// Nine newline-separated fields, expected in this order as the mid, gid, sid, uif, utp,
		// eif, bakurl, timestamp and verstring parameters; the space and the URL appear
		// form-encoded in the logged page.
		String order = "m1\ng1\ns1\ntom cat\n0\ne1\nhttp://127.0.0.1/back?x=1\n1700000000\nv1";
		DorrevikApplication.getInstance().operate("charge", order);
		idle();
		List<ShadowLog.LogItem> pages = ShadowLog.getLogsForTag("DorrevikPayment");
		assertEquals("http://zf.d.cn/189pay2/wap2paylist.do?mid=m1&gid=g1&sid=s1&uif=tom+cat&utp=0&eif=e1"
				+ "&bakurl=http%3A%2F%2F127.0.0.1%2Fback%3Fx%3D1&timestamp=1700000000&verstring=v1",
				pages.get(pages.size() - 1).msg);
		// Without payment, the charge reports code 1 and the unpaid message.
		assertEquals("partnerInvokeResult(charge, 1, unpaid)", lastCall());

		Field paid = DorrevikPayment.class.getDeclaredField("paid");
		paid.setAccessible(true);
		// The SDK's static paid flag is forced true by reflection and reset in finally, so later
		// tests see it unpaid.
		paid.set(null, true);
		try {
			DorrevikApplication.getInstance().operate("charge", order);
			idle();
		} finally {
			paid.set(null, false);
		}
		assertEquals("partnerInvokeResult(charge, 0, 充值成功)", lastCall());
	}

	@Test
	public void screenButtonsSignInAndChargeAnOrderFromTheServer() throws Exception {
		LinearLayout screen = start();
		TextView info = (TextView) screen.getChildAt(0);
		screen.getChildAt(2).performClick();
		// The charge button's fetch from port 9 fails, and the ConnectException appears in the
		// info text.
		Loopback.waitFor(() -> info.getText().toString().contains("ConnectException"));

		System.setProperty("mzcity.order", "http://127.0.0.1:" + OrderServer.start().getAddress().getPort());
		screen.getChildAt(2).performClick();
		// With a real order server the charge goes through but, being unpaid, still reports code
		// 1.
		Loopback.waitFor(() -> lastCall().startsWith("partnerInvokeResult(charge, 1, "));

		screen.getChildAt(1).performClick();
		idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof DjDialog);
	}
}

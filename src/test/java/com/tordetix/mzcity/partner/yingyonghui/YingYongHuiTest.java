/*
 * Robolectric tests of the first partner's activity, end to end. They cover engine start-up and
 * the install report, the serial file, the first-run sound copy, charging through
 * PayProxyActivity, command dispatch and the BACK and MENU keys. Before each test the static
 * instances and recorded native calls are cleared. The mzcity.track property is pointed at a
 * loopback server that adds each report's query to reports. That list is a CopyOnWriteArrayList
 * because the server's thread adds to it while the test reads it.
 */
package com.tordetix.mzcity.partner.yingyonghui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.appchina.pay.api.android.PayProxyActivity;
import com.tordetix.mango.GlobalVar;
import com.tordetix.mango.ndk.LogoView;
import com.tordetix.mango.ndk.NDKApplication;
import com.tordetix.mango.ndk.ShadowNDKMain;
import com.tordetix.mango.partner.PartnerInterface;
import com.tordetix.mzcity.Loopback;
import com.tordetix.mzcity.MidpRunner;
import com.tordetix.mzcity.partner.PartnerCall;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(MidpRunner.class)
public class YingYongHuiTest {
	private final List<String> reports = new CopyOnWriteArrayList<String>();

	@Before
	public void reset() throws Exception {
		PartnerInterface.instance = null;
		YingYongHuiApplication.instance = null;
		ShadowNDKMain.clear();
		System.setProperty("mzcity.track", Loopback.serve("", reports));
	}

	private static YingYongHuiActivity start() {
		return Robolectric.buildActivity(YingYongHuiActivity.class).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean called(String prefix) {
		return ShadowNDKMain.calls().stream().anyMatch(call -> call.startsWith(prefix));
	}

	@Test
	public void startReportsInstallAndInitialisesEngine() {
		Activity activity = start();
		String init = ShadowNDKMain.calls().get(0);
		// The init call must carry, among its comma-separated arguments, the files directory, the
		// UI model from GlobalVar and the version.
		assertTrue(init, init.startsWith("gmaininitialization(")
				&& init.contains(", " + activity.getFilesDir() + ", 02:00:00:00:00:00, 800x480, 1.0.0, "));
		assertTrue(reports.get(0), reports.get(0).startsWith("game=12&action=-1&")
				&& reports.get(0).endsWith("&channel=yingyonghui"));
		FrameLayout layout = GlobalVar.GlobalLayout;
		assertEquals(layout, ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertTrue(layout.getChildAt(0) instanceof GLSurfaceView && layout.getChildAt(1) instanceof LogoView);
	}

	@Test
	public void serialFileIsReadBackAndAnotherSizeIsDropped() throws Exception {
		File serial = new File(start().getFilesDir(), "ficon.pip");
		// The first start writes a 104-byte serial file, and a second start leaves it unchanged.
		assertEquals(104, serial.length());
		start();
		assertEquals(104, serial.length());
		// A file of any other size, here 5 bytes, is deleted on the next start, and that start's
		// report carries an empty cid.
		Files.write(serial.toPath(), new byte[5]);
		start();
		assertFalse(serial.exists());
		assertTrue(reports.get(0), reports.get(0).contains("&cid=0:00:00:020:00:00&"));
		// The first two starts read the same serial, so their reports match.
		assertEquals(reports.get(0), reports.get(1));
		assertTrue(reports.get(2), reports.get(2).contains("&cid=&"));
	}

	@Test
	public void firstRunCopiesTheSound() throws Exception {
		File sound = new File(start().getFilesDir(), "silence.mp3");
		int size = NDKApplication.getPackageFileData("silence.mp3").length;
		// The copy may complete after start returns, so the test polls until the file reaches the
		// packaged size.
		Loopback.waitFor(() -> sound.length() == size);
	}

	@Test
	public void chargeGoesThroughPayProxyAndOnlyAPaidResultReachesTheEngine() throws Exception {
		YingYongHuiActivity activity = start();
		// Charge data is newline-separated: tom, a price of 600 and 3. These appear in the pay URL
		// as price=600 and an exOrderNo joining tom, a number and 3 with underscores.
		PartnerCall.thirdPartyInvoke("charge", "tom\n600\n3");
		idle();
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(199, request.requestCode);
		assertEquals(PayProxyActivity.class.getName(), request.intent.getComponent().getClassName());
		String payUrl = request.intent.getStringExtra("pay_url");
		assertTrue(payUrl, payUrl.contains("&price=600&") && payUrl.matches(".*&exOrderNo=tom_\\d+_3&.*"));

		pay(activity, request);
		// A bare RESULT_OK with no result data must not reach the engine.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertFalse(called("partnerInvokeResult"));
		// Only while the proxy's static paid flag is set does its result produce a charge success,
		// code 0.
		setPaid(true);
		try {
			pay(activity, request);
		} finally {
			setPaid(false);
		}
		assertTrue(called("partnerInvokeResult(charge, 0, "));
	}

	private static void pay(Activity activity, ShadowActivity.IntentForResult request) {
		PayProxyActivity pay = Robolectric.buildActivity(PayProxyActivity.class, request.intent).setup().get();
		// The proxy finishes during setup, and its result code and intent are fed back as the
		// partner activity's result.
		assertTrue(pay.isFinishing());
		shadowOf(activity).receiveResult(request.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
	}

	private static void setPaid(boolean paid) throws Exception {
		Field field = PayProxyActivity.class.getDeclaredField("paid");
		field.setAccessible(true);
		field.set(null, paid);
	}

	@Test
	public void unknownCommandIsIgnoredAndLoginFailsInsideTheRunnable() throws Exception {
		YingYongHuiActivity activity = start();
		// An unknown command does nothing. Login's posted work throws IllegalArgumentException
		// when the looper runs it, and no activity is started.
		PartnerCall.thirdPartyInvoke("nonsense", "");
		idle();
		PartnerCall.thirdPartyInvoke("login", "");
		assertThrows(IllegalArgumentException.class, YingYongHuiTest::idle);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void backAsksBeforeExitAndMenuIsConsumed() {
		YingYongHuiActivity activity = start();
		// MENU must be reported as handled.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		AlertDialog dialog = back(activity);
		assertEquals("确认", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		// The negative button keeps the activity open, and the positive one finishes it.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(activity.isFinishing());
		back(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	private static AlertDialog back(Activity activity) {
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void backGoesToAShownFormsBackCommand() {
		YingYongHuiActivity activity = start();
		Form form = new Form();
		Command cancel = new Command("返回", Command.BACK, 0);
		form.addCommand(new Command("确认", Command.STOP, 0));
		form.addCommand(cancel);
		List<Command> got = new ArrayList<Command>();
		form.setCommandListener((command, displayable) -> got.add(command));
		// With a Form current, BACK goes to the form's BACK command, the second one added, and no
		// exit dialog appears.
		Display.getDisplay(MIDlet.DEFAULT_MIDLET).setCurrent(form);
		back(activity);
		assertEquals(List.of(cancel), got);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}

/*
 * Robolectric tests of the NDK layer. Starting a partner activity first leaves Platform, GlobalVar
 * and MIDlet.DEFAULT_MIDLET pointing at a live NDKMIDlet and LogoView. ShadowNDKMain records each
 * native call as text, so the tests compare call lists instead of running native code.
 */
package com.tordetix.mango.ndk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tordetix.android.Platform;
import com.tordetix.mango.GlobalVar;
import com.tordetix.mango.partner.PartnerInterface;
import com.tordetix.mzcity.Loopback;
import com.tordetix.mzcity.MidpRunner;
import com.tordetix.mzcity.partner.yingyonghui.YingYongHuiActivity;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(MidpRunner.class)
public class NDKApplicationTest {
	private Activity activity;

	@Before
	public void start() {
		PartnerInterface.instance = null;
		ShadowNDKMain.clear();
		activity = Robolectric.buildActivity(YingYongHuiActivity.class).setup().get();
	}

	@Test
	public void gameViewDrivesTheEngineClosesTheLogoAndForwardsTouches() {
		NDKMIDlet midlet = (NDKMIDlet) MIDlet.DEFAULT_MIDLET;
		LogoView logo = LogoView.instance;
		// Marks 75 logo frames as drawn, so the close that onDrawFrame calls does not wait, as the
		// next test shows it otherwise would.
		logo.tick = 75;
		midlet.onSurfaceCreated(null, null);
		midlet.onSurfaceChanged(null, 480, 800);
		midlet.onDrawFrame(null);
		// Runs the posted removeView, after which the logo has no parent and the game view is
		// child 0.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(logo.getParent());
		assertEquals(midlet.view, GlobalVar.GlobalLayout.getChildAt(0));

		midlet.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		coords[0].x = 10;
		coords[0].y = 20;
		coords[1].x = 30;
		coords[1].y = 40;
		// A two-pointer move with ids 0 and 1 takes the multi-pointer path, which sends parallel
		// id, x and y arrays.
		midlet.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, new int[] { 0, 1 },
				coords, 0, 1, 1, 0, 0, 0, 0));
		List<String> calls = ShadowNDKMain.calls();
		// The first recorded call comes from engine initialisation at startup, so subList skips
		// it.
		assertEquals(List.of("gmaininitgl()", "gmaincreate(480, 800)", "gmainloop()", "WndTouchEventProc(0, 10, 20)",
				"MultiWndTouchEventProc([0, 1], [10.0, 30.0], [20.0, 40.0], 2)"), calls.subList(1, calls.size()));
	}

	@Test
	public void logoClosesOnlyAfter75Frames() throws Exception {
		LogoView logo = LogoView.instance;
		Thread closer = new Thread(logo::close);
		closer.start();
		// After 100 ms with no frames drawn, close must still be blocking.
		Thread.sleep(100);
		assertTrue(closer.isAlive());
		// A GL10 proxy that answers every call with null; the 80 frames pass the 75 that close
		// waits for.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> null);
		for (int frame = 0; frame < 80; frame++) {
			logo.onDrawFrame(gl);
		}
		// waitFor polls up to 250 times, 20 ms apart, idling the main looper between checks.
		Loopback.waitFor(() -> !closer.isAlive());
		assertFalse(logo.active);
	}

	@Test
	public void helpersReadThePackageTheFilesDirAndTheNetwork() throws Exception {
		List<String> queries = new ArrayList<String>();
		// The server records the query string, so the test checks both that the body is split at
		// its newline and what the request carried.
		assertArrayEquals(new String[] { "a", "b" }, NDKApplication.httpGet(Loopback.serve("a\nb", queries) + "/x?q=1"));
		assertEquals(List.of("q=1"), queries);

		byte[] config = NDKApplication.getPackageFileData("config.txt");
		assertEquals("channel=yingyonghui\r\n", new String(config, "UTF-8"));
		assertEquals(1, NDKApplication.existInPackage("config.txt"));
		assertEquals(0, NDKApplication.existInPackage("missing.txt"));
		assertNull(NDKApplication.getPackageFileData("missing.txt"));

		NDKApplication application = (NDKApplication) Platform.application;
		assertArrayEquals(config, application.findResource("config.txt"));
		// A file in the files directory takes precedence over the packaged copy.
		Files.write(new File(activity.getFilesDir(), "config.txt").toPath(), "local".getBytes());
		assertEquals("local", new String(application.findResource("config.txt")));

		// The started intent is replayed into a real WebActivity to show that the URL reaches its
		// WebView.
		application.openWebView("http://127.0.0.1/page");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		Activity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://127.0.0.1/page", shadowOf(view).getLastLoadedUrl());
	}
}

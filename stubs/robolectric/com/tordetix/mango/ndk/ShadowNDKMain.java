// Stand-in for the native engine libmango_d: a Robolectric shadow of NDKMain that loads no library
// and records each call, with its arguments, in order.
package com.tordetix.mango.ndk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NDKMain.class)
public class ShadowNDKMain {
	private static final List<String> calls = new ArrayList<String>();

	/** The calls so far, as name(arg, ...). */
	public static synchronized List<String> calls() {
		return new ArrayList<String>(calls);
	}

	public static synchronized void clear() {
		calls.clear();
	}

	private static synchronized void record(String name, Object... args) {
		String call = name + Arrays.deepToString(args).replaceFirst("^\\[(.*)\\]$", "($1)");
		calls.add(call);
		System.out.println("NDKMain." + call);
	}

	/**
	 * Robolectric calls this empty method in place of NDKMain's own static initializer, so that
	 * initializer never runs while the shadow is in use.
	 */
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static void gmaincreate(int width, int height) {
		record("gmaincreate", width, height);
	}

	@Implementation
	protected static void gmaininitialization(int w, int h, String localStoragePath, String cellphone, String model,
			String client_version, String apkpath, String macAddr) {
		record("gmaininitialization", w, h, localStoragePath, cellphone, model, client_version, apkpath, macAddr);
	}

	@Implementation
	protected static void gmaininitgl() {
		record("gmaininitgl");
	}

	@Implementation
	protected static void gmainloop() {
		record("gmainloop");
	}

	@Implementation
	protected static void gmaindestroy() {
		record("gmaindestroy");
	}

	@Implementation
	protected static void WndTouchEventProc(int msg, int x, int y) {
		record("WndTouchEventProc", msg, x, y);
	}

	@Implementation
	protected static void WndKeyEventProc(int msg, int key) {
		record("WndKeyEventProc", msg, key);
	}

	@Implementation
	protected static void partnerInvokeResult(String flag, int result, String data) {
		record("partnerInvokeResult", flag, result, data);
	}

	@Implementation
	protected static void phonemodel(String model) {
		record("phonemodel", model);
	}

	@Implementation
	protected static void MultiWndTouchEventProc(int[] pid, float[] x, float[] y, int num) {
		record("MultiWndTouchEventProc", pid, x, y, num);
	}

	@Implementation
	protected static String getGlobalValue(String key) {
		record("getGlobalValue", key);
		return null;
	}
}

/*
 * Declares the static native entry points of the engine, covering startup, GL init, the frame
 * loop, teardown, input events, partner results and a global value lookup, and loads their library
 * on first use of the class.
 */
package com.tordetix.mango.ndk;

public class NDKMain {

	public static boolean ready = false;
	
	public static  native void gmaincreate(int width, int height);            
    public static  native void gmaininitialization(int w, final int h, String localStoragePath, String cellphone, String model, String client_version, String apkpath, String macAddr);    
	public static  native void gmaininitgl();
	public static  native void gmainloop();
	public static  native void gmaindestroy();
	
	public static  native void WndTouchEventProc(int msg, int x, int y);
	public static  native void WndKeyEventProc(int msg, int key);
	public static  native void partnerInvokeResult(String flag,int result, String data);
	static{
		// Runs once when the class is initialized, before any native method here can be called.
		System.loadLibrary("mango_d");
	}	
	public static native void phonemodel(String model);
	
	public static native void MultiWndTouchEventProc(int[] pid, float[] x, float[] y, int num);	
	public static native String getGlobalValue(String key);
}

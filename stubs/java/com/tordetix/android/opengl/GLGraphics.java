// Stand-in for the game's GL renderer (part of the engine, not in this repository): draws nothing.
package com.tordetix.android.opengl;

import javax.microedition.khronos.opengles.GL10;

public class GLGraphics {
	public static boolean newClipMode;
	public static int screenWidth;
	public static int screenHeight;

	public void apply(GL10 gl) {
	}

	public void destroy() {
	}
}

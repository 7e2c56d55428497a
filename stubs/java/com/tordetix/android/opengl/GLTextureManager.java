// Stand-in for the game's GL texture cache (part of the engine, not in this repository): holds nothing.
package com.tordetix.android.opengl;

import javax.microedition.khronos.opengles.GL10;

public class GLTextureManager {
	public static void update(GL10 gl) {
	}

	public static void clear() {
	}
}

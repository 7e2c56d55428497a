// Stand-in for the engine's animation player: loads the named file, draws nothing.
package com.tordetix.mango.animate;

import com.tordetix.android.Platform;
import com.tordetix.android.opengl.GLGraphics;

import java.io.FileNotFoundException;

public class PipAnimateSet {
	public PipAnimateSet(String name) throws FileNotFoundException {
		if (Platform.findResource(name) == null) {
			throw new FileNotFoundException(name);
		}
	}

	/** One still frame per animation. */
	public int getAnimateLength(int animate) {
		return 1;
	}

	public void drawAnimateFrame(GLGraphics g, int animate, int frame, int x, int y) {
	}
}

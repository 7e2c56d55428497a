/*
 * Hosts the native engine in a GLSurfaceView. startApp creates the view once and places it at the
 * bottom of GlobalVar.GlobalLayout. The GL callbacks then call NDKMain to initialise, size and
 * step the engine, and touches are passed on as single-pointer or multi-pointer events. The first
 * drawn frame also retires LogoView.instance.
 */
package com.tordetix.mango.ndk;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

import com.tordetix.android.Platform;
import com.tordetix.mango.GlobalVar;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.midlet.MIDlet;

/**
 * Runs the native engine in a GL view beneath the logo and hands it the view's touches.
 */
public class NDKMIDlet extends MIDlet implements GLSurfaceView.Renderer, View.OnTouchListener {
	protected GLSurfaceView view;

	@Override
	protected void startApp() {
		if (view == null) {
			view = new GLSurfaceView(DEFAULT_ACTIVITY);
			// Version 1 requests an OpenGL ES 1.x context, matching the GL10 callbacks.
			view.setEGLContextClientVersion(1);
			view.setRenderer(this);
			view.setOnTouchListener(this);
			// Index 0 puts the game view beneath any view already in the layout, such as the logo.
			GlobalVar.GlobalLayout.addView(view, 0);
		} else {
			view.onResume();
		}
	}

	@Override
	protected void pauseApp() {
		if (view != null) {
			view.onPause();
		}
	}

	@Override
	protected void destroyApp(boolean unconditional) {
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		NDKMain.gmaininitgl();
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		NDKMain.gmaincreate(width, height);
	}

	public void onDrawFrame(GL10 gl) {
		NDKMain.gmainloop();
		// The first frame of the game closes the logo.
		final LogoView logo = LogoView.instance;
		// onDrawFrame runs on the GL thread, so the view is removed by posting to the main thread.
		// Clearing instance first means this happens only once.
		if (logo != null) {
			LogoView.instance = null;
			logo.close();
			Platform.invoke(new Runnable() {
				public void run() {
					GlobalVar.GlobalLayout.removeView(logo);
				}
			});
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		int count = event.getPointerCount();
		if (count == 1) {
			// One pointer sends the raw action with its coordinates truncated to int, so a down at
			// (10.7, 20.2) passes 0, 10 and 20.
			NDKMain.WndTouchEventProc(event.getAction(), (int) event.getX(), (int) event.getY());
		} else {
			int[] ids = new int[count];
			float[] xs = new float[count];
			float[] ys = new float[count];
			for (int i = 0; i < count; i++) {
				ids[i] = event.getPointerId(i);
				xs[i] = event.getX(i);
				ys[i] = event.getY(i);
			}
			NDKMain.MultiWndTouchEventProc(ids, xs, ys, count);
		}
		return true;
	}
}

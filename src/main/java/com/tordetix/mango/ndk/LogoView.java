/*
 * Plays a logo animation on an OpenGL ES 1 surface that redraws only when asked. The constructor
 * loads the animation and starts a thread that requests a render every 40 ms while the view is
 * shown. Each drawn frame advances `tick` and draws that animation frame centred on the display.
 * `close()` blocks until `tick` reaches 75, then stops the thread and clears textures on the
 * platform thread.
 */
package com.tordetix.mango.ndk;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.tordetix.android.Platform;
import com.tordetix.android.opengl.GLGraphics;
import com.tordetix.android.opengl.GLTextureManager;
import com.tordetix.mango.animate.PipAnimateSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LogoView extends GLSurfaceView implements GLSurfaceView.Renderer, Runnable
{
	public static LogoView instance;
	/**
	 * Advanced only in onDrawFrame. Starting at -5, the first four frames (tick -4 to -1) draw
	 * nothing, and frame 0 appears on the fifth.
	 */
	protected volatile int tick = -5;
	protected volatile boolean active;
	protected PipAnimateSet animate;
	
	public LogoView(Context context, String logoAnimateName)
	{
		super(context);
		instance = this;
		setEGLContextClientVersion(1);
		setRenderer(this);
		// With this mode the surface draws only when run() calls requestRender.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		active = true;
		try {
			// If loading fails, animate stays null and frames just clear to black.
			animate = new PipAnimateSet(logoAnimateName);
		} catch (Exception ex) {
		}
		new Thread(this).start();
	}
	
	public void close()
	{
		// Wait until the logo has been shown for enough frames
		while (tick < 75) {
			try {
				Thread.sleep(40);
			} catch (Exception ex) {
			}
		}
		// Ends the loop in run(), so no further renders are requested.
		active = false;
		
		// Waits for the platform thread to clear the textures before close returns.
		Platform.invokeAndWait(new Runnable(){
			@Override
			public void run()
			{
				GLTextureManager.clear();
			}
		});
	}
	
	@Override
	public void run()
	{
		while (active) {
			if (isShown()) {
				requestRender();
			}
			try {
				Thread.sleep(40);
			} catch (Exception ex) {
			}
		}
	}
	
	@Override
	public void onDrawFrame(GL10 gl)
	{
		try {
			GLTextureManager.update(gl);
			gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			GLGraphics graphics = new GLGraphics();
	
			tick++;
			if (animate != null) {
				int pframe = tick;
				if (pframe >= 0) {
					// Hold the last frame once the animation has finished
					if (pframe >= animate.getAnimateLength(0)) {
						pframe = animate.getAnimateLength(0) - 1;
					}
					animate.drawAnimateFrame(graphics, 0, pframe, Platform.displayWidth / 2, Platform.displayHeight / 2);
				}
			}
	
			// Drawing calls are collected in graphics and only reach GL here.
			graphics.apply(gl);
			graphics.destroy();
			
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		} catch (Throwable throwable) {throwable.printStackTrace();}
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		GLGraphics.screenWidth = width;
		GLGraphics.screenHeight = height;
		
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// x runs from 0 to width; y runs from 0 at the top edge down to -height at the bottom.
		gl.glOrthof(0, width, -height, 0, 1024.0f, -1024.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		// Uses the view's size here, and onSurfaceChanged later replaces it with the surface size.
		GLGraphics.screenWidth = getWidth();
		GLGraphics.screenHeight = getHeight();
		
		//Viewport
		gl.glViewport(0, 0, GLGraphics.screenWidth, GLGraphics.screenHeight);
		//Projection Matrix
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, GLGraphics.screenWidth, -GLGraphics.screenHeight, 0, 1024.0f, -1024.0f);
		//Model Matrix
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		
		// Set the background color to black ( rgba ).
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.5f);  
		// Enable smooth shading.
		gl.glShadeModel(GL10.GL_SMOOTH);                              
		// Depth buffer clear value.
		gl.glClearDepthf(1.0f);
		// Enables depth testing.
		gl.glEnable(GL10.GL_DEPTH_TEST);
		// The type of depth testing to do.
		gl.glDepthFunc(GL10.GL_LEQUAL);
		//Screen Texture Quality
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		
		// Enables alpha blend .
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL10.GL_BLEND);
	}

}

package com.obvora.framework.impl;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Window;
import android.view.WindowManager;

import com.obvora.framework.Game;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A full-screen activity that renders its screen on a GLSurfaceView: the screen is made once the
 * surface has a size, then updated and presented every frame.
 */
public abstract class GLGame extends Activity implements Game, GLSurfaceView.Renderer {
	protected GLSurfaceView glView;
	protected final GLGraphics glGraphics = new GLGraphics();
	protected Screen screen;
	private long lastFrameTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		glView = new GLSurfaceView(this);
		glView.setRenderer(this);
		setContentView(glView);
	}

	/** The first screen, made when the surface first has a size. */
	public abstract Screen getStartScreen();

	@Override
	public GLGraphics getGLGraphics() {
		return glGraphics;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		glGraphics.gl = gl;
		// a new context: the screen sets its GL state again (GameActivity uploads the textures)
		if (screen != null) screen.resume();
		lastFrameTime = SystemClock.uptimeMillis();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		glGraphics.gl = gl;
		glGraphics.width = width;
		glGraphics.height = height;
		if (screen == null) screen = getStartScreen();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (screen == null) return;
		long now = SystemClock.uptimeMillis();
		float deltaTime = (now - lastFrameTime) / 1000.0f;
		lastFrameTime = now;
		screen.update(deltaTime);
		screen.present(deltaTime);
	}

	@Override
	protected void onResume() {
		super.onResume();
		glView.onResume();
	}

	@Override
	protected void onPause() {
		if (screen != null) screen.pause();
		glView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (screen != null) screen.dispose();
		super.onDestroy();
	}
}

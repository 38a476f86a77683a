package com.obvora.drcheckers;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.obvora.stubs.NullGL;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

/**
 * Does the host's part for GameActivity under Robolectric, which does not drive a GLSurfaceView:
 * the surface created and changed at 720x1280 with the GL stand-in, frames of 1/30 s, touches in
 * screen pixels and the back key.
 */
public class GameHost {
	public static final int WIDTH = 720, HEIGHT = 1280;
	public final ActivityController<GameActivity> controller;
	public final GameActivity activity;
	private final GL10 gl = NullGL.create();

	public GameHost() {
		// Robolectric's MediaPlayer plays only data sources it has media info for; an hour-long track
		// keeps the looping music from wrapping (each wrap of a looping shadow player adds pending events).
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		activity.onSurfaceCreated(gl, null);
		activity.onSurfaceChanged(gl, WIDTH, HEIGHT);
	}

	/** Statics as a new process of the app has them. */
	public static void newProcess() {
		GameActivity.bSignedIn = false;
		GameActivity.bConnecting = false;
		GameActivity.mAlreadyLoadedState = false;
		GameActivity.myName = "Player";
	}

	/** From the profile tab: Sign in in the options, until the saved profile is loaded. */
	public void signIn() {
		tapPad(screen().g_spOptionsTabIdx);
		if (!GameActivity.bSignedIn) tapPad(screen().g_spSignInIdx);
		frames(3);
	}

	public GameScreen screen() {
		return activity.gameScreen;
	}

	public int mode() {
		return screen().g_iGameMode;
	}

	public void frames(int count) {
		for (int i = 0; i < count; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
			activity.onDrawFrame(gl);
		}
	}

	/** Runs frames until the screen shows mode, at most 30 s of them. */
	public void framesUntilMode(int mode) {
		for (int i = 0; i < 900 && mode() != mode; i++) frames(1);
	}

	/** A touch at x, y in screen pixels, held for two frames. */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(2);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(2);
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).dispatchTouchEvent(event);
		event.recycle();
	}

	/** Screen pixels of a point of the 800-unit-high GUI view, as GameScreen.onTouch maps them back. */
	public static float[] pixels(float guiX, float guiY) {
		return new float[] {(guiX + WIDTH * 400f / HEIGHT) * HEIGHT / 800f, (guiY + 400f) * HEIGHT / 800f};
	}

	public void tapGui(float guiX, float guiY) {
		float[] p = pixels(guiX, guiY);
		tap(p[0], p[1]);
	}

	/** Taps the middle of one of the screen's pads. */
	public void tapPad(int pad) {
		tapGui(screen().g_pad.m_ScreenPad[pad].x, screen().g_pad.m_ScreenPad[pad].y);
	}

	public void back() {
		activity.onBackPressed();
		frames(2);
	}

	/** The board, one line a row, one character a tile: . empty, b/w a stone, B/W a king. */
	public String board() {
		StringBuilder sb = new StringBuilder();
		for (int y = 0; y < 8; y++) {
			for (int x = 0; x < 8; x++) {
				Piece p = screen().board.tile[x][y];
				char c = p.stone == Piece.BLACK ? 'b' : p.stone == Piece.WHITE ? 'w' : '.';
				sb.append(p.stone != 0 && p.bisKing ? Character.toUpperCase(c) : c);
			}
			sb.append('\n');
		}
		return sb.toString();
	}
}

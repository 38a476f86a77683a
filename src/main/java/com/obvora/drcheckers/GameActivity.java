package com.obvora.drcheckers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.obvora.framework.impl.GLGame;
import com.obvora.framework.impl.Screen;

import java.util.Locale;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * The game's one activity: it runs GameScreen on the GL surface and, after each frame, answers
 * every request that the screen raised in it, then clears the request.
 */
public class GameActivity extends GLGame {
	private static final String SAVE_KEY = "savegame";

	public static final Random rand = new Random();
	/** A random offset that the in-memory rating carries (SaveData adds it on load). */
	public static int rs = rand.nextInt(10000);
	public static boolean bDebug = false;
	/** Rooms whose players are both rated at least this are listed for watching. */
	public static int iWatchGameEnableRating = 0;
	/** Milliseconds to add to this device's clock to get the rooms' clock. */
	public static long iBiasedTime = 0;
	public static SaveData mSaveGame;
	public static boolean bSignedIn;
	public static boolean bConnecting;
	public static boolean mAlreadyLoadedState;
	public static boolean bPauseOrStop;
	public static String myName = "Player";

	GameScreen gameScreen;
	private volatile boolean bBackPressed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mSaveGame = new SaveData(getPreferences(MODE_PRIVATE), SAVE_KEY);
		super.onCreate(savedInstanceState);
	}

	@Override
	public Screen getStartScreen() {
		gameScreen = new GameScreen(this);
		gameScreen.g_strCountry = Locale.getDefault().getCountry();
		gameScreen.SetTouchListener(glView);
		return gameScreen;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		super.onSurfaceChanged(gl, width, height);
		gameScreen.onSurfaceChanged();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		super.onDrawFrame(gl);
		if (gameScreen != null) answerRequests(gameScreen);
	}

	@Override
	protected void onResume() {
		super.onResume();
		bPauseOrStop = false;
	}

	@Override
	protected void onPause() {
		bPauseOrStop = true;
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// answered after the next frame, on the thread that runs the screen
		bBackPressed = true;
	}

	/** The top scores are in Assets.gpLeaderboards: the leaderboard tab counts its rows again. */
	public void onLeaderboardLoaded() {
		if (gameScreen != null && gameScreen.tabinfoLeaderboard != null) gameScreen.tabinfoLeaderboard.refreshMaxIndex();
	}

	private void answerRequests(GameScreen s) {
		if (bBackPressed) {
			bBackPressed = false;
			onBackKey(s);
		}
		if (s.g_bWantToExit) {
			s.g_bWantToExit = false;
			s.g_bAIOnlineMode = false;
			s.gameState = GameScreen.kGameStateNone;
			s.changeGameMode(GameScreen.GAMEMODE_TAB_PROFILE);
		}
		if (s.g_bWantToFinish) {
			s.g_bWantToFinish = false;
			finish();
		}
		if (s.g_bShowMoreApps) {
			s.g_bShowMoreApps = false;
			if (s.g_iGameMode == GameScreen.GAMEMODE_LOADING) openStoreSearch(s.g_strCurApps);
			else if (s.g_iGameMode == GameScreen.GAMEMODE_EXIT) openStoreSearch(touchedApp(s));
		}
	}

	private void onBackKey(GameScreen s) {
		switch (s.g_iGameMode) {
			case GameScreen.GAMEMODE_TAB_PROFILE:
			case GameScreen.GAMEMODE_TAB_LEADERBOARD:
			case GameScreen.GAMEMODE_TAB_COMMUNITY:
			case GameScreen.GAMEMODE_TAB_NOTATION:
			case GameScreen.GAMEMODE_TAB_OPTIONS:
				s.changeGameMode(GameScreen.GAMEMODE_EXIT);
				break;
			case GameScreen.GAMEMODE_OFFLINE:
			case GameScreen.GAMEMODE_ONLINE:
			case GameScreen.GAMEMODE_MULTIENDING:
				s.toggleMenu();
				break;
			case GameScreen.GAMEMODE_NOTATION:
				s.changeGameMode(GameScreen.GAMEMODE_TAB_NOTATION);
				break;
			case GameScreen.GAMEMODE_WATCH_GAME:
				s.g_bWantToExitWatch = true;
				break;
			default:
				break;
		}
	}

	/** The caption of the app in the More Apps grid under the last touch, cells as renderExit lays them out. */
	private static String touchedApp(GameScreen s) {
		float cx = s.g_pad.m_ScreenPad[s.g_spAppListIdx].cx;
		float cy = s.g_pad.m_ScreenPad[s.g_spAppListIdx].cy;
		int idx = Math.max(0, Math.min(2, (int) ((cx + 225) / 150)));
		int idy = Math.max(0, Math.min(2, (int) ((cy + 225) / 150)));
		return s.sudAppList.get(idx + idy * 3).second;
	}

	private void openStoreSearch(String caption) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Uri.encode(caption))));
	}
}

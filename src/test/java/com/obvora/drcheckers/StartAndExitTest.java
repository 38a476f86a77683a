/*
 * Checks the launch path and leaving the app. The loading screen shows first, then the profile
 * with the default local player. A tap during loading opens a store search for the advertised app.
 * Back opens the exit screen, where No returns to the tab that was open and Yes finishes. A tap on
 * the exit screen's app grid opens a store page without finishing.
 */
package com.obvora.drcheckers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartAndExitTest {
	@Test
	public void startLoadsAndShowsTheProfileWithTheSavedPlayer() {
		GameHost host = new GameHost();
		// Five frames are not enough to leave the loading mode.
		host.frames(5);
		assertEquals(GameScreen.GAMEMODE_LOADING, host.mode());
		host.framesUntilMode(GameScreen.GAMEMODE_TAB_PROFILE);
		assertEquals(GameScreen.GAMEMODE_TAB_PROFILE, host.mode());
		assertEquals("Player", host.screen().board.me.cName);
		// 8000 is the stored rating a new profile starts with.
		assertEquals(8000, host.screen().board.me.iRating);
	}

	@Test
	public void aTapOnTheLoadingScreenOpensTheAdvertisedApp() {
		GameHost host = new GameHost();
		host.frames(5);
		host.touch(MotionEvent.ACTION_UP, 100, 100);
		host.frames(1);
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The URI encodes spaces as %20, so they are turned back before comparing with the app
		// name.
		assertEquals("market://search?q=" + host.screen().g_strCurApps, intent.getData().toString().replace("%20", " "));
	}

	@Test
	public void backOpensTheExitScreenNoReturnsAndYesFinishes() {
		GameHost host = new GameHost();
		host.framesUntilMode(GameScreen.GAMEMODE_TAB_PROFILE);
		host.tapPad(host.screen().g_spOptionsTabIdx);
		host.back();
		assertEquals(GameScreen.GAMEMODE_EXIT, host.mode());
		host.tapPad(host.screen().g_spExitNoIdx);
		// No goes back to the options tab that back was pressed on, not to the profile.
		assertEquals(GameScreen.GAMEMODE_TAB_OPTIONS, host.mode());
		host.back();
		host.tapPad(host.screen().g_spExitYesIdx);
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void aTouchedAppOfTheMoreAppsGridOpensItsStorePage() {
		GameHost host = new GameHost();
		host.framesUntilMode(GameScreen.GAMEMODE_TAB_PROFILE);
		host.back();
		// the top-left icon of the grid
		host.tapGui(-150, -200);
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The store query must be the second value of the grid's first entry.
		assertEquals(host.screen().sudAppList.get(0).second, intent.getData().getQueryParameter("q"));
		assertFalse(host.activity.isFinishing());
	}
}

/*
 * Checks what the profile, options and notation tabs change, and which of those changes survive a
 * restart. The @Before hook gives every test a fresh process. started() waits for the profile tab
 * plus a few frames for the silent sign-in. A restart is mimicked by destroying the activity
 * controller, calling GameHost.newProcess and starting again. The settings must then come back
 * from local preferences or, once those are cleared, from the signed-in save.
 */
package com.obvora.drcheckers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	@Before
	public void newProcess() {
		// Runs before each test, so static state such as GameActivity.mSaveGame left by another
		// test starts over.
		GameHost.newProcess();
	}

	private static GameHost started() {
		GameHost host = new GameHost();
		host.framesUntilMode(GameScreen.GAMEMODE_TAB_PROFILE);
		// a player signed in before is signed in again, silently
		host.frames(5);
		return host;
	}

	@Test
	public void soundSwitchAndAKeptRecordSurviveARestartAndTheRecordReplaysToItsEnd() {
		GameHost host = started();
		// a record of a game as an online game leaves it: dark moves, light answers, dark takes
		Notation record = new Notation();
		record.oppName = "Rival";
		record.lsoo[0] = 2 * 8 + 5;
		record.soo[0] = 3 * 8 + 4;
		record.lsoo[1] = 5 * 8 + 2;
		record.soo[1] = 4 * 8 + 3;
		record.lsoo[2] = 3 * 8 + 4;
		record.soo[2] = 5 * 8 + 2;
		GameActivity.mSaveGame.pushNotation(record);

		// The value expected after one tap on the sound switch, the opposite of the current one.
		boolean soundOff = !GameActivity.mSaveGame.soundDisabled;
		host.tapPad(host.screen().g_spOptionsTabIdx);
		host.tapPad(host.screen().g_spSoundIdx);
		assertEquals(soundOff, GameActivity.mSaveGame.soundDisabled);

		host.tapPad(host.screen().g_spNotationTabIdx);
		host.tapPad(host.screen().g_spNotationViewIdx);
		assertEquals(GameScreen.GAMEMODE_NOTATION, host.mode());
		// Jumping to the last move replays all three. Afterwards (5,2) holds the dark stone and
		// one light stone has been taken, leaving 11 of the twelve a side starts with.
		host.tapPad(host.screen().g_spNotationLastIdx);
		host.frames(30);
		assertEquals(3, host.screen().nv.cur);
		assertEquals('b', host.board().charAt(2 * 9 + 5));
		assertEquals(11, host.board().chars().filter(c -> c == 'w').count());
		// Keeping the record sets bKeep, which the restart below must preserve together with the
		// opponent's name.
		host.tapPad(host.screen().g_spNotationKeepIdx);
		host.controller.pause().stop().destroy();

		GameHost.newProcess();
		started();
		assertEquals(soundOff, GameActivity.mSaveGame.soundDisabled);
		assertEquals("Rival", GameActivity.mSaveGame.notations[0].oppName);
		assertTrue(GameActivity.mSaveGame.notations[0].bKeep);
	}

	@Test
	public void aProfileSavedWhileSignedInComesBackAfterASignInOnAFreshInstall() {
		GameHost host = started();
		host.signIn();
		assertTrue(GameActivity.bSignedIn);
		boolean musicOff = !GameActivity.mSaveGame.musicDisabled;
		host.tapPad(host.screen().g_spMusicIdx);
		assertEquals(musicOff, GameActivity.mSaveGame.musicDisabled);
		// The music player state follows the switch: playing exactly when music is not disabled.
		assertEquals(!musicOff, Assets.music.isPlaying());
		// Clearing the preferences mimics a fresh install, so after the restart the music setting
		// can only come from the save made while signed in.
		host.activity.getPreferences(Context.MODE_PRIVATE).edit().clear().commit();
		host.controller.pause().stop().destroy();

		GameHost.newProcess();
		host = started();
		assertTrue(GameActivity.mAlreadyLoadedState);
		assertEquals(musicOff, GameActivity.mSaveGame.musicDisabled);
		// The signed-in player's display name replaces the local default "Player".
		assertEquals("You", host.screen().board.me.cName);
	}

	@Test
	public void resetClearsTheStatsAndSignOutLeavesTheLocalPlayer() {
		GameHost host = started();
		host.signIn();
		int resets = GameActivity.mSaveGame.iReset;
		GameActivity.mSaveGame.iBWin = 3;
		GameActivity.mSaveGame.iWLose = 2;
		host.frames(2);
		// Reset zeroes the game counts set just above, including the wins shown on the board, and
		// adds one to iReset.
		host.tapPad(host.screen().g_spResetIdx);
		assertEquals(0, GameActivity.mSaveGame.getGameCount());
		assertEquals(resets + 1, GameActivity.mSaveGame.iReset);
		assertEquals(0, host.screen().board.me.iBWin);

		host.tapPad(host.screen().g_spSignOutIdx);
		assertFalse(GameActivity.bSignedIn);
		// After signing out the board shows the local default name again.
		assertEquals("Player", host.screen().board.me.cName);
	}

	@Test
	public void rateAndAchievementsOpenTheirScreensAndTheBannerLoads() {
		GameHost host = started();
		host.signIn();
		host.tapPad(host.screen().g_spProfileTabIdx);
		host.tapPad(host.screen().g_spRateIdx);
		// Rate starts a store view for this app's package.
		Intent rate = shadowOf(host.activity).getNextStartedActivity();
		assertEquals("market://details?id=com.obvora.drcheckers", rate.getData().toString());
		host.tapPad(host.screen().g_spAchievementIdx);
		// One frame lets the achievements intent task deliver before the started activity is
		// checked.
		host.frames(1);
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shadowOf(host.activity).getNextStartedActivity().getAction());
		assertTrue(host.activity.adStatus.bHasAd);
	}
}

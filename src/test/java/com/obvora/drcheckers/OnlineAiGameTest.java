/*
 * Drives the online flow through the activity. Going online while signed out signs in and starts
 * automatching, which ends in a rated game against an AI guest. The tests check that the stake is
 * taken from the saved rating when the game begins. They also check that a resignation keeps that
 * charge and records the loss, the notation and the leaderboard tag, that cancelling stops the
 * search, and the points a win brings at a high rating. Each test starts from the statics of a new
 * process.
 */
package com.obvora.drcheckers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obvora.framework.RatingMath;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineAiGameTest {
	/**
	 * Sign-in and loading flags are statics of GameActivity, so each test resets them before its
	 * activity starts.
	 */
	@Before
	public void newProcess() {
		GameHost.newProcess();
	}

	/** Online from the profile tab, then the wait until the game against the AI begins. */
	private static GameHost gameAgainstTheAI() {
		GameHost host = new GameHost();
		host.framesUntilMode(GameScreen.GAMEMODE_TAB_PROFILE);
		host.tapPad(host.screen().g_spOnlineIdx);
		assertTrue(GameActivity.bSignedIn);
		assertTrue(host.screen().g_bAutoMatching);
		assertEquals(GameScreen.kGameStateWaitingForMatch, host.screen().gameState);
		host.framesUntilMode(GameScreen.GAMEMODE_ONLINE);
		return host;
	}

	/** Plays the first stone that may move to the first square that it may go to. */
	static void playAMove(GameHost host) {
		// Two passes, each scanning column by column from the left edge: the first taps the first
		// available tile that holds a stone, the second the first available empty tile, scanned
		// after that first tap.
		CheckersBoard board = host.screen().board;
		float ratio = host.screen().g_fBoardRatio;
		for (int pass = 0; pass < 2; pass++) {
			search:
			for (int x = 0; x < 8; x++) {
				for (int y = 0; y < 8; y++) {
					Piece p = board.tile[x][y];
					if (p.bStoneAvailable && (pass == 0 ? p.stone != 0 : p.stone == 0)) {
						host.tapGui((x * 80 - 280) * ratio, (y * 80 - 280) * ratio);
						break search;
					}
				}
			}
		}
	}

	@Test
	public void aRatedGameAgainstTheAIStakesAndChargesTheRatingOnResign() {
		GameHost host = gameAgainstTheAI();
		GameScreen s = host.screen();
		assertTrue(s.g_bAIOnlineMode);
		assertTrue(s.board.bOnlineMode);
		assertTrue(s.board.opp.cName.startsWith("Guest"));
		assertTrue(Math.abs(s.board.opp.iRating - 8000) <= 500);
		// The stake is charged when the game begins: the saved rating is already 8000 less the
		// stake before any move.
		int stake = Math.abs(GameActivity.mSaveGame.iMinusRating);
		assertTrue(stake > 0);
		SaveData saved = new SaveData(host.activity.getPreferences(Context.MODE_PRIVATE), "savegame");
		assertEquals(8000 - stake, saved.iGetRating());

		// Waits up to 200 frames for the user's turn, since the AI may move first.
		for (int i = 0; i < 200 && s.board.bTurnOnWhite != s.board.me.bIsWhite; i++) host.frames(1);
		int moves = s.board.iCurStone;
		playAMove(host);
		// iCurStone counts moves made; the AI's reply brings it to moves + 2.
		assertEquals(moves + 1, s.board.iCurStone);
		for (int i = 0; i < 200 && s.board.bTurnOnWhite != s.board.me.bIsWhite; i++) host.frames(1);
		assertEquals(moves + 2, s.board.iCurStone);

		host.tapPad(s.g_spToggleMenuIdx);
		host.tapPad(s.g_spButtonLeftIdx);
		assertEquals(GameScreen.GAMEMODE_MULTIENDING, host.mode());
		// After the resignation the rating stays at 8000 less the stake: the charge taken at the
		// start is the whole loss.
		assertEquals(8000 - stake, GameActivity.mSaveGame.iGetRating());
		saved = new SaveData(host.activity.getPreferences(Context.MODE_PRIVATE), "savegame");
		assertEquals(8000 - stake, saved.iGetRating());
		assertEquals(1, saved.iWLose + saved.iBLose);
		assertEquals(s.board.opp.cName, saved.notations[0].oppName);
		assertEquals(moves + 2, saved.notations[0].getLength());
		assertEquals(8000 - stake, Assets.gpMyRank.score);
		// The tag reads 0-1-0 and then the country slot: no wins, one loss, no draws.
		assertEquals("0-1-0-" + s.board.me.iCountry, s.g_strSubmitHighScore);

		host.tapPad(s.g_spRematchIdx);
		host.frames(70);
		host.tapPad(s.g_spRematchIdx);
		assertEquals(GameScreen.GAMEMODE_ONLINE, host.mode());
		host.tapPad(s.g_spToggleMenuIdx);
		host.tapPad(s.g_spButtonLeftIdx);
		host.frames(70);
		host.tapPad(s.g_spExitIdx);
		assertEquals(GameScreen.GAMEMODE_TAB_PROFILE, host.mode());
		assertFalse(s.g_bAIOnlineMode);
	}

	@Test
	public void cancelEndsTheSearch() {
		GameHost host = new GameHost();
		host.framesUntilMode(GameScreen.GAMEMODE_TAB_PROFILE);
		host.tapPad(host.screen().g_spOnlineIdx);
		host.frames(200);
		host.tapPad(host.screen().g_spCancelSearchIdx);
		assertFalse(host.screen().g_bAutoMatching);
		assertEquals(GameScreen.kGameStateNone, host.screen().gameState);
		host.frames(400);
		assertEquals(GameScreen.GAMEMODE_TAB_PROFILE, host.mode());
	}

	@Test
	public void aWinFromFourteenThousandGetsHalfThePoints() {
		GameHost host = new GameHost();
		host.framesUntilMode(GameScreen.GAMEMODE_TAB_PROFILE);
		host.signIn();
		// Stored as 15000 plus GameActivity.rs, which iGetRating reads back as 15000.
		GameActivity.mSaveGame.iRating = 15000 + GameActivity.rs;
		host.tapPad(host.screen().g_spProfileTabIdx);
		host.tapPad(host.screen().g_spOnlineIdx);
		host.framesUntilMode(GameScreen.GAMEMODE_ONLINE);
		GameScreen s = host.screen();
		int opp = s.board.opp.iRating;
		// Worked case: kFactor(15000) is 320, so against an equal rating the expected score is 0.5
		// and 320 * 0.5 / 2 gives 80 points.
		int points = (int) (RatingMath.kFactor(15000) * (1 - RatingMath.expectedScore(opp, 15000))) / 2;
		s.onMultiFinished(GameScreen.GAMEOVER_GIVEUP_OPP);
		// A win brings at least one point, even when the expected score rounds the gain to 0.
		assertEquals(15000 + Math.max(points, 1), GameActivity.mSaveGame.iGetRating());
		// After the win no stake is left charged, and the streak stands at 1.
		assertEquals(0, GameActivity.mSaveGame.iMinusRating);
		assertEquals(1, GameActivity.mSaveGame.iStreak);
	}
}

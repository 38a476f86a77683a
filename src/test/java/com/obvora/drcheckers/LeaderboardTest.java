/*
 * Fills the leaderboard with thirty players and the user's own score, signs in and opens the
 * leaderboard tab. It then checks the first page, the user's rank, a refresh made by dragging
 * down, and the later entries loaded by dragging up. The first field of a score's tag is read as
 * wins and its last field as the country slot.
 */
package com.obvora.drcheckers;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {
	private static final String LEADERBOARD = "leaderboard_rating";

	/** A drag on the leaderboard from one height of the GUI view to another, released there. */
	private static void drag(GameHost host, float fromY, float toY) {
		// x 0 is the centre of the GUI view; heights are GUI units, with y growing downwards.
		float[] from = GameHost.pixels(0, fromY), to = GameHost.pixels(0, toY);
		host.touch(MotionEvent.ACTION_DOWN, from[0], from[1]);
		host.frames(1);
		host.touch(MotionEvent.ACTION_MOVE, to[0], to[1]);
		host.touch(MotionEvent.ACTION_UP, to[0], to[1]);
		host.frames(3);
	}

	@Test
	public void topScoresMyRankRefreshAndMore() {
		for (int i = 0; i < 30; i++) {
			new LeaderboardsClient(new Player("p" + i, "Player " + i)).submitScore(LEADERBOARD, 9000 + i * 10, i + "-1-0-192");
		}
		GameHost host = new GameHost();
		PlayGames.getLeaderboardsClient(host.activity).submitScore(LEADERBOARD, 9155, "7-3-1-222");
		host.framesUntilMode(GameScreen.GAMEMODE_TAB_PROFILE);
		host.signIn();
		host.tapPad(host.screen().g_spLeaderboardTabIdx);
		assertEquals(GameScreen.GAMEMODE_TAB_LEADERBOARD, host.mode());
		// Only 25 entries are loaded at first, though 31 scores exist.
		assertEquals(25, host.screen().tabinfoLeaderboard.maxindex);
		assertEquals("Player 29", Assets.gpLeaderboards[0].name);
		assertEquals(29, Assets.gpLeaderboards[0].win);
		assertEquals(192, Assets.gpLeaderboards[0].country);
		// The top score is Player 29's: 9000 + 29 * 10 = 9290.
		assertEquals(9290, Assets.gpLeaderboards[0].score);
		assertEquals(2, Assets.gpLeaderboards[1].rank);
		// Rank 15: scores above 9155 belong to i from 16 to 29, 14 players.
		assertEquals(15, Assets.gpMyRank.rank);
		assertEquals(222, Assets.gpMyRank.country);

		new LeaderboardsClient(new Player("late", "Latecomer")).submitScore(LEADERBOARD, 9999, "1-0-0-45");
		// Dragging down from 0 to 150 reloads the list; the latecomer's 9999 now leads and pushes
		// the user to 16.
		drag(host, 0, 150);
		assertEquals("Latecomer", Assets.gpLeaderboards[0].name);
		assertEquals(16, Assets.gpMyRank.rank);

		// Five drags up from 250 to -150 load the rest: 32 entries, the last being Player 0 at
		// 9000.
		for (int i = 0; i < 5; i++) drag(host, 250, -150);
		assertEquals(32, host.screen().tabinfoLeaderboard.maxindex);
		assertEquals("Player 0", Assets.gpLeaderboards[31].name);
	}
}

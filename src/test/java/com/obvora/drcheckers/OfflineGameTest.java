/*
 * Plays an offline game by tapping tiles and checks that a capture is forced. It then resigns from
 * the menu, which counts a loss. A rematch follows with the colours swapped, and there a choice in
 * the menu opened by back counts a win before the exit returns to the profile tab.
 */
package com.obvora.drcheckers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfflineGameTest {
	/**
	 * Tile centres are 80 board units apart around the board's middle, so x 0 maps to -280 and x 7
	 * to 280, scaled by the board ratio; thirty frames follow each tap.
	 */
	private static void tile(GameHost host, int x, int y) {
		float ratio = host.screen().g_fBoardRatio;
		host.tapGui((x * 80 - 280) * ratio, (y * 80 - 280) * ratio);
		host.frames(30);
	}

	private static long count(String board, char c) {
		return board.chars().filter(ch -> ch == c).count();
	}

	@Test
	public void aGameByTouchTakesTheForcedCaptureAndCountsTheResignation() {
		GameHost host = new GameHost();
		host.framesUntilMode(GameScreen.GAMEMODE_TAB_PROFILE);
		host.tapPad(host.screen().g_spOfflineIdx);
		assertEquals(GameScreen.GAMEMODE_OFFLINE, host.mode());
		assertEquals(12, count(host.board(), 'b'));
		assertEquals(12, count(host.board(), 'w'));
		// Black starts on the bottom rows, with row 7 reading b.b.b.b.
		assertTrue(host.board().endsWith("b.b.b.b.\n"));

		tile(host, 2, 5);
		tile(host, 3, 4);
		tile(host, 5, 2);
		tile(host, 4, 3);
		// black must take: another stone can't be moved
		tile(host, 0, 5);
		tile(host, 1, 4);
		// Each board row is 8 tiles plus a newline, so 5 * 9 is row 5, column 0, where the stone
		// tapped at 0, 5 still stands.
		assertEquals('b', host.board().charAt(5 * 9));
		tile(host, 3, 4);
		tile(host, 5, 2);
		assertEquals(11, count(host.board(), 'w'));
		// Row 2, column 5: the black stone that jumped from 3, 4 landed there.
		assertEquals('b', host.board().charAt(2 * 9 + 5));

		host.tapPad(host.screen().g_spToggleMenuIdx);
		host.tapPad(host.screen().g_spBottomLeftIdx);
		assertEquals(GameScreen.GAMEMODE_ENDING, host.mode());
		assertEquals(1, host.screen().g_iOffLose);

		host.frames(70);
		host.tapPad(host.screen().g_spRematchIdx);
		assertEquals(GameScreen.GAMEMODE_OFFLINE, host.mode());
		assertEquals(12, count(host.board(), 'w'));
		// colours swap: the side to move first now starts at the top
		tile(host, 1, 2);
		tile(host, 2, 3);
		assertEquals('b', host.board().charAt(3 * 9 + 2));
		host.back();
		host.tapPad(host.screen().g_spTopLeftIdx);
		assertEquals(1, host.screen().g_iOffWin);

		host.frames(70);
		host.tapPad(host.screen().g_spExitIdx);
		assertEquals(GameScreen.GAMEMODE_TAB_PROFILE, host.mode());
	}
}

/*
 * Tests the board rules and the saved profile in plain JUnit, without the activity. Each board
 * test starts from an emptied board with dark to move. It places stones with put, redoes the
 * counts with rescan, and plays moves through move. The profile tests round-trip SaveData through
 * its string form.
 */
package com.obvora.drcheckers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The board's rules and the kept profile, outside the activity. */
public class RulesTest {
	private CheckersBoard board;

	@Before
	public void emptyBoard() {
		GameActivity.mSaveGame = new SaveData();
		GameActivity.mSaveGame.soundDisabled = true;
		board = new CheckersBoard();
		// the dark side at the bottom, moving up, and first
		board.init(false, false);
		board.bAnimate = false;
		// init fills the board, so every tile is cleared and each test places only its own stones.
		for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) board.tile[x][y].clear();
	}

	private void put(boolean white, int x, int y, boolean king) {
		board.tile[x][y].putWhiteStone(white, x, y, king);
	}

	/** Touches a stone, unless it is the one jumping on, then where it goes. */
	private int move(int fromX, int fromY, int toX, int toY) {
		// While a capture goes on, the jumping stone is still at iLX, iLY and is not touched
		// again; the second jump below starts at 3,4 this way.
		if (board.iLX != fromX || board.iLY != fromY) board.touchBoard(fromX, fromY);
		assertEquals(CheckersBoard.RET_OK, board.touchBoard(toX, toY));
		return board.iPutStone(toX, toY);
	}

	private void rescan() {
		// put writes tiles directly, so the stone counts and the scan of movable stones are redone
		// before the first move.
		board.countStoneNo();
		board.checkCandidate(CheckersBoard.GS_ENEMYSCAN);
	}

	@Test
	public void aCaptureGoesOnJumpingBeforeTheTurnPasses() {
		put(false, 1, 6, false);
		put(true, 2, 5, false);
		put(true, 4, 3, false);
		put(true, 0, 1, false);
		rescan();
		// The dark man jumps 2,5 and then 4,3, and the turn stays with dark between the jumps; the
		// white stone on 0,1 is the one left.
		assertEquals(CheckersBoard.RET_MOVE, move(1, 6, 3, 4));
		assertFalse(board.bTurnOnWhite);
		assertEquals(CheckersBoard.RET_MOVE, move(3, 4, 5, 2));
		assertTrue(board.bTurnOnWhite);
		assertEquals(1, board.iNoWhite);
		assertEquals(0, board.tile[4][3].stone);
	}

	@Test
	public void aManOnTheFarRowIsCrowned() {
		put(false, 2, 1, false);
		put(true, 7, 6, false);
		rescan();
		move(2, 1, 1, 0);
		assertTrue(board.tile[1][0].bisKing);
	}

	@Test
	public void fortyTurnsWithoutACaptureOrCrowningDraw() {
		put(false, 1, 6, true);
		put(true, 6, 1, true);
		rescan();
		// Odd turns move the dark king between 1,6 and 0,7, even turns the white king between 6,1
		// and 7,0. at is 0 for turns 1 and 2 (out) and 1 for turns 3 and 4 (back).
		for (int turn = 1; turn < 40; turn++) {
			boolean dark = turn % 2 == 1;
			int x = dark ? 1 : 6, y = dark ? 6 : 1;
			int at = (turn - 1) / 2 % 2;
			int result = dark ? (at == 0 ? move(x, y, 0, 7) : move(0, 7, x, y)) : (at == 0 ? move(x, y, 7, 0) : move(7, 0, x, y));
			assertEquals(CheckersBoard.RET_MOVE, result);
		}
		assertEquals(CheckersBoard.RET_GAMEDRAW, move(7, 0, 6, 1));
	}

	@Test
	public void aStakedRatingLeftByADeadGameIsChargedOnceOnLoad() {
		SaveData save = new SaveData();
		save.zero();
		save.iStreak = 2;
		// A pending stake of 30 is charged on load as one loss: 8000 becomes 7970, the streak of 2
		// becomes -1, and the stake is cleared so a reload charges nothing more.
		save.iMinusRating = 30;
		SaveData loaded = new SaveData(save.toString());
		assertEquals(8000 - 30, loaded.iGetRating());
		assertEquals(1, loaded.iWLose);
		assertEquals(-1, loaded.iStreak);
		assertEquals(3, loaded.iLastStats[9]);
		assertEquals(0, loaded.iMinusRating);
		assertEquals(8000 - 30, new SaveData(loaded.toString()).iGetRating());
	}

	@Test
	public void aNewRecordPushesOutTheOldestOneNotKept() {
		SaveData save = new SaveData();
		save.zero();
		for (int i = 0; i < SaveData.DEF_MAX_NOTATIONS; i++) {
			Notation n = new Notation();
			n.oppName = "old" + i;
			save.pushNotation(n);
		}
		// The newest record sits in slot 0, so the last slot holds old0. Keeping it makes old1 the
		// oldest record not kept, and that one is dropped.
		save.notations[SaveData.DEF_MAX_NOTATIONS - 1].bKeep = true;
		Notation latest = new Notation();
		latest.oppName = "new";
		save.pushNotation(latest);
		assertEquals("new", save.notations[0].oppName);
		assertEquals("old0", save.notations[SaveData.DEF_MAX_NOTATIONS - 1].oppName);
		assertEquals("old2", save.notations[SaveData.DEF_MAX_NOTATIONS - 2].oppName);
		SaveData loaded = new SaveData(save.toString());
		assertEquals("new", loaded.notations[0].oppName);
		assertTrue(loaded.notations[SaveData.DEF_MAX_NOTATIONS - 1].bKeep);
		assertNull(new SaveData("not saved data").notations[0]);
	}
}

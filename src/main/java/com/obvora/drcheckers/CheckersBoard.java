/*
 * Runs the rules of an 8x8 checkers game on a grid of Piece tiles, where stone 0 is empty, 1 is
 * black and 2 is white. checkCandidate scans every square to flag which pieces of the side to move
 * may act, and it switches to capture-only mode once any jump exists. HoldStone then narrows the
 * flags to one selected piece and its landing squares. iPutStone performs the move, continues a
 * jump chain or calls turnEnd. turnEnd removes captured pieces, flips the turn and rescans, so the
 * flags always describe the side now to move.
 */
package com.obvora.drcheckers;

import com.obvora.drcheckers.tool.BreathePulse;

public class CheckersBoard {
	// game status
	public static final int GS_ENEMYSCAN = 0;
	/**
	 * These are the scan modes passed as type. GS_ENEMYSCAN scans for any step or jump, SPOT flags
	 * only the selected piece's jumps, and NONESPOT flags only its plain steps.
	 */
	public static final int GS_MYFORKSTONE_SPOT = 3;
	public static final int GS_MYFORKSTONE_NONESPOT = 4;

	public static final int RET_NOTAVAILABLE = 0; // you can't do that
	public static final int RET_MOVE = 2; // you can move
	public static final int RET_GAMEOVER = 4; // game is over
	public static final int RET_GAMEDRAW = 5; // game is over on draw
	public static final int RET_OK = 6;
	public static final int RET_NOTMOVEWHITE = 7;
	public static final int RET_NOTMOVEBLACK = 8;

	public static final int DEF_MAX_TIME = 30;
	public static final int DEF_MIN_TIME = 15;
	public static final int BOARD_SIZE = 8;

	public int iDetectEnemyCount = 0;
	/**
	 * A value of -1 in both means no piece is selected.
	 */
	public int iLX, iLY; // select stone location
	public int oLX, oLY; // old location

	public int irfX, irfY, irtX, irtY; // move to where
	public int iNoWhite, iNoBlack;
	/**
	 * There is one slot per diagonal probed for the current piece; checking counts the slots
	 * filled, and bcheck resets it to 0.
	 */
	private boolean check[] = new boolean[4];
	public int checking = 0;
	public boolean bAnimate = true;
	public boolean bFriendlyMatch = false;
	public boolean bTurnOnWhite = true;
	public boolean bOnlineMode = false;
	public boolean bDrawable = false;
	public boolean trace = false;
	/**
	 * Set when a capture or a crowning should restart endCount; turnEnd then skips its increment
	 * and clears the flag.
	 */
	public boolean initendcount = false;

	public boolean bAiMode = false; // match with ai
	public boolean bAiTurn = false;
	public boolean bAiCTurn = false;
	public boolean bDetectMode = false;
	public boolean bNotation = false;
	public int iDetectCount, iforkCount;
	/**
	 * endCount counts quiet turn ends once a side is down to 10 stones, and 40 of them give a
	 * draw; moveable counts the pieces the scans found able to act.
	 */
	public int endCount, moveable;
	public int iCurStone;

	public final PlayerStats me = new PlayerStats();
	public final PlayerStats opp = new PlayerStats();
	public final Notation notation = new Notation();
	public final AiPlayer ai = new AiPlayer();

	public final BreathePulse alertbreathe = new BreathePulse();

	// game board
	public final Piece[][] tile = new Piece[8][8];

	public CheckersBoard() {
		for (int j = 0; j < 8; j++) {
			for (int i = 0; i < 8; i++) {
				tile[i][j] = new Piece();
			}
		}
	}

	/**
	 * Turns the directions recorded in check[] for piece (i,j) into flags. In capture mode it
	 * marks the piece as able to jump, raises zindex to 1 and zeroes direction entries toward
	 * empty neighbours, so only jump directions remain. Otherwise it flags a plain move and, on
	 * the AI's turn, records the piece's square. It returns true only in capture mode with at
	 * least one direction found.
	 */
	private boolean bcheck(int i, int j) {
		int cnt = 0;
		boolean ret = false;
		for (int a = 0; a < checking; a++) {
			if (check[a])
				cnt++;
		}
		if (cnt > 0) {
			if (bDetectMode) {
				tile[i][j].bDetectEnemy = true;
				tile[i][j].zindex = 1;
				// s and k run from 0 to 2, and skipping s==1 or k==1 leaves the four diagonal
				// neighbours at offsets (s-1,k-1).
				for (int s = 0; s < 3; s++) {
					for (int k = 0; k < 3; k++) {
						if (s == 1 || k == 1)
							continue;
						if (i + s - 1 >= 0 && i + s - 1 <= 7) {
							if (j + k - 1 >= 0 && j + k - 1 <= 7) {
								if (tile[i + s - 1][j + k - 1].stone == 0)
									tile[i][j].direction[s][k] = 0;
							}
						}
					}
				}
				ret = true;
			} else {
				if (bAiTurn) {
					// Wraps the index back to 0 instead of writing past the 81 entries of pXY.
					if (ai.iMineAvailableCnt > 80 || ai.iMineAvailableCnt < 0)
						ai.iMineAvailableCnt = 0;
					// Squares are packed as x*8+y, so (3,5) becomes 29.
					ai.pXY[ai.iMineAvailableCnt] = i * 8 + j;
					ai.iMineAvailableCnt++;
				}

				tile[i][j].bStoneAvailable = true;
				ret = false;
			}
			moveable += 1;
		}
		// Resetting checking lets the next piece fill check[] from slot 0.
		checking = 0;
		return ret;
	}

	/**
	 * Touching the selected piece again, an unflagged piece or an unflagged empty square clears
	 * the selection and rescans. Touching a flagged piece selects it and re-flags only its own
	 * moves; this path still returns RET_NOTAVAILABLE. Only a flagged empty square returns RET_OK,
	 * and the selection is kept for the move.
	 */
	public int HoldStone(int i, int j) {
		// select position
		if (tile[i][j].stone != 0) {
			if (tile[i][j].stone != renemy())
				if (tile[i][j].bStoneAvailable)
					Assets.playSound(Assets.soundClick);

			if (iLX == i && iLY == j) {
				iLX = -1;
				iLY = -1;
				checkCandidate(0);
				return RET_NOTAVAILABLE;
			}

			if (tile[i][j].bStoneAvailable) {
				iLX = i;
				iLY = j;
				iforkCount++;
				if (bAiTurn) {
					ai.iMineAvailableCnt = 0;
					ai.initPXY();
				}
				// A positive count from the last scan means a jump is mandatory, so only jump
				// targets are offered.
				if (iDetectEnemyCount > 0) {
					vforkStone(i, j, GS_MYFORKSTONE_SPOT);
				} else {
					vforkStone(i, j, GS_MYFORKSTONE_NONESPOT);
				}
			} else {
				iLX = -1;
				iLY = -1;
				checkCandidate(0);
				return RET_NOTAVAILABLE;
			}
		} else {
			if (tile[i][j].bStoneAvailable) {
				oLX = iLX;
				oLY = iLY;
				iforkCount = 0;
				return RET_OK;
			} else {
				iLX = -1;
				iLY = -1;
				checkCandidate(0);
				return RET_NOTAVAILABLE;
			}
		}

		return RET_NOTAVAILABLE;
	}

	public int touchBoard(int i, int j) {
		return HoldStone(i, j);
	}

	public void countStoneNo() {
		iNoWhite = 0;
		iNoBlack = 0;
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				switch (tile[i][j].stone) {
				case 1:
					iNoBlack++;
					break;
				case 2:
					iNoWhite++;
					break;
				}
			}
		}
	}

	/**
	 * Gives the stone code of the side not moving: black (1) on white's turn and white (2)
	 * otherwise.
	 */
	private int renemy() {
		return (bTurnOnWhite) ? 1 : 2;
	}

	/**
	 * In capture mode the jumped piece is only marked with iAliveMode 2 and stays on the board
	 * until turnEnd. The landed piece is then rescanned alone to decide whether the chain goes on.
	 */
	public int iPutStone(int toX, int toY) {
		// returns: 0 - fail
		// 2 - move ok
		// 4 - game over
		// 8 - black couldn't move and he lost
		// 5 - draw
		// 7 - white couldn't move and he lost
		if (MoveStone(iLX, iLY, toX, toY)) {
			if (bDetectMode) {
				trace = true;
				// The jumped square is the midpoint, so a move from (2,5) to (4,3) jumps (3,4).
				// Because scans require iAliveMode 1, a piece marked 2 cannot be jumped twice.
				tile[(iLX + toX) / 2][(iLY + toY) / 2].iAliveMode = 2;
				iLX = toX;
				iLY = toY;
				initStable();

				if (bAiTurn) {
					ai.initPXY();
					ai.iMineAvailableCnt = 0;
				}

				// bDetectMode is still set, so this scan counts only further jumps from the
				// landing square, and the squares it flags become the next targets.
				if (!vCheckAvailable(toX, toY, GS_ENEMYSCAN)) {
					// if there is no direction that you can jump, turnEnd
					turnEnd();
				} else {
					// A piece crowned during the chain ends the turn even if it could jump again.
					if (tile[toX][toY].bmakeKing) {
						tile[toX][toY].zindex = 0;
						turnEnd();
					} else if (bAiTurn) {
						ai.fAiDelayTime = 0;
						// Makes the AI continue the chain with the same piece after a fresh delay.
						bAiCTurn = true;
					}
				}
			} else {
				turnEnd();
			}

			// After a turnEnd the turn has already flipped and been rescanned, so moveable == 0
			// refers to the side now to move.
			countStoneNo();
			// no black stones left
			if (iNoBlack == 0)
				return RET_GAMEOVER;
			// no white stones left
			else if (iNoWhite == 0)
				return RET_GAMEOVER;
			// a player couldn't move
			else if (moveable == 0)
				return bTurnOnWhite ? RET_NOTMOVEWHITE : RET_NOTMOVEBLACK;
			else if (endCount == 40)
				return RET_GAMEDRAW;
			else
				return RET_MOVE;

		}
		return RET_NOTAVAILABLE;
	}

	/**
	 * Returns false without probing when the square is off the board, empty or holds the
	 * opponent's stone. Otherwise it probes each allowed diagonal and lets bcheck turn the results
	 * into flags.
	 */
	private boolean vCheckAvailable(int i, int j, int type) {
		if (i < 0)
			return false;
		else if (i > BOARD_SIZE - 1)
			return false;
		else if (j < 0)
			return false;
		else if (j > BOARD_SIZE - 1)
			return false;
		else if (tile[i][j].stone == 0)
			return false;
		else if (tile[i][j].stone == renemy())
			return false;
		else {
			// Check diagonal directions
			if (!tile[i][j].bisKing) {
				// a man can only go forward
				for (int s = -1; s < 2; s++) {
					// s is -1 or 1 for the two forward diagonals. The row step is -1 when the
					// moving side is the local player, whose men start on rows 5 to 7, and +1
					// otherwise.
					if (s == 0)
						;
					else
						vCheckAvailable(i, j, s, (bTurnOnWhite == me.bIsWhite) ? -1 : 1, type);
				}
			} else {
				// a king can go in all four diagonal directions
				for (int s = -1; s < 2; s++) {
					for (int k = -1; k < 2; k++) {
						if (s == 0 || k == 0)
							;
						else
							vCheckAvailable(i, j, s, k, type);
					}
				}
			}
		}
		return bcheck(i, j);
	}

	/**
	 * A jump needs a live enemy (iAliveMode 1) on the neighbouring square and an empty square
	 * beyond it.
	 */
	private void vCheckAvailable(int i, int j, int x, int y, int type) {
		int llx = i + x;
		int lly = j + y;
		int lkx, lky;

		if (llx < 0)
			return;
		else if (llx > 7)
			return;
		if (lly < 0)
			return;
		else if (lly > 7)
			return;
		if (tile[i][j].stone == renemy())
			return;

		switch (type) {
		case GS_ENEMYSCAN:
			// Finding a jump turns bDetectMode on for the rest of the board scan, so pieces
			// scanned afterwards no longer count plain steps. checkCandidate's second pass clears
			// the flags already set on earlier pieces.
			if (tile[llx][lly].stone == renemy() && tile[llx][lly].iAliveMode == 1) {
				lkx = llx + x;
				if (lkx < 0)
					return;
				else if (lkx > 7)
					return;
				lky = lly + y;
				if (lky < 0)
					return;
				else if (lky > 7)
					return;
				if (tile[lkx][lky].stone == 0) {
					bDetectMode = true;
					check[checking] = true;
					// The landing square is flagged too, so HoldStone accepts a touch there.
					tile[lkx][lky].bStoneAvailable = true;
					// direction is indexed by offset+1, so the diagonal (-1,1) is stored in
					// direction[0][2].
					tile[i][j].direction[x + 1][y + 1] = 1;
					checking++;
					iDetectEnemyCount++;
					if (bAiTurn) {
						if (ai.iMineAvailableCnt > 80 || ai.iMineAvailableCnt < 0)
							ai.iMineAvailableCnt = 0;
						ai.pXY[ai.iMineAvailableCnt] = lkx * 8 + lky;
						ai.iMineAvailableCnt++;
					}
				} else {
					check[checking] = false;
					tile[i][j].direction[x + 1][y + 1] = 0;
					checking++;
				}
			} else if (tile[llx][lly].stone == 0) {
				// An empty neighbour counts as a move only while no jump has been found.
				if (bDetectMode) {
					check[checking] = false;
					tile[i][j].direction[x + 1][y + 1] = 0;
				} else {
					check[checking] = true;
					tile[i][j].direction[x + 1][y + 1] = 1;
				}
				checking++;
			}
			break;
		// Only jump directions flag the piece and its landing square. checking is left at 0, so
		// bcheck adds nothing in this mode.
		case GS_MYFORKSTONE_SPOT:
			if (tile[llx][lly].stone == renemy() && tile[llx][lly].iAliveMode == 1) {
				lkx = llx + x;
				if (lkx < 0)
					return;
				else if (lkx > 7)
					return;
				lky = lly + y;
				if (lky < 0)
					return;
				else if (lky > 7)
					return;
				if (tile[lkx][lky].stone == 0) {
					tile[i][j].bStoneAvailable = true;
					tile[i][j].direction[x + 1][y + 1] = 1;
					tile[lkx][lky].bStoneAvailable = true;
					if (bAiTurn) {
						if (ai.iMineAvailableCnt > 80 || ai.iMineAvailableCnt < 0)
							ai.iMineAvailableCnt = 0;
						ai.pXY[ai.iMineAvailableCnt] = lkx * 8 + lky;
						ai.iMineAvailableCnt++;
					}
				}
			}
			break;
		// Every empty neighbour on an allowed diagonal becomes a landing square.
		case GS_MYFORKSTONE_NONESPOT:
			if (tile[llx][lly].stone == 0) {
				tile[i][j].bStoneAvailable = true;
				tile[i][j].direction[x + 1][y + 1] = 1;
				tile[llx][lly].bStoneAvailable = true;
				if (bAiTurn) {
					if (ai.iMineAvailableCnt > 80 || ai.iMineAvailableCnt < 0)
						ai.iMineAvailableCnt = 0;
					ai.pXY[ai.iMineAvailableCnt] = llx * 8 + lly;
					ai.iMineAvailableCnt++;
				}
			}
			break;
		}
	}

	private void initDirection(int i, int j) {
		for (int x = 0; x < 3; x++) {
			for (int y = 0; y < 3; y++) {
				tile[i][j].direction[x][y] = 0;
			}
		}
	}

	/**
	 * Clears the move flags and directions on every tile, while stone, king and alive state are
	 * kept.
	 */
	private void initStable() {
		for (int j = 0; j < BOARD_SIZE; j++) {
			for (int i = 0; i < BOARD_SIZE; i++) {
				tile[i][j].bDetectEnemy = false;
				tile[i][j].bStoneAvailable = false;
				initDirection(i, j);
			}
		}
	}

	/**
	 * Removes pieces marked as captured (iAliveMode 2) and drops raised zindex values back to 0.
	 * Once the game is drawable, a capture restarts the draw count.
	 */
	private void killStone() {
		for (int a = 0; a < BOARD_SIZE; a++) {
			for (int b = 0; b < BOARD_SIZE; b++) {
				if (tile[a][b].zindex == 1)
					tile[a][b].zindex = 0;
				if (tile[a][b].iAliveMode == 2) {
					if (bDrawable) {
						endCount = 0;
						initendcount = true;
					}
					tile[a][b].kill();
				}
			}
		}
	}

	/**
	 * bNotation chooses between stopping the flip animation and starting it. bmakeKing stays set
	 * until turnEnd, which lets iPutStone end a jump chain on crowning.
	 */
	private void makeKing(int a, int b) {
		if (bNotation)
			tile[a][b].stopFlipping();
		else
			tile[a][b].StartFlip();
		if (!tile[a][b].bisKing) {
			tile[a][b].bisKing = true;
			tile[a][b].bmakeKing = true;
		}
		endCount = 0;
		initendcount = true;
	}

	/**
	 * killStone runs first so captured pieces are gone before the rescan. The turn flips before
	 * checkCandidate, so renemy() and the man direction refer to the new side.
	 */
	private void turnEnd() {
		killStone();

		ai.init();
		bDetectMode = false;
		trace = false;
		iDetectEnemyCount = 0;
		checking = 0;
		moveable = 0;
		iDetectCount = 0;

		for (int a = 0; a < BOARD_SIZE; a++) {
			for (int b = 0; b < BOARD_SIZE; b++) {
				if (tile[a][b].bmakeKing)
					tile[a][b].bmakeKing = false;
			}
		}

		// Once either side has 10 stones or fewer, each turn end without a capture or a crowning
		// adds one to endCount.
		if (iNoBlack <= 10 || iNoWhite <= 10) {
			if (!bDrawable)
				bDrawable = true;
			if (!initendcount)
				endCount++;
		}
		initendcount = false;

		// In AI mode the AI turn alternates together with the colour.
		if (bAiMode)
			bAiTurn = !bAiTurn;
		bAiCTurn = false;

		alertbreathe.vStopBreathe();
		bTurnOnWhite = !bTurnOnWhite;
		checkCandidate(0);
	}

	/**
	 * Starts a new game in which the local player is white when bwhite is true. Pieces go on
	 * squares where i+j is odd: rows 0 to 2 get the opponent's colour and rows 5 to 7 the local
	 * player's, 12 each.
	 */
	public void init(boolean pbOnlineMode, boolean bwhite) {
		int x, y;

		iNoBlack = 0;
		iNoWhite = 0;
		notation.init();

		bOnlineMode = pbOnlineMode;
		me.setPlayer(bwhite);
		opp.setPlayer(!bwhite);

		for (int a = 0; a < 4; a++)
			check[a] = false;

		for (int j = 0; j < 8; j++) {
			for (int i = 0; i < 8; i++) {

				tile[i][j].clear();

				for (x = 0; x < 3; x++) {
					for (y = 0; y < 3; y++) {
						tile[i][j].direction[x][y] = 0;
					}
				}
				if (j < 3) {
					// wake up other stone
					if (j % 2 == 0 && i % 2 != 0)
						tile[i][j].putWhiteStone(!bwhite, i, j, false);
					else if (j % 2 != 0 && i % 2 == 0)
						tile[i][j].putWhiteStone(!bwhite, i, j, false);
				} else if (j > 4) {
					// wake up my stone
					if (j % 2 == 0 && i % 2 != 0)
						tile[i][j].putWhiteStone(bwhite, i, j, false);
					else if (j % 2 != 0 && i % 2 == 0)
						tile[i][j].putWhiteStone(bwhite, i, j, false);
				}
			}
		}

		alertbreathe.vStopBreathe();

		// Black moves first. bAiMode is cleared here, so it has to be set after init for AI play.
		bTurnOnWhite = false;
		bDetectMode = false;
		bDrawable = false;
		ai.init();
		bAiMode = false;
		bAiTurn = false;
		bAiCTurn = false;
		iDetectEnemyCount = 0;
		iCurStone = 0;
		moveable = 0;
		endCount = 0;
		iforkCount = 0;
		checking = 0;
		iDetectCount = 0;
		irfX = -1;
		irfY = -1;
		irtX = -1;
		irtY = -1;
		iLX = -1;
		iLY = -1;
		oLX = -1;
		oLY = -1;
		countStoneNo();
		checkCandidate(0);
	}

	/**
	 * Drops partial scan state and AI candidates, then rescans for the side to move without
	 * changing the turn.
	 */
	public void initAiStatus() {
		bDetectMode = false;
		iDetectEnemyCount = 0;
		checking = 0;
		moveable = 0;
		iDetectCount = 0;
		ai.init();
		checkCandidate(0);
	}

	/**
	 * Only GS_ENEMYSCAN has an effect. If any jump exists after the full scan, a second pass keeps
	 * flags only on pieces able to jump, which enforces mandatory capture, and it rebuilds the AI
	 * list from those pieces.
	 */
	public void checkCandidate(int type) {
		if (type == GS_ENEMYSCAN) {
			int i, j;
			initStable();
			for (i = 0; i < 8; i++) {
				for (j = 0; j < 8; j++) {
					vCheckAvailable(i, j, type);
				}
			}

			if (iDetectEnemyCount > 0) {
				ai.init();
				for (i = 0; i < 8; i++) {
					for (j = 0; j < 8; j++) {
						if (tile[i][j].bDetectEnemy) {
							if (bAiTurn) {
								if (ai.iMineAvailableCnt > 80 || ai.iMineAvailableCnt < 0)
									ai.iMineAvailableCnt = 0;
								ai.pXY[ai.iMineAvailableCnt] = i * 8 + j;
								ai.iMineAvailableCnt++;
							}
							tile[i][j].bStoneAvailable = true;
						} else
							tile[i][j].bStoneAvailable = false;
					}
				}
			}
		}
	}

	/**
	 * Acts only if the piece is flagged and belongs to the side to move: 2 on white's turn, 1 on
	 * black's.
	 */
	public void vforkStone(int cx, int cy, int type) {
		if (bTurnOnWhite) {
			if (tile[cx][cy].bStoneAvailable && tile[cx][cy].stone == 2) {
				vOppeontPosition(cx, cy, type);
			}
		} else {
			if (tile[cx][cy].bStoneAvailable && tile[cx][cy].stone == 1) {
				vOppeontPosition(cx, cy, type);
			}
		}
	}

	private void vOppeontPosition(int cx, int cy, int type) {
		// Clears all board flags first, so afterwards only this piece and its landing squares are
		// flagged.
		initStable();
		vCheckAvailable(cx, cy, type);
	}

	public void bAnimate(float deltaTime) {
		alertbreathe.Breathe(deltaTime);
	}

	/**
	 * Advances both clocks, the opponent's at 96% of the elapsed time. Each alert fires once, when
	 * the local clock crosses a threshold between its previous and new value. Breathing starts
	 * below 7, soft ticks play at 6, 5 and 4, and full-volume ticks play at 3, 2 and 1.
	 */
	public void consumeTime(float deltaTime) {
		float remind = me.fTimeLeft;

		me.update(bTurnOnWhite, deltaTime);
		opp.update(bTurnOnWhite, deltaTime * 0.96f);

		if (GameActivity.mSaveGame.soundDisabled == false) {
			if (remind > 7 && me.fTimeLeft < 7f) {
				alertbreathe.vStartBreathe();
			}
			if (remind > 6 && me.fTimeLeft < 6f) {
				Assets.soundTick.play(0.5f);
			}
			if (remind > 5 && me.fTimeLeft < 5f) {
				Assets.soundTick.play(0.5f);
			}
			if (remind > 4 && me.fTimeLeft < 4f) {
				Assets.soundTick.play(0.5f);
			}
			if (remind > 3 && me.fTimeLeft < 3f) {
				Assets.soundTick.play(1.0f);
			}
			if (remind > 2 && me.fTimeLeft < 2f) {
				Assets.soundTick.play(1.0f);
			}
			if (remind > 1 && me.fTimeLeft < 1f) {
				Assets.soundTick.play(1.0f);
			}
			if (remind < 0) {
				alertbreathe.vStopBreathe();
			}
		}
	}

	/**
	 * Returns true while any tile is still moving or flipping.
	 */
	public boolean bUpdate(float deltaTime) {
		boolean animating = false;

		for (int j = 0; j < 8; j++) {
			for (int i = 0; i < 8; i++) {
				tile[i][j].vFadeOut(deltaTime);
				// flipping only advances when the tile isn't moving
				if (tile[i][j].vMove(deltaTime) || tile[i][j].bFlipping(deltaTime)) {
					animating = true;
				}
			}

		}

		return animating;
	}

	/**
	 * Moves the piece from (toX,toY) to (newX,newY), despite the names. It copies the piece's
	 * fields to the destination, crowns it on the far row and clears the source. It always returns
	 * true.
	 */
	public boolean MoveStone(int toX, int toY, int newX, int newY) {
		if (bAnimate) {
			tile[newX][newY].StartMove(toX, toY, newX, newY, bDetectMode);
			tile[toX][toY].vStartFadeOut();
		} else
			tile[newX][newY].vMove(newX, newY);
		irfX = iLX;
		irfY = iLY;
		irtX = newX;
		irtY = newY;
		tile[newX][newY].stone = tile[toX][toY].stone;
		tile[newX][newY].rStone = tile[toX][toY].rStone;
		tile[newX][newY].bisKing = tile[toX][toY].bisKing;
		tile[newX][newY].bmakeKing = tile[toX][toY].bmakeKing;
		tile[newX][newY].iAliveMode = tile[toX][toY].iAliveMode;
		tile[newX][newY].rgba = tile[toX][toY].rgba;

		// The local player's men move toward row 0, so which colour crowns on row 0 depends on
		// me.bIsWhite. For example, with the local player white, white (2) crowns on row 0 and
		// black (1) on row 7.
		if (me.bIsWhite) {
			if (newY == 0 && tile[newX][newY].stone == 2 && !tile[newX][newY].bisKing) {
				makeKing(newX, newY);
			} else if (newY == 7 && tile[newX][newY].stone == 1 && !tile[newX][newY].bisKing) {
				makeKing(newX, newY);
			}
		} else {
			if (newY == 0 && tile[newX][newY].stone == 1 && !tile[newX][newY].bisKing) {
				makeKing(newX, newY);
			} else if (newY == 7 && tile[newX][newY].stone == 2 && !tile[newX][newY].bisKing) {
				makeKing(newX, newY);
			}
		}

		tile[toX][toY].stone = 0;
		tile[toX][toY].bDetectEnemy = false;
		tile[toX][toY].iAliveMode = 0;
		tile[toX][toY].bStoneAvailable = false;
		tile[toX][toY].bisKing = false;
		tile[toX][toY].bmakeKing = false;
		// Records both squares as x*8+y bytes. iCurStone stops advancing at 300, so later moves
		// reuse that slot.
		notation.lsoo[iCurStone] = (byte) (toX * 8 + toY);
		notation.soo[iCurStone] = (byte) (newX * 8 + newY);
		if (iCurStone < 300)
			iCurStone++;

		// Passes a bonus of 5 and the turn flag to both players' increaseTime.
		increasetime();
		return true;
	}

	private void increasetime() {
		me.increaseTime(bTurnOnWhite, 5);
		opp.increaseTime(bTurnOnWhite, 5);
	}
}

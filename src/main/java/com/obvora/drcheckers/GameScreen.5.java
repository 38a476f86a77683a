package com.obvora.drcheckers;

import android.view.MotionEvent;
import android.view.View;
import com.obvora.drcheckers.tool.NumberPopup;
import com.obvora.drcheckers.tool.RankChangePopup;
import com.obvora.drcheckers.tool.RoomListManager;
import com.obvora.drcheckers.tool.ScreenPadSet;
import com.obvora.framework.RatingMath;
import com.obvora.framework.impl.Screen;
import gl.BitmapFont;
import gl.FontRenderer;
import gl.GuiCamera;
import gl.SpriteBatcher;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class GameScreen extends Screen implements View.OnTouchListener {

	float g_fAppTime;
	float g_fModeTime;
	float g_fDT;	// delta time
	int g_iGameMode;

	float g_fSandWatchTime;
	float g_fSW;	// Screen Width
	float g_fSH;	// Screen Height
	float g_fCW;	// Center Width
	float g_fCH;	// Center Height
	float g_fBoardRatio;

	GuiCamera guiCam;
	SpriteBatcher batcher;
	BitmapFont fontWhite;
	FontRenderer glText;
	FontRenderer glTextThin;

	public ScreenPadSet g_pad;
	CheckersBoard board;
	boolean g_bAutoMatching;
	boolean g_bCancelAutomatch;
	boolean g_bNeedBackUpNow;
	boolean g_bSendMyInfo;
	boolean g_bUnlockAchievement;
	boolean g_bClearFirebaseRoom;
	boolean g_bUpdateRoomList;
	boolean g_bDataChange;
	Map<String, Object> dataSnapshot;
	RoomListManager tabinfoRoom;
	RankChangePopup toast = null;
	int g_iShowingInfo;
	int g_iStartOnlineSignal;
	int g_iEarlyGiveUp;
	long g_lSubmitHighScore;
	String g_strSubmitHighScore;

	int g_spMyInfoIdx;
	int g_spRematchIdx;
	int g_spExitIdx;
	int g_spCommunityTabIdx;
	int g_spProfileTabIdx;
	int g_spLeaderboardTabIdx;
	int g_spOptionsTabIdx;
	int g_spNotationTabIdx;
	int g_spCancelSearchIdx;

	int g_spEmoticon1Idx;
	int g_spEmoticon2Idx;
	int g_spEmoticon3Idx;
	int g_iEmoticonDepth;
	NumberPopup emoticonMe;
	NumberPopup emoticonOpp;
	int g_iEmoticonCount;
	byte g_iEmoticonToSend;
	float g_fLastEmoticonTime;
	int g_iOffWin;
	int g_iOffLose;
	int g_iOffDraw;

	boolean g_bShowMoreApps;
	boolean g_bWantToExit;
	int g_iLoadingState;

	void onSurfaceChanged() {
		if ( guiCam != null ) guiCam.resize();
		// The height is fixed at 800 units and the width follows the aspect. 1920x1080 gives
		// 1422.2 wide; 720x1280 gives 450, so the board ratio is 225/320 = 0.70.
		g_fSW = glGraphics.getWidth() * 800.0f / glGraphics.getHeight();
		g_fSH = (float) 800;
		g_fCW = g_fSW / 2.0f;
		g_fCH = (float) 400;

		if ( g_fSW > 576.0f ) g_fBoardRatio = 0.9f;
		else g_fBoardRatio = g_fCW / 320.0f;

		// Pads exist only once loading reaches 100, so they are not built before that.
		if ( g_iLoadingState != 100 ) return;	// pads are set only once loading is complete
		setPads();

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		int touchX = glGraphics.getWidth();
		int touchY = glGraphics.getHeight();
		int ePointCnt = event.getPointerCount();
		int dw = event.getActionIndex();

		// In loading mode any touch is consumed, and only a release sets g_bShowMoreApps.
		if ( g_iGameMode == 0 ) {
			int action = event.getActionMasked();
			if ( action == MotionEvent.ACTION_UP ||
					action == MotionEvent.ACTION_POINTER_UP ||
					action == MotionEvent.ACTION_CANCEL ||
					action == MotionEvent.ACTION_OUTSIDE ) g_bShowMoreApps = true;
			return true;
		} else if ( g_pad == null ) return false;

		// touch positions are mapped to a 800-unit high view centred on the screen
		switch ( event.getActionMasked() ) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				// A touch maps to a view 800 units high with 0,0 at the screen centre. On
				// 1920x1080, x=960 gives 0, and y=0 to 1080 gives -400 to 400.
				g_pad.OnBegan(event.getX(dw) * 800.0f / touchY - touchX * 400.0f / touchY,
						event.getY(dw) * 800.0f / touchY - 400.0f);
				break;
			case MotionEvent.ACTION_MOVE:
				// MOVE carries every pointer, so each one is passed on, not just the action index.
				for ( dw = 0; dw < ePointCnt; dw++ ) {
					g_pad.OnMoved(event.getX(dw) * 800.0f / touchY - touchX * 400.0f / touchY,
							event.getY(dw) * 800.0f / touchY - 400.0f);
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_UP:
				g_pad.OnEnded(event.getX(dw) * 800.0f / touchY - touchX * 400.0f / touchY,
						event.getY(dw) * 800.0f / touchY - 400.0f);
				break;
		}

		return true;
	}

	@Override
	public void pause() {
		if ( glText != null ) glText.release();
		if ( glTextThin != null ) glTextThin.release();
		if ( batcher != null ) batcher.buffer = null;
	}

	@Override
	public void present(float deltaTime) {
		this.g_fDT = deltaTime;
		// Only the per-frame step is clamped to 0.1 s; the app and mode clocks add the raw delta.
		if ( g_fDT > 0.1f ) g_fDT = 0.1f;
		g_fAppTime += deltaTime;
		g_fModeTime += deltaTime;

		GL10 gl = glGraphics.getGL();
		gl.glClear( GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		switch ( g_iGameMode ) {
			case 0: processLoading(); renderLoading(); break;
			case 1: processOffline(); renderOffline(); break;
			case 2: processOnline(); renderOnline(); break;
			case 3: processEndingMenu(); renderEndingMenu(); break;
			case 4: processMultiEnding(); renderMultiEnding(); break;

			case 5: processNotation(); renderNotation(); break;
			case 6: processTabProfile(); renderTabProfile(); break;
			case 7: processLeaderboard(); renderLeaderboard(); break;
			case 8: processCommunity(); renderCommunity(); break;
			case 9: processTabNotation(); renderTabNotation(); break;
			case 10: processOptions(); renderOptions(); break;
			case 11: processWatchGame(); renderWatchGame(); break;
			case 12: processExit(); renderExit(); break;
		}

		///////// render toast if needed /////////

		if ( g_bAutoMatching ) {
			g_fSandWatchTime += g_fDT;
			renderSandWatch();
		}

		if ( toast != null ) {

			toast.update(g_fDT);
			// The toast is drawn only in mode 4 and is hidden in any other mode.
			if ( g_iGameMode != 4 ) toast.bVisible = false;

			if ( toast.bVisible ) {
				// Render toast
				batcher.beginBatch(Assets.texUI);
				gl.glColor4f(1.0f, 1.0f, 1.0f, 0.6f);
				batcher.drawScaled(0.0f, -10.0f, 180.0f, 110.0f, Assets.sprBlack);
				batcher.endBatch();

				gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
				batcher.drawAt(0.0f, -50.0f, Assets.sprUI[55]);
				fontWhite.drawText(0.0f, 10.0f, Integer.toString(toast.iRankDisp), 0, 1.0f);
				batcher.endBatch();
			}

		}

		if ( g_pad != null && g_iLoadingState >= 100 ) {
			if ( g_pad.m_ScreenPad[g_spCancelSearchIdx].isClicked ) {
				g_pad.m_ScreenPad[g_spCancelSearchIdx].isClicked = false;
				if ( g_bAutoMatching ) {
					g_bAutoMatching = false;
					g_bCancelAutomatch = true;
				}
			}

			// Tab checks run after the mode's own processing, so a later tab clicked in the same
			// frame wins.
			if ( g_pad.GetClicked(g_spProfileTabIdx) ) changeGameMode(6);
			if ( g_pad.GetClicked(g_spLeaderboardTabIdx) ) changeGameMode(7);
			if ( g_pad.GetClicked(g_spCommunityTabIdx) ) {
				g_bUpdateRoomList = true;
				changeGameMode(8);
			}
			if ( g_pad.GetClicked(g_spNotationTabIdx) ) changeGameMode(9);
			if ( g_pad.GetClicked(g_spOptionsTabIdx) ) changeGameMode(10);
		}

		//////// Start [g_bDataChange] ///////////

		if ( g_iGameMode != 11 ) {
			if ( g_bDataChange ) {
				if ( dataSnapshot != null ) tabinfoRoom.setRoomsData(dataSnapshot);
				else tabinfoRoom.clear();
				g_bDataChange = false;
			}
		} else g_bDataChange = false;

		//////// End [g_bDataChange] ///////////

		if ( g_iStartOnlineSignal > 0 ) {
			boolean bFirst = false;
			if ( g_iStartOnlineSignal == 1 ) bFirst = true;
			// The signal is reset before the call so the game is prepared only once; only 1 means
			// first.
			g_iStartOnlineSignal = 0;
			PrepareOnlineGame(bFirst);
		}

	}

	public void onMultiFinished(int exitCode)
	{
		if ( g_iGameMode != 2 ) return;

		// exitCode: 1~8; whatever is neither a win nor a draw counts as a loss
		int wdl = 0;
		boolean isWin = false;
		boolean isDraw = false;

		switch ( exitCode ) {
			case 0:
			case 2:
			case 4:	// counted as a loss
				break;
			case 1:	// decided by the piece count
				if ( board.iNoBlack == board.iNoWhite ) isDraw = true;
				else if ( ( board.iNoBlack > board.iNoWhite &&
						board.me.bIsWhite == false ) ||
						( board.iNoBlack < board.iNoWhite &&
								board.me.bIsWhite == true ) ) {
					isWin = true;
				}

				break;
			case 3:
				isWin = true;
				break;
			case 5:		isWin = true; break;
			case 6:		isDraw = true; break;
			case 7:
				if ( board.me.bIsWhite == false ) isWin = true;
				break;
			case 8:
				if ( board.me.bIsWhite ) isWin = true;
				break;
		}// switch( exitCode )

		if ( isWin ) wdl = 1;
		else if ( isDraw ) wdl = 3;
		else wdl = 2;

		board.alertbreathe.vStopBreathe();
		// This runs for every finished online game, whatever the result.
		GameActivity.mSaveGame.iMinusRating = 0;

		// A negative move count records both results as 3 and skips rating, stats and the score
		// submission. The backup and the room clearing below still run.
		if ( board.iCurStone < 0 ) {
			board.me.iResult = 3;
			board.opp.iResult = 3;
		}
		else {
			if ( board.bFriendlyMatch == false ) {
				// Only non-friendly matches count here, whatever the result.
				if ( board.iCurStone < 12 ) {
					// a game ending within 12 moves counts as an early give-up
					g_iEarlyGiveUp++;
				}
			}

			int myRating = GameActivity.mSaveGame.iGetRating();
			float Ea = RatingMath.expectedScore( board.opp.iRating, myRating );
			float K = RatingMath.kFactor( myRating );
			int iPoints = 0;
			switch (wdl) {
				case 1:	// win
					if (board.bFriendlyMatch == false) {
						if (board.me.bIsWhite) GameActivity.mSaveGame.iWWin++;
						else GameActivity.mSaveGame.iBWin++;
					}
					GameActivity.mSaveGame.pushLastResult( 2 );

					board.me.iResult = 0;
					board.opp.iResult = 1;

					// Win points are K*(1-Ea), halved from rating 14000, at least 1, and zero in a
					// friendly match. With K=32 and Ea=0.5 a win gives 16, or 8 from 14000.
					iPoints = (int)(K * ( 1.0f - Ea ));
					if( myRating >= 14000 ) { iPoints /= 2; }
					if ( iPoints < 1 ) iPoints = 1;
					if (board.bFriendlyMatch == true) iPoints = 0;	// no change
					board.me.setRatingAcquired( iPoints );
					GameActivity.mSaveGame.iRating += iPoints;

					if ( GameActivity.mSaveGame.iStreak < 0 ) GameActivity.mSaveGame.iStreak = 1;
					else GameActivity.mSaveGame.iStreak++;

					if ( GameActivity.mSaveGame.soundDisabled == false &&
							GameActivity.bPauseOrStop == false ) Assets.soundFanfare.play(0.7f);
					break;
				case 2:	// lose
					if (board.bFriendlyMatch == false) {
						if (board.me.bIsWhite) GameActivity.mSaveGame.iWLose++;
						else GameActivity.mSaveGame.iBLose++;
					}
					GameActivity.mSaveGame.pushLastResult( 3 );

					board.me.iResult = 1;
					board.opp.iResult = 0;

					// Loss points are K*Ea, at least 1, with no halving at high rating. A draw
					// changes neither rating nor streak.
					iPoints = (int)(K * Ea);
					if ( iPoints < 1 ) iPoints = 1;
					if (board.bFriendlyMatch == true) iPoints = 0;	// no change
					board.me.setRatingAcquired( -iPoints );
					GameActivity.mSaveGame.iRating -= iPoints;
					if ( GameActivity.mSaveGame.iStreak > 0 ) GameActivity.mSaveGame.iStreak = -1;
					else  GameActivity.mSaveGame.iStreak--;

					if ( GameActivity.mSaveGame.soundDisabled == false &&
							GameActivity.bPauseOrStop == false ) Assets.soundLose.play(1.0f);
					break;
				case 3:	// draw
					if (board.bFriendlyMatch == false) {
						if (board.me.bIsWhite) GameActivity.mSaveGame.iWDraw++;
						else GameActivity.mSaveGame.iBDraw++;
					}
					GameActivity.mSaveGame.pushLastResult( 1 );

					board.me.iResult = 2;
					board.opp.iResult = 2;
					break;
			}

			board.notation.bIamWhite = board.me.bIsWhite;
			board.notation.oppCountry = board.opp.iCountry;
			board.notation.oppName = board.opp.cName;
			board.notation.oppRating = board.opp.iRating;
			board.notation.iWin = board.me.iResult;
			GameActivity.mSaveGame.pushNotation(board.notation);

			// This comes after the save game has been updated, so the player stats take in the new
			// rating and counts.
			convertFromSaveGameToMe();

			g_bUnlockAchievement = true;
			g_bSendMyInfo = true;

			// Submit ranking information
			long myRate = GameActivity.mSaveGame.iGetRating();
			int W = GameActivity.mSaveGame.iBWin + GameActivity.mSaveGame.iWWin;
			int L = GameActivity.mSaveGame.iBLose + GameActivity.mSaveGame.iWLose;
			int D = GameActivity.mSaveGame.iBDraw + GameActivity.mSaveGame.iWDraw;
			int myCountry = board.me.iCountry;
			// The score tag is wins-losses-draws-country, e.g. "10-4-2-82".
			g_strSubmitHighScore = W + "-" + L + "-" + D + "-" + myCountry;
			g_lSubmitHighScore = myRate;
		}

		g_bNeedBackUpNow = true;
		g_bClearFirebaseRoom = true;

		changeGameMode(4);

		return;
	}

	void onOffFinished(int exitCode)
	{
		// exitCode: 1~8; whatever is neither a win nor a draw counts as a loss
		int wdl = 0;
		boolean isWin = false;
		boolean isDraw = false;

		switch ( exitCode ) {
			case 0:
			case 2:
			case 4:	// counted as a loss
				break;
			case 1:	// decided by the piece count
				if ( board.iNoBlack == board.iNoWhite ) isDraw = true;
				else if ( ( board.iNoBlack > board.iNoWhite &&
						board.me.bIsWhite == false ) ||
						( board.iNoBlack < board.iNoWhite &&
								board.me.bIsWhite == true ) ) {
					isWin = true;
				}

				break;
			case 3:
				isWin = true;
				break;
			case 5:		isWin = true; break;
			case 6:		isDraw = true; break;
			case 7:
				if ( board.me.bIsWhite == false ) isWin = true;
				break;
			case 8:
				if ( board.me.bIsWhite ) isWin = true;
				break;
		}// switch( exitCode )

		if ( isWin ) wdl = 1;
		else if ( isDraw ) wdl = 3;
		else wdl = 2;

		board.alertbreathe.vStopBreathe();

		// The offline cut-off is below 1 move, where the online one is below 0.
		if ( board.iCurStone < 1 ) {
			board.me.iResult = 3;
			board.opp.iResult = 3;
		}
		else {
			switch( wdl ) {
				case 2: g_iOffLose++; board.me.iResult = 1; board.opp.iResult = 0;
					if ( GameActivity.mSaveGame.soundDisabled == false ) Assets.soundLose.play(1.0f);
					break;
				case 3: g_iOffDraw++; board.me.iResult = 2; board.opp.iResult = 2; break;
				case 1: g_iOffWin++; board.me.iResult = 0; board.opp.iResult = 1;
					if ( GameActivity.mSaveGame.soundDisabled == false ) Assets.soundFanfare.play(0.7f);
					break;
				default: break;
			}
		}

		changeGameMode(3);
	}

	public void onOpponentPutStone(byte from, byte to, float fLeft)
	{
		if (g_iGameMode != 2) return;

		int oldX, oldY, newX, newY;

		g_iShowingInfo = 0;
		// The square index packs x*8+y, and both coordinates are mirrored because the opponent
		// sees the board the other way round. from=10 gives oldX 6, oldY 5.
		oldX = 7 - ( (int)from / 8 );	// same as board.iLX
		oldY = 7 - ( (int)from % 8 );	// same as board.iLY
		newX = 7 - ( (int)to / 8 );
		newY = 7 - ( (int)to % 8 );

		board.iLX = oldX;
		board.iLY = oldY;
		iPutStone( false, newX, newY, false );

		PlayerStats premePlayer = null;
		premePlayer = board.opp;

		// The local clock is replaced by the reported value; if the report is higher, up to 3 more
		// seconds are added on top. With local 50 and fLeft 52 the clock becomes 54; with fLeft 60
		// it becomes 63.
		float fPast = fLeft - (float)premePlayer.fTimeLeft;
		premePlayer.fTimeLeft = fLeft;
		if ( fPast > 0.0f ) {
			if ( fPast > 3.0f ) fPast = 3.0f;
			premePlayer.fTimeLeft += fPast;
		}

	}

	void processAI()
	{
		if ( board.bAiCTurn == false ) {
			board.initAiStatus();
			// re-initialise while the AI offers more than 80 candidates, at most 10 times
			for ( int i = 0; i < 10; i++ ) {
				if ( board.ai.iMineAvailableCnt <= 80 ) break;
				board.initAiStatus();
			}
			if ( board.ai.iMineAvailableCnt != 0 ) {
				// The first pick selects the piece, and the second, taken after touchBoard,
				// selects the destination. Zero candidates means no move this frame.
				int idx = board.ai.iReturnIdx(board.ai.iMineAvailableCnt);
				board.touchBoard(board.ai.pXY[idx] / 8, board.ai.pXY[idx] % 8);
				board.oLX = board.iLX;
				board.oLY = board.iLY;
				idx = board.ai.iReturnIdx(board.ai.iMineAvailableCnt);
				iPutStone( true, board.ai.pXY[idx] / 8, board.ai.pXY[idx] % 8, true );
			}
			return;
		}

		// When bAiCTurn is set, only a destination is picked for the current piece.
		int idx = board.ai.iReturnIdx(board.ai.iMineAvailableCnt);
		board.oLX = board.iLX;
		board.oLY = board.iLY;
		iPutStone( true, board.ai.pXY[idx] / 8, board.ai.pXY[idx] % 8, true );
	}

	void processEmoticon()
	{
		emoticonMe.update(g_fDT);
		emoticonOpp.update(g_fDT);

		int iSelected = 0;
		if ( g_pad.GetClicked(g_spEmoticon1Idx) ) iSelected = 1;
		if ( g_pad.GetClicked(g_spEmoticon2Idx) ) iSelected = 2;
		if ( g_pad.GetClicked(g_spEmoticon3Idx) ) iSelected = 3;
		if ( iSelected < 1 ) return;
		if ( iSelected > 3 ) return;

		// the first choice picks a group, the second one the emoticon within it
		if ( g_iEmoticonDepth < 1 ) {
			g_iEmoticonDepth = iSelected;
		}
		else {
			// Outside mode 4 sending needs 5 seconds since the last one and fewer than 3 so far.
			// The menu toggles even when the send is refused.
			if ( g_iGameMode == 4 ||
					( g_fAppTime > g_fLastEmoticonTime + 5.0f && g_iEmoticonCount < 3 ) ) {
				g_fLastEmoticonTime = g_fAppTime;
				// Group and choice map to 1..9; group 2 with choice 3 gives 6.
				byte emoticon = (byte)( g_iEmoticonDepth * 3 - 3 + iSelected );
				if ( emoticon > 0 && emoticon < 10 ) {
					g_iEmoticonToSend = emoticon;
					emoticonMe.generate(emoticon);
					g_iEmoticonCount++;
				}
			}
			toggleMenu();
		}
	}

	void processEndingMenu()
	{
		gameFrameMove();

		if ( g_pad.GetClicked(g_spMyInfoIdx) ) {
			if ( g_iShowingInfo == 1 ) g_iShowingInfo = 0;
			else g_iShowingInfo = 1;
		}

		if ( g_pad.GetClicked(g_spRematchIdx) ) {
			initGame();
			// In automatching the rematch is played against the AI, which moves first if the side
			// to move is the opponent's.
			if ( g_bAutoMatching ) {
				board.bAiMode = true;
				if ( board.bTurnOnWhite == board.opp.bIsWhite ) board.bAiTurn = true;
				else board.bAiTurn = false;
			}
			changeGameMode(1);
		}

		if ( g_pad.GetClicked(g_spExitIdx) ) g_bWantToExit = true;
	}

}

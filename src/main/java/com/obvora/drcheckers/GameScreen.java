package com.obvora.drcheckers;

import android.util.Pair;
import android.view.View;

import com.obvora.drcheckers.tool.LeaderboardScroll;
import com.obvora.drcheckers.tool.MoveEntry;
import com.obvora.drcheckers.tool.MoveQueue;
import com.obvora.drcheckers.tool.NotationScroll;
import com.obvora.drcheckers.tool.NumberPopup;
import com.obvora.drcheckers.tool.RankChangePopup;
import com.obvora.drcheckers.tool.RoomInfo;
import com.obvora.drcheckers.tool.RoomListManager;
import com.obvora.drcheckers.tool.ScreenPad;
import com.obvora.drcheckers.tool.ScreenPadSet;
import com.obvora.drcheckers.tool.ValueCounter;
import com.obvora.framework.Game;
import com.obvora.framework.impl.Screen;
import graphics.BitmapFont;
import graphics.FontRenderer;
import graphics.GuiCamera;
import graphics.SpriteBatcher;
import graphics.WhiteFont;
import graphics.YellowFont;

import java.util.ArrayList;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class GameScreen extends Screen implements View.OnTouchListener {
	/*
	 * object definition
	 */
	public static final int GAMEMODE_LOADING = 0;
	public static final int GAMEMODE_OFFLINE = 1;
	public static final int GAMEMODE_ONLINE = 2;
	public static final int GAMEMODE_ENDING = 3;
	public static final int GAMEMODE_MULTIENDING = 4;
	public static final int GAMEMODE_NOTATION = 5;
	public static final int GAMEMODE_TAB_PROFILE = 6;
	public static final int GAMEMODE_TAB_LEADERBOARD = 7;
	public static final int GAMEMODE_TAB_COMMUNITY = 8;
	public static final int GAMEMODE_TAB_NOTATION = 9;
	public static final int GAMEMODE_TAB_OPTIONS = 10;
	public static final int GAMEMODE_WATCH_GAME = 11;
	public static final int GAMEMODE_EXIT = 12;
	
	int g_iGameMode;
	int g_iLastGameMode;
	int g_iLoadingState;
	
	int g_iGameOverReason;
	public static final int GAMEOVER_NOMORECANDI = 1;
	public static final int GAMEOVER_TIMEOVER_ME = 2;
	public static final int GAMEOVER_TIMEOVER_OPP = 3;
	public static final int GAMEOVER_GIVEUP_ME = 4;
	public static final int GAMEOVER_GIVEUP_OPP = 5;
	public static final int GAMEOVER_DRAW = 6;
	public static final int GAMEOVER_NOTMOVEWHITE = 7;
	public static final int GAMEOVER_NOTMOVEBLACK = 8;
	
	GuiCamera guiCam;
	SpriteBatcher batcher;
	
	BitmapFont fontWhite;
	BitmapFont fontYellow;
	
	FontRenderer glText;
	FontRenderer glTextThin;
	
	float g_fAIwaittime = 0.0f;
	
	float g_fSW, g_fSH, g_fCW, g_fCH;
	float g_fMenuToggleTime;
	float g_fBoardRatio;
	float g_fModeTime;
	
	
	public ScreenPadSet g_pad;
	
	String g_strG;
	String g_strW;
	String g_strL;
	String g_strD;
	
	GameActivity activity;
	
	CheckersBoard board;

	boolean g_bFlipping;

	/*
	 * online
	 */
	final MoveQueue queue;
	int g_iInfoToSend, g_iInfoToSend2, g_iInfoToSend3;
	boolean g_bSendMyInfo;

	public boolean g_bDeleteRoomList;

	float g_fAppTime;

	int gameState;
	public static final int kGameStateNone = 0;
	public static final int kGameStateWaitingForMatch = 1;
	public static final int kGameStateWaitingForRandomNumber = 2;
	public static final int kGameStateWaitingForProfile = 3;
	public static final int kGameStateWaitingForRoundInfo = 4;
	public static final int kGameStateActive = 5;
	public static final int kGameStateRoundEnded = 6;
	public static final int kGameStateRequestingForRematch = 7;
	public static final int kGameStateRematchOffered = 8;
	public static final int kGameStateDisconnected = 9;

	String g_strCurApps;
	int g_iCurApps;

	boolean g_bOnMenu;
	int g_iEmoticonDepth;

	NumberPopup emoticonMe;
	NumberPopup emoticonOpp;

	boolean g_bPlayedOnce;
	boolean g_bNeedToSignInAfterInitApp;

	float g_fSandWatchTime;
	boolean g_bCancelAutomatch;
	boolean g_bAutoMatching;
	boolean g_bStartOnlineMatch;
	boolean g_bAIOnlineMode;
	boolean g_bShowMoreApps;

	boolean g_bGoToRate;
	boolean g_bShownRateIcon;
	boolean g_bWantToReset;

	int g_iEmoticonCount;
	boolean g_bWantToExit;
	float[] g_fExitShift;
	int g_spAppListIdx;
	int g_spCloseInfoIdx;
	int g_spMusicIdx;
	int g_spSoundIdx;
	int g_spLeaderboardTabIdx;
	int g_spCommunityTabIdx;
	int g_spNotationTabIdx;
	int g_spOptionsTabIdx;
	int g_spProfileTabIdx;
	int g_spSignInIdx;
	int g_spSignOutIdx;
	int g_spResetIdx;
	int g_spExitYesIdx;
	int g_spExitNoIdx;
	int g_spBottomLeftIdx;
	int g_spButtonLeftIdx;
	int g_spBottomRightIdx;
	int g_spButtonRightIdx;
	int g_spTopLeftIdx;
	int g_spTopRightIdx;
	int g_spRateIdx;
	int g_spRematchIdx;
	int g_spOfflineIdx;
	int g_spOnlineIdx;
	int g_spExitIdx;
	int g_spAchievementIdx;
	int g_spEmoticon1Idx;
	int g_spEmoticon2Idx;
	int g_spEmoticon3Idx;
	int g_spBackToMenuIdx;
	int g_spToggleMenuIdx;
	int g_spToggleMenuTopIdx;
	int g_spMyInfoIdx;
	int g_spCancelSearchIdx;
	int g_spChannelIdx;
	int g_spScrollIdx;
	int g_spTileIdx;
	int g_spNotationKeepIdx;
	int g_spNotationViewIdx;
	int g_spNotationAskIdx;
	int g_spNotationExitIdx;
	int g_spNotationFirstIdx;
	int g_spNotationPrevIdx;
	int g_spNotationNextIdx;
	int g_spNotationLastIdx;
	
	int g_spOppInfoIdx;
	
	LeaderboardScroll tabinfoLeaderboard;
	NotationScroll tabinfoNotation;
	RoomListManager tabinfoRoom;
	ValueCounter nv;

	boolean g_bWantToFinish;
	boolean g_bWantToExitWatch;
	boolean g_bWatchGame;
	boolean g_bWatchGameEnded;
	int g_iOffLose;
	int g_iOffWin;
	int g_iOffDraw;
	
	boolean g_bShowAchievements;
	boolean g_bUnlockAchievement;
	
	RankChangePopup toast = null;

	String[] g_strCountryName;
	
	boolean g_bSendGameOver;
	byte g_iEmoticonToSend;
	
	boolean g_bWantToChannel;
	boolean g_bUpdateRoomList;
	boolean g_bClearFirebaseRoom;
	boolean g_bDataChange;
	boolean g_bLeftToRight;
	
	StringBuffer strBuffer;

	String g_strCountry;
	
	String[] g_strRating;
	
	boolean g_bNeedBackUp;
	float g_fLastEmoticonTime;
	float g_fDT;
	
	int g_iFrameCount = 0;
	boolean g_bLoadMoreLeaderboard;
	boolean g_bWantToRefreshHighScore;
	long g_lSubmitHighScore;
	String g_strSubmitHighScore;

	boolean g_bWantToRematch;
	Map<String, Object> dataSnapshot;
	boolean g_bNeedBackUpNow;
	
	String[] g_strEmoticon;
	
	int g_iStartOnlineSignal;
	
	int g_iShowingInfo;
	
	int g_iEarlyGiveUp;
	ArrayList<Pair<Integer,String>> sudAppList;
	boolean g_bWantToSignIn;
	boolean g_bWantToSignOut;
	boolean g_bWantToRate;
	
	public GameScreen(Game game) {
		super(game);
		activity = (GameActivity) game;
		g_pad = new ScreenPadSet();
		guiCam = new GuiCamera(glGraphics);
		guiCam.setViewportAndMatrices();
		batcher = new SpriteBatcher(glGraphics, 150);
		fontWhite = new WhiteFont(batcher);
		fontYellow = new YellowFont(batcher);
		g_fAppTime = 0.f;

		GL10 gl = glGraphics.getGL();
		// The virtual screen is always 800 units high and its width follows the device aspect
		// ratio. For example, a 1920x1080 display gives g_fSW = 1920*800/1080 ≈ 1422.2 and g_fCW ≈
		// 711.1.
		g_fSW = glGraphics.getWidth() * 800.f / glGraphics.getHeight();
		g_fSH = 800.f;
		g_fCW = g_fSW/2.f;
		g_fCH = g_fSH/2.f;
		queue = new MoveQueue();

		// Scaling by 800/height keeps text sizes in the same virtual units as the sprites. A
		// 1080-pixel-high display gives a factor of about 0.741.
		glText = new FontRenderer(glGame, batcher, 800.f/glGraphics.getHeight());
		glTextThin = new FontRenderer(glGame, batcher, 800.f/glGraphics.getHeight(), true);

		// Enable texturing
		gl.glEnable(GL10.GL_TEXTURE_2D);

		// Enable blending
		gl.glEnable(GL10.GL_BLEND);
		// Source colour is added unscaled, so textures are expected to carry premultiplied alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		changeGameMode(GAMEMODE_LOADING);
	}
	
	private void BeginFontColor() {
		// Tints everything drawn after it. Each call must be followed by EndFontColor, or later
		// sprites keep the tint.
		glGraphics.getGL().glColor4f(0.89f, 0.87f, 0.78f, 1f);
	}

	private void EndFontColor() {
		glGraphics.getGL().glColor4f(1f, 1f, 1f, 1f);
	}

	private void processCommunity() {

		if(g_pad.GetClicked(g_spChannelIdx)) {
			g_bWantToChannel = true;
			return;
		}
		if(g_pad.GetClicked(g_spNotationAskIdx)) {
			// watch game
			if(tabinfoRoom.index >= 0 && tabinfoRoom.index < tabinfoRoom.maxindex && tabinfoRoom.roomList != null && tabinfoRoom.roomList.get(tabinfoRoom.index) != null){
				RoomInfo ri = tabinfoRoom.roomList.get(tabinfoRoom.index);
				nv.bChanged = false;
				nv.index = tabinfoRoom.index;
				nv.cur = 0;
				// The replay counter is reset to the start of this room's notation before the
				// board is rebuilt from it.
				nv.max = ri.n.getLength();
				ri.n.bIamWhite = false;
				initGameNotation(false);
				board.bAnimate = false;
				if(nv.cur < nv.max){
					if(nv.bChanged){	// notation changed, reinstall game
						board.bAnimate = false;
						goBackToStateOnNotation(nv.cur);
						board.bAnimate = true;
						nv.bChanged = false;
						return;
					} else {
						// Every recorded move is replayed with animation off, so watching starts
						// at the latest position. Animation is turned back on only after the loop.
						while(nv.cur < nv.max){//redo to cur
							board.bAnimate = false;
							final Notation ntemp = ri.n;
							// Squares are stored as x*8+y. For example, 19 gives x=2, y=3. The
							// lsoo entry is set on the board before iPutStone places the soo
							// entry.
							board.iLX = ntemp.lsoo[nv.cur]/8;
							board.iLY = ntemp.lsoo[nv.cur]%8;
							iPutStone(false, ntemp.soo[nv.cur]/8, ntemp.soo[nv.cur]%8, false);
							nv.cur++;
						}
						board.bAnimate = true;
						g_bFlipping = true;
					}
				}
				board.bAnimate = true;
				board.bAiMode = false;
				changeGameMode(GAMEMODE_WATCH_GAME);
				g_bWatchGameEnded = false;
				g_bWatchGame = true;
			}
			return;
		}
		final ScreenPad pad = g_pad.m_ScreenPad[g_spScrollIdx];
		if(pad.isClicked) {
			// A touch counts as a tap only when the start and current y differ by less than 10
			// units either way. Anything larger is handled as a drag.
			if(pad.sy-pad.cy < 10.f && pad.cy-pad.sy < 10.f){//tap: pick the row under the touch
				// Rows are 70 units tall, offset by 220 from the touch origin. For example, cy=300
				// and scrollLast=140 give (300+140+220)/70 = 9.
				int i = ((int)(pad.cy+tabinfoRoom.scrollLast+220.f)) / 70;
				if(i >= 0 && i <= tabinfoRoom.maxindex){
					tabinfoRoom.index = i;
				}
				if(tabinfoRoom.index < tabinfoRoom.maxindex){
					g_pad.GetClicked(g_spScrollIdx);
				}
			} else {//drag
				// Six rows fit on screen, so shorter lists never scroll. The bottom limit is
				// maxindex*70-464; with 10 rooms that is 236.
				if(tabinfoRoom.maxindex > 6) {
					tabinfoRoom.scroll = tabinfoRoom.scrollLast + pad.sy - pad.cy;
					if(tabinfoRoom.scroll > tabinfoRoom.maxindex*70 - 464) tabinfoRoom.scroll = tabinfoRoom.maxindex*70 - 464;
					if(tabinfoRoom.scroll < 0) {
						// pulled past the top: ask for a fresh room list
						if(tabinfoRoom.scroll < -70.f) {
							g_bUpdateRoomList = true;
						}
						tabinfoRoom.scroll = 0;
					}
					tabinfoRoom.scrollLast = tabinfoRoom.scroll;
				}
			}
			pad.isClicked = false;
		}
		
		if(pad.isOn){
			if(tabinfoRoom.maxindex > 6){
				// Velocity is the average of the previous velocity and this frame's movement. This
				// smooths out jitter in the finger's motion.
				tabinfoRoom.scrollV = .5f*(tabinfoRoom.scrollV + (tabinfoRoom.scrollLast+pad.sy-pad.cy - tabinfoRoom.scroll));
				tabinfoRoom.scroll = tabinfoRoom.scrollLast + pad.sy - pad.cy;
			}
		} else {
			// After release the list keeps gliding, losing 5% speed per frame. Once the speed is
			// within ±1 it stops.
			tabinfoRoom.scroll += tabinfoRoom.scrollV;
			if(tabinfoRoom.scrollV > 1 || tabinfoRoom.scrollV < -1) tabinfoRoom.scrollV *= .95f;
			else tabinfoRoom.scrollV = 0;
			if(tabinfoRoom.scroll > tabinfoRoom.maxindex*70 - 464) tabinfoRoom.scroll = tabinfoRoom.maxindex*70 - 464;
			if(tabinfoRoom.scroll < 0) tabinfoRoom.scroll = 0;
			tabinfoRoom.scrollLast = tabinfoRoom.scroll;
		}
		
		
	}

	private void processExit() {
		if(g_pad.GetClicked(g_spExitYesIdx)) {
			g_bWantToFinish = true;
		} else if(g_pad.GetClicked(g_spExitNoIdx)) {
			changeGameMode(g_iLastGameMode);
			g_fModeTime = 1.0f;
		} else if(g_pad.GetClicked(g_spAppListIdx)) {
			g_bShowMoreApps = true;
		}
	}

	private void processOffline() {
		gameFrameMove();
		
		if(g_pad.GetClicked(g_spMyInfoIdx)) {
			if(g_iShowingInfo == 1) g_iShowingInfo = 0;
			else g_iShowingInfo = 1;
		}
		
		if(g_pad.GetClicked(g_spTopLeftIdx)){
			onOffFinished(GAMEOVER_GIVEUP_OPP);
		} else if(g_pad.GetClicked(g_spTopRightIdx)) {
			toggleMenu();
		}
		else if(g_pad.GetClicked(g_spBottomLeftIdx)){
			onOffFinished(GAMEOVER_GIVEUP_ME);
		} else if(g_pad.GetClicked(g_spBottomRightIdx)) {
			toggleMenu();
		} else if(g_pad.GetClicked(g_spToggleMenuIdx)) {
			toggleMenu();
		} else if(g_pad.GetClicked(g_spToggleMenuTopIdx)) {
			toggleMenu();
		}
	}
	
	private void processOnline() {
		// An opponent move is taken only when no flip animation is running, and at most one per
		// frame. The lock is on the queue object, so this read cannot interleave with other code
		// holding that same lock.
		if(g_bFlipping == false) {
			synchronized (queue) {
				final MoveEntry ptr = queue.getMove();
				if(ptr != null) {
					onOpponentPutStone(ptr.f, ptr.t, ptr.time);
				}
			}
		}
		
		gameFrameMove();

		processEmoticon();

		if(g_bAIOnlineMode && board.bAiTurn) {
			if(board.ai.bPutTheGO(g_fDT, g_bFlipping)){
				processAI();
			}
		}

		// The reason sent is from the opponent's side (their opponent timed out), while the local
		// end is recorded as my timeout. There is no return here, so the rest of this frame still
		// runs.
		if(board.me.fTimeLeft < 0.f) {
			g_iGameOverReason = GAMEOVER_TIMEOVER_OPP;
			g_bSendGameOver = true;
			onMultiFinished(GAMEOVER_TIMEOVER_ME);
		}
		// The opponent is treated as having given up only after their clock is 13 seconds past
		// zero.
		if(board.opp.fTimeLeft < -13.f) {
			onMultiFinished(GAMEOVER_GIVEUP_OPP);
			return;
		}

		if(g_pad.GetClicked(g_spMyInfoIdx)) {
			if(g_iShowingInfo == 1) {
				g_iShowingInfo = 0;
			} else {
				g_iShowingInfo = 1;//my info
			}
		}
		if(g_pad.GetClicked(g_spOppInfoIdx)) {
			if(g_iShowingInfo == 2) {
				g_iShowingInfo = 0;
			} else {
				g_iShowingInfo = 2;// opp info
			}
		}
		if(g_pad.GetClicked(g_spButtonLeftIdx)){
			// As with the timeout above, the sent reason is the mirror of the local one.
			g_iGameOverReason = GAMEOVER_GIVEUP_OPP;
			g_bSendGameOver = true;
			onMultiFinished(GAMEOVER_GIVEUP_ME);
		}
		else if(g_pad.GetClicked(g_spButtonRightIdx)){
			toggleMenu();
		}
		else if(g_pad.GetClicked(g_spToggleMenuIdx)){
			toggleMenu();
		} else if(g_pad.GetClicked(g_spBackToMenuIdx)){
			// When the emoticon submenu is open, Back first closes it to the top level instead of
			// closing the whole menu.
			if(g_bOnMenu && g_iEmoticonDepth > 0) g_iEmoticonDepth = 0;
			else toggleMenu();
		}
	}

	private void processWatchGame() {
		// The room list can change while a game is being watched. A missing room sends the player
		// back to the community tab and asks for a fresh list.
		if(nv.index >= tabinfoRoom.roomList.size())
			return;
		Notation ntemp1;
		try{
			ntemp1 = tabinfoRoom.roomList.get(nv.index).n;
		} catch(Exception exception) {
			//no room exists
			g_bUpdateRoomList = true;
			changeGameMode(GAMEMODE_TAB_COMMUNITY);
			return;
		}
		
		if(ntemp1 == null) return;
		
		gameFrameMove();
		
		if(g_pad.GetClicked(g_spNotationNextIdx)) {
			board.bAnimate = true;

			// When the notation changed, a step button only rebuilds the board at the current
			// move. It does not advance or go back.
			if(nv.bChanged) {	// notation changed, reinstall game
				board.bAnimate = false;
				goBackToStateOnNotation(nv.cur, ntemp1);
				board.bAnimate = true;
				nv.bChanged = false;
				
			} else {
				if(nv.cur < nv.max){
					final Notation ntemp = ntemp1;
					board.iLX = ntemp.lsoo[nv.cur]/8;
					board.iLY = ntemp.lsoo[nv.cur]%8;
					iPutStone(false, ntemp.soo[nv.cur]/8, ntemp.soo[nv.cur]%8, false);
					nv.cur++;
					board.bAnimate = true;
					g_bFlipping = true;
				}
			}
		} else if(g_pad.GetClicked(g_spNotationLastIdx)) {
			board.bAnimate = false;
			// Last replays all remaining moves instantly, then re-enables animation.
			if(nv.cur < nv.max){
				if(nv.bChanged) {	// notation changed, reinstall game
					board.bAnimate = false;
					goBackToStateOnNotation(nv.cur, ntemp1);
					board.bAnimate = true;
					nv.bChanged = false;
					
				} else {
					while(nv.cur < nv.max){//redo to cur
						board.bAnimate = false;
						final Notation ntemp = ntemp1;
						board.iLX = ntemp.lsoo[nv.cur]/8;
						board.iLY = ntemp.lsoo[nv.cur]%8;
						iPutStone(false, ntemp.soo[nv.cur]/8, ntemp.soo[nv.cur]%8, false);
						nv.cur++;
					}
					board.bAnimate = true;
					g_bFlipping = true;
				}
			}
			board.bAnimate = true;
		} else if(g_pad.GetClicked(g_spNotationFirstIdx)) {
			if(nv.bChanged) {	// notation changed, reinstall game
				board.bAnimate = false;
				goBackToStateOnNotation(nv.cur, ntemp1);
				board.bAnimate = true;
				nv.bChanged = false;
			} else {
				// First resets to the opening position without replaying any moves.
				initGameNotation(ntemp1.bIamWhite);
				nv.cur = 0;
				board.bAnimate = true;
			}
		} else if(g_pad.GetClicked(g_spNotationPrevIdx)) {
			board.bAnimate = false;
			if(nv.bChanged) {	// notation changed, reinstall game
				goBackToStateOnNotation(nv.cur, ntemp1);
				nv.bChanged = false;
				board.bAnimate = true;
			} else {
				// At the first move, Prev does nothing. Otherwise the board is rebuilt at one move
				// earlier.
				if(nv.cur < 1) return;
				goBackToStateOnNotation(nv.cur - 1, ntemp1);
				board.bAnimate = true;
			}
		} else if(g_pad.GetClicked(g_spNotationExitIdx)) {
			g_bWantToExitWatch = true;
		}
	}

}

/*
 * Drives an 8x8 board game screen as one frame-driven state machine. present runs once per frame:
 * it clamps the frame time, calls the process and render pair for the current g_iGameMode, then
 * handles the bottom tabs, room-list data and a pending online start. changeGameMode is the single
 * place that switches modes; it records the previous mode, restarts g_fModeTime (which every
 * slide, fade and blink animation reads) and activates only the pads that mode accepts. onTouch
 * maps raw touches into a centred view 800 units high and feeds g_pad, whose click flags the
 * process methods consume. Requests leave as boolean flags, and moves arrive through the queue,
 * startOnlineGame and watchGameNext.
 */
package com.obvora.drcheckers;

import android.content.res.Resources;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.obvora.drcheckers.tool.LeaderboardScroll;
import com.obvora.drcheckers.tool.MoveEntry;
import com.obvora.drcheckers.tool.MoveQueue;
import com.obvora.drcheckers.tool.NotationScroll;
import com.obvora.drcheckers.tool.NumberPopup;
import com.obvora.drcheckers.tool.PlayerRecord;
import com.obvora.drcheckers.tool.RankChangePopup;
import com.obvora.drcheckers.tool.RoomInfo;
import com.obvora.drcheckers.tool.RoomListManager;
import com.obvora.drcheckers.tool.ScreenPad;
import com.obvora.drcheckers.tool.ScreenPadSet;
import com.obvora.drcheckers.tool.ValueCounter;
import com.obvora.framework.Game;
import com.obvora.framework.RatingMath;
import com.obvora.framework.Util;
import com.obvora.framework.impl.Screen;

import graphics.BitmapFont;
import graphics.FontRenderer;
import graphics.GuiCamera;
import graphics.SpriteBatcher;
import graphics.WhiteFont;
import graphics.YellowFont;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * Also a touch listener: SetTouchListener registers it on a view, so every MotionEvent for that
 * view reaches onTouch, which converts it into pad events.
 */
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
	
	/**
	 * Current mode, one of the GAMEMODE values. Most code compares it against bare literals (1
	 * offline, 2 online, 4 online ending, 11 watching and so on), so renumbering a mode also means
	 * changing those literals. The numeric order matters too: changeGameMode slides a new tab in
	 * from the right when its number is higher than the previous one.
	 */
	int g_iGameMode;
	/**
	 * Mode that was active before the last changeGameMode. The exit dialog draws that tab
	 * underneath itself and returns to it when the user answers No.
	 */
	int g_iLastGameMode;
	/**
	 * Set to 100 once loading finishes. From then on present handles the cancel-search and tab
	 * pads, and onSurfaceChanged lays the pads out again, because pad indices only become valid in
	 * initApp.
	 */
	int g_iLoadingState;
	
	/**
	 * Reason reported to the opponent when g_bSendGameOver is raised. It is written from the
	 * opponent's point of view: a local resign stores GAMEOVER_GIVEUP_OPP while the local result
	 * is GAMEOVER_GIVEUP_ME.
	 */
	int g_iGameOverReason;
	/**
	 * Exit codes passed to onMultiFinished and onOffFinished. Those methods map 3 and 5 to a win,
	 * 6 to a draw, 7 to a win only for the black player and 8 only for the white player, and 1 to
	 * a piece count comparison. Every other code counts as a loss.
	 */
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
	
	/**
	 * Virtual screen size. The height is fixed at 800 units, the width follows the aspect ratio,
	 * and the last two fields are the halves. For a 1080x1920 display, g_fSW = 1080*800/1920 =
	 * 450, so g_fCW = 225 and g_fCH = 400.
	 */
	float g_fSW, g_fSH, g_fCW, g_fCH;
	/**
	 * Seconds since the last toggleMenu. renderDashBoards uses it to time the slide between the
	 * dashboard and the menu. gameFrameMove advances it.
	 */
	float g_fMenuToggleTime;
	/**
	 * Scale used both for drawing the board and for the tile hit test. It is 0.9 on views wider
	 * than 576 units; otherwise it is g_fCW/320, so the 640-unit board exactly fills the screen
	 * width.
	 */
	float g_fBoardRatio;
	/**
	 * Seconds since the current mode started. changeGameMode resets it to 0, or to 1 for the exit
	 * mode. present adds the raw frame delta each frame.
	 */
	float g_fModeTime;
	
	
	/**
	 * Every touch pad lives here. Each g_sp...Idx field below holds the index that AddPad returned
	 * for one pad.
	 */
	public ScreenPadSet g_pad;
	
	/**
	 * Localized suffixes appended to win, loss and draw counts when the stat strings are built.
	 */
	String g_strG;
	String g_strW;
	String g_strL;
	String g_strD;
	
	GameActivity activity;
	
	CheckersBoard board;

	/**
	 * True while the board is still animating the last move; gameFrameMove copies it from
	 * board.bUpdate each frame. Incoming online moves wait while it is set, and move hints are
	 * hidden.
	 */
	boolean g_bFlipping;

	/*
	 * online
	 */
	final MoveQueue queue;
	/**
	 * Outgoing move filled in by iPutStone. g_iInfoToSend = 1 marks it as ready, g_iInfoToSend2
	 * holds the source square and g_iInfoToSend3 the destination square, each packed as x*8+y.
	 */
	int g_iInfoToSend, g_iInfoToSend2, g_iInfoToSend3;
	/**
	 * Raised by onMultiFinished after a scored game so that the updated player record gets sent.
	 */
	boolean g_bSendMyInfo;

	public boolean g_bDeleteRoomList;

	float g_fAppTime;

	/**
	 * Online session state, one of the kGameState values. States 0 and 9 hide the opponent's flag,
	 * name, rating and info panel and disable rematch. States 7 and 8 show rematch messages on the
	 * ending screen.
	 */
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

	/**
	 * Title and index of the app shown in the loading screen footer, picked at random when loading
	 * mode starts.
	 */
	String g_strCurApps;
	int g_iCurApps;

	/**
	 * Whether the in-game menu replaces the dashboard. toggleMenu flips it; entering modes 1, 3
	 * and 4 and PrepareOnlineGame clear it.
	 */
	boolean g_bOnMenu;
	/**
	 * 0 shows the three emoticon groups; 1 to 3 means that group is open and its three emoticons
	 * are shown.
	 */
	int g_iEmoticonDepth;

	NumberPopup emoticonMe;
	NumberPopup emoticonOpp;

	boolean g_bPlayedOnce;
	boolean g_bNeedToSignInAfterInitApp;

	/**
	 * Seconds the matchmaking hourglass has been running. present advances it only while
	 * g_bAutoMatching is set.
	 */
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
	/**
	 * Slide offsets for the three rows of the exit screen's app grid. They start at 0 and ease
	 * toward 600.
	 */
	float[] g_fExitShift;
	/**
	 * Pad indices are returned by g_pad.AddPad in initApp. Until then every one of them is 0,
	 * which is why pad layout and the global tab handling wait for loading to finish.
	 */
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
	
	/**
	 * List state for the leaderboard, saved-game and live-room tabs: selected index, entry count,
	 * and scroll offset with its last value and velocity.
	 */
	LeaderboardScroll tabinfoLeaderboard;
	NotationScroll tabinfoNotation;
	RoomListManager tabinfoRoom;
	/**
	 * Replay cursor shared by saved-game replay and game watching. index selects the game, cur
	 * counts the moves applied, max is the number available, and bChanged is set once the user has
	 * made a move off the recorded line.
	 */
	ValueCounter nv;

	boolean g_bWantToFinish;
	boolean g_bWantToExitWatch;
	boolean g_bWatchGame;
	boolean g_bWatchGameEnded;
	/**
	 * Session win, loss and draw counts for local two-player play. They are reset when a new local
	 * game starts from the profile tab.
	 */
	int g_iOffLose;
	int g_iOffWin;
	int g_iOffDraw;
	
	boolean g_bShowAchievements;
	boolean g_bUnlockAchievement;
	
	/**
	 * Rank popup. present updates it every frame but only shows it in mode 4.
	 */
	RankChangePopup toast = null;

	String[] g_strCountryName;
	
	boolean g_bSendGameOver;
	byte g_iEmoticonToSend;
	
	boolean g_bWantToChannel;
	boolean g_bUpdateRoomList;
	boolean g_bClearFirebaseRoom;
	boolean g_bDataChange;
	/**
	 * Direction of the tab slide-in. changeGameMode sets it when the new mode number is higher
	 * than the old one, and the tabs then enter from the right.
	 */
	boolean g_bLeftToRight;
	
	StringBuffer strBuffer;

	String g_strCountry;
	
	String[] g_strRating;
	
	boolean g_bNeedBackUp;
	float g_fLastEmoticonTime;
	float g_fDT;
	
	/**
	 * Frames counted during loading: frame 3 loads the assets and frame 4 runs initApp.
	 */
	int g_iFrameCount = 0;
	boolean g_bLoadMoreLeaderboard;
	boolean g_bWantToRefreshHighScore;
	long g_lSubmitHighScore;
	String g_strSubmitHighScore;

	boolean g_bWantToRematch;
	Map<String, Object> dataSnapshot;
	boolean g_bNeedBackUpNow;
	
	String[] g_strEmoticon;
	
	/**
	 * Set by startOnlineGame: 1 when this side moves first, 2 otherwise. present consumes it on
	 * its next frame and starts the match.
	 */
	int g_iStartOnlineSignal;
	
	/**
	 * Which info panel renderInfo draws: 0 none, 1 mine, 2 the opponent's. A tap on the board
	 * while a panel is open only closes it.
	 */
	int g_iShowingInfo;
	
	/**
	 * Rated online games that ended before stone 12. At 2 or more, the rematch button no longer
	 * raises a rematch request.
	 */
	int g_iEarlyGiveUp;
	/**
	 * Apps for the exit screen as (icon index, caption) pairs. The list is shuffled on entering
	 * exit mode, and its first nine entries fill the 3x3 grid.
	 */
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
		// Work in a virtual space 800 units high whose width follows the aspect ratio, so sprites
		// are never stretched. onSurfaceChanged and initApp repeat this calculation.
		g_fSW = glGraphics.getWidth() * 800.f / glGraphics.getHeight();
		g_fSH = 800.f;
		g_fCW = g_fSW/2.f;
		g_fCH = g_fSH/2.f;
		queue = new MoveQueue();

		// Both font renderers receive 800/height, the number of virtual units per pixel, so text
		// uses the same coordinates as sprites.
		glText = new FontRenderer(glGame, batcher, 800.f/glGraphics.getHeight());
		glTextThin = new FontRenderer(glGame, batcher, 800.f/glGraphics.getHeight(), true);

		// Enable texturing
		gl.glEnable(GL10.GL_TEXTURE_2D);

		// Enable blending
		gl.glEnable(GL10.GL_BLEND);
		// Premultiplied-alpha blending adds the source colour unchanged. That is why the code
		// fades a sprite by setting all four glColor4f channels to the same value, as
		// TimeBreatheWindow does.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Start in loading mode. present then spreads asset loading and initApp over the following
		// frames.
		changeGameMode(GAMEMODE_LOADING);
	}
	
	/**
	 * Tints the text drawn after it a warm off-white. Each call is paired with EndFontColor, which
	 * restores white, because the GL colour stays in force for every later sprite and text draw.
	 */
	private void BeginFontColor() {
		glGraphics.getGL().glColor4f(0.89f, 0.87f, 0.78f, 1f);
	}

	private void EndFontColor() {
		glGraphics.getGL().glColor4f(1f, 1f, 1f, 1f);
	}

	/**
	 * Input for the live room tab. The channel and watch buttons each end the frame's handling;
	 * otherwise taps on the list select a row, and drags and flicks scroll it with inertia.
	 */
	private void processCommunity() {

		if(g_pad.GetClicked(g_spChannelIdx)) {
			g_bWantToChannel = true;
			return;
		}
		if(g_pad.GetClicked(g_spNotationAskIdx)) {
			// watch game
			if(tabinfoRoom.index >= 0 && tabinfoRoom.index < tabinfoRoom.maxindex && tabinfoRoom.roomList != null && tabinfoRoom.roomList.get(tabinfoRoom.index) != null){
				RoomInfo ri = tabinfoRoom.roomList.get(tabinfoRoom.index);
				// Point the replay cursor at the chosen room, starting at move 0 and running up to
				// the room's current notation length.
				nv.bChanged = false;
				nv.index = tabinfoRoom.index;
				nv.cur = 0;
				nv.max = ri.n.getLength();
				ri.n.bIamWhite = false;
				// Reset to the starting position seen from black's side (bIamWhite was forced to
				// false above). Then, with nv.bChanged just cleared, every recorded move is
				// replayed without animation so the viewer joins at the latest move.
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
						// Moves are stored as a source square in lsoo and a destination in soo,
						// both packed as x*8+y; 29, for example, is x=3, y=5. The source goes into
						// board.iLX/iLY before iPutStone is given the destination.
						while(nv.cur < nv.max){//redo to cur
							board.bAnimate = false;
							final Notation ntemp = ri.n;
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
				// Entering watch mode swaps the tab pads for the replay buttons. processWatchGame
				// takes over on the next frame.
				changeGameMode(GAMEMODE_WATCH_GAME);
				g_bWatchGameEnded = false;
				g_bWatchGame = true;
			}
			return;
		}
		// The scroll pad covers the list. isClicked marks a touch that has just ended on it, isOn
		// a finger that is still down; sy is the y where the touch began and cy the current y.
		final ScreenPad pad = g_pad.m_ScreenPad[g_spScrollIdx];
		if(pad.isClicked) {
			if(pad.sy-pad.cy < 10.f && pad.cy-pad.sy < 10.f){//tap: pick the row under the touch
				// Map the tap to a row: rows are 70 units apart, and the list origin is offset by
				// 220 plus the scroll. For example, cy = -150 with scrollLast 0 gives (-150 + 220)
				// / 70 = 1, the second row.
				int i = ((int)(pad.cy+tabinfoRoom.scrollLast+220.f)) / 70;
				if(i >= 0 && i <= tabinfoRoom.maxindex){
					tabinfoRoom.index = i;
				}
				if(tabinfoRoom.index < tabinfoRoom.maxindex){
					g_pad.GetClicked(g_spScrollIdx);
				}
			} else {//drag
				// Dragging only scrolls when there are more than 6 rows. The maximum scroll is
				// maxindex*70 - 464, so 10 rooms allow 236 units.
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
		
		// While the finger is down, the scroll follows it and scrollV becomes half of (previous
		// velocity + this frame's movement). After release the list coasts by scrollV, which loses
		// 5% per frame until it is within 1 unit of zero and then stops. The scroll is always
		// clamped to 0..maxindex*70-464.
		if(pad.isOn){
			if(tabinfoRoom.maxindex > 6){
				tabinfoRoom.scrollV = .5f*(tabinfoRoom.scrollV + (tabinfoRoom.scrollLast+pad.sy-pad.cy - tabinfoRoom.scroll));
				tabinfoRoom.scroll = tabinfoRoom.scrollLast + pad.sy - pad.cy;
			}
		} else {
			tabinfoRoom.scroll += tabinfoRoom.scrollV;
			if(tabinfoRoom.scrollV > 1 || tabinfoRoom.scrollV < -1) tabinfoRoom.scrollV *= .95f;
			else tabinfoRoom.scrollV = 0;
			if(tabinfoRoom.scroll > tabinfoRoom.maxindex*70 - 464) tabinfoRoom.scroll = tabinfoRoom.maxindex*70 - 464;
			if(tabinfoRoom.scroll < 0) tabinfoRoom.scroll = 0;
			tabinfoRoom.scrollLast = tabinfoRoom.scroll;
		}
		
		
	}

	/**
	 * Exit dialog input. Yes raises g_bWantToFinish. No returns to the previous mode with
	 * g_fModeTime set to 1, which skips that tab's 0.2 s slide-in. A tap on the app grid raises
	 * g_bShowMoreApps.
	 */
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

	/**
	 * Local two-player game. gameFrameMove handles board taps, the clocks and animation, then the
	 * menu pads resign for either side. The top buttons belong to the player sitting opposite, so
	 * a top resign ends with GAMEOVER_GIVEUP_OPP, which is a win for the bottom player.
	 */
	private void processOffline() {
		gameFrameMove();
		
		// Toggles the bottom player's info panel.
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
	
	/**
	 * One frame of an online game: apply at most one opponent move, advance the board, handle
	 * emoticons, let the local AI move when g_bAIOnlineMode is set and it is its turn, enforce
	 * both clocks, then handle the info, resign and menu pads.
	 */
	private void processOnline() {
		// A new opponent move waits until the previous animation ends, and at most one is taken
		// per frame. The queue's monitor is held while the move is taken and applied.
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
			// processAI runs only on frames where board.ai.bPutTheGO accepts this frame time and
			// the current animation state.
			if(board.ai.bPutTheGO(g_fDT, g_bFlipping)){
				processAI();
			}
		}

		// My clock ran out. The opponent is told it won on time (the reason is stored from its
		// side) and the game ends locally as a loss. If the opponent's check below also fires in
		// the same frame, that call is ignored because this one has already left mode 2.
		if(board.me.fTimeLeft < 0.f) {
			g_iGameOverReason = GAMEOVER_TIMEOVER_OPP;
			g_bSendGameOver = true;
			onMultiFinished(GAMEOVER_TIMEOVER_ME);
		}
		// The opponent gets 13 seconds past zero, for example a clock reading of -13.5, before the
		// game is scored as its resignation.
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
		// Resign: the opponent is told it won by give-up, and the local result is a loss.
		if(g_pad.GetClicked(g_spButtonLeftIdx)){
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
			// Back inside an emoticon group returns to the group list; otherwise it closes the
			// menu.
			if(g_bOnMenu && g_iEmoticonDepth > 0) g_iEmoticonDepth = 0;
			else toggleMenu();
		}
	}

	/**
	 * Replay controls while watching a live room. The room is looked up by nv.index every frame
	 * because the list can change underneath the viewer. If the room is gone, the user returns to
	 * the room tab and a list refresh is requested.
	 */
	private void processWatchGame() {
		if(nv.index >= tabinfoRoom.roomList.size()) {
			g_bWantToExitWatch = true;
			return;
		}
		Notation ntemp1;
		try{
			// get throws when the list has shrunk below nv.index since the check above.
			ntemp1 = tabinfoRoom.roomList.get(nv.index).n;
		} catch(Exception exception) {
			//no room exists
			g_bUpdateRoomList = true;
			changeGameMode(GAMEMODE_TAB_COMMUNITY);
			return;
		}
		
		if(ntemp1 == null) return;
		
		gameFrameMove();
		
		// Next: if the user has moved pieces themselves, the board is first rebuilt to the
		// recorded position at nv.cur. Otherwise the recorded move at nv.cur is played with
		// animation.
		if(g_pad.GetClicked(g_spNotationNextIdx)) {
			board.bAnimate = true;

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
			if(nv.cur < nv.max || nv.bChanged){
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
				if(nv.cur < 1) return;
				goBackToStateOnNotation(nv.cur - 1, ntemp1);
				board.bAnimate = true;
			}
		} else if(g_pad.GetClicked(g_spNotationExitIdx)) {
			g_bWantToExitWatch = true;
		}
	}


	/**
	 * Draws the live room tab in layers: the list frame, the visible room rows with flags,
	 * ratings, labels, names and move counts, the board edge over the list, the bottom panel with
	 * the selected room's two players and the watch and channel buttons, and finally the tab bar.
	 */
	private void renderCommunity() {
		GL10 gl = glGraphics.getGL();
		Resources res = glGame.getResources();
		
		// Half-width of the panel: g_fCW, capped at 190.
		float fTabShiftedLimit = g_fCW;
		if(fTabShiftedLimit>190) fTabShiftedLimit = 190;
		
		renderBackground();
		
		float fX, fY;

		// slide-in offset while the tab is switching
		float fXs = 0;
		// During the first 0.2 s the panel slides 600 units at 3000 units per second, from the
		// right when g_bLeftToRight is set. At 0.1 s it is still 300 units off.
		if (g_fModeTime < 0.2f) {
			if(g_bLeftToRight) fXs = 600 - 3000*g_fModeTime;
			else fXs = -600 + 3000*g_fModeTime;
		}

		// channel list
		batcher.beginBatch(Assets.texUI);
		fX=0;
		fY = 291;
		batcher.drawSprite(fX+fXs, fY, Assets.sprUI[1]);
		batcher.drawSpriteScaled(fX+fXs, fY-244, 1, 223, Assets.sprUI[2]);
		batcher.endBatch();

		// room list
		for(int i=0;i<tabinfoRoom.maxindex;i++) {
			RoomInfo info;
			// A data update may replace the list mid-frame; drawing stops at the first index the
			// list no longer has.
			try {
				info = tabinfoRoom.roomList.get(i);
			} catch(Exception e) {
				break;	// not in sync
			}
			if (info == null) continue;
			
			// Row i is drawn at 70*i - 140 - scroll, the same spacing used by the tap mapping and
			// the scroll limits in processCommunity.
			fY = 70*i-140 - tabinfoRoom.scroll;
			
			// not visible
			if(fY<-210 || fY>330) {
				// Rows that lie above the frame are skipped. Rows are in increasing y, so once one
				// lies below the frame the rest do too and the loop ends.
				if (fY>330) break;
				continue;
			}

			// background
			batcher.beginBatch(Assets.texUI);
			int nBG = 30;
			if(i==tabinfoRoom.index) nBG = 31;
			batcher.drawSprite(fX+fXs,fY, Assets.sprUI[nBG]);
			batcher.endBatch();

			// flag
			batcher.beginBatch(Assets.world);
			float fRH = 15;
			float fFS = 0.65f;
			float fXa=fX-fTabShiftedLimit;
			batcher.drawSpriteScaled(fXa+fRH+fXs, fY-fRH, fFS, fFS,
					Assets.g_sprWorld[info.iWhiteCountry]);
			batcher.drawSpriteScaled(fXa+fRH+fXs, fY+fRH, fFS, fFS,
					Assets.g_sprWorld[info.iBlackCountry]);
			batcher.endBatch();

			glText.drawText(fXa+fRH+fXs+45, fY-fRH, info.cWhiteRating, 0, 20);
			glText.drawText(fXa+fRH+fXs+45, fY+fRH, info.cBlackRating, 0, 20);

			// Labels are drawn in amber and names in white, so the colour is reset in between.
			gl.glColor4f(1, 0.8f,0,1);

			glText.setBold(true);
			glText.drawText(fXa+fRH+fXs+90, fY-fRH, info.cWhiteLabel, 0, 20);
			glText.drawText(fXa+fRH+fXs+90, fY+fRH, info.cBlackLabel, 0, 20);
			glText.setBold(false);
			
			gl.glColor4f(1, 1,1,1);
			
			glText.drawTextFit(fXa+fRH+fXs+110, fY-fRH, info.cWhiteName, 1, 20, fTabShiftedLimit-40-50);
			glText.drawTextFit(fXa+fRH+fXs+110, fY+fRH, info.cBlackName, 1, 20, fTabShiftedLimit-40-50);

			glText.setBold(true);
			// The right-hand column shows a header above each room's move count.
			glText.drawText(fX+fTabShiftedLimit-15-10+fXs, fY-fRH, "Move", 0, 20);
			glText.drawText(fX+fTabShiftedLimit-15-10+fXs, fY+fRH, info.strNotationCount, 0, 20);
			glText.setBold(false);
		}
		
		// board
		batcher.beginBatch(Assets.texBoard);
		fX=160;
		fY=345;
		// The board edge is a single sprite, drawn at x = 160 and mirrored with scale -1 at x =
		// -160.
		batcher.drawSprite(fX, fY, Assets.sprBoard[2]);
		batcher.drawSpriteScaled(-fX, fY, -1, 1, Assets.sprBoard[2]);
		batcher.endBatch();
		
		// bottom tab
		batcher.beginBatch(Assets.texUI);
		fX=0;
		fY=301;
		batcher.drawSprite(fX+fXs, fY, Assets.sprCoverUI);

		fY = -287;
		batcher.drawSprite(fX+fXs,fY, Assets.sprUI[3]);
		fY = -221;
		batcher.drawSpriteScaled(fX+fXs, fY, 1, 45, Assets.sprUI[2]);	// center
		fY = -178;
		batcher.drawSprite(fX+fXs,fY, Assets.sprUI[53]);

		ScreenPad pad = g_pad.m_ScreenPad[g_spNotationAskIdx];
		float fi=0;
		// Pressed buttons are drawn shifted by 3 units on both axes, which gives a push-down
		// effect.
		if(pad.isOn) fi = 3;
		batcher.drawSprite(fX+pad.x +fXs+fi,pad.y+fi,Assets.sprUI[50]); // ask notation

		pad = g_pad.m_ScreenPad[g_spChannelIdx];
		fi=0;
		if(pad.isOn) fi = 3;
		batcher.drawSprite(fX+pad.x +fXs+fi,pad.y+fi,Assets.sprUI[40]); // channel
	
		batcher.endBatch();
		
		// Any error from a list that changed mid-frame is ignored; the selected room's names are
		// then simply missing for this frame.
		try {
			int k=tabinfoRoom.index;
			if(k>=0 && k<tabinfoRoom.maxindex && k<tabinfoRoom.roomList.size()) {
				RoomInfo roomInfo = tabinfoRoom.roomList.get(k);
				
				// your stone
				fX = 15;
				batcher.beginBatch(Assets.texBoard);
				// Stone sprite 10 sits beside the white player's name and sprite 21 beside the
				// black player's.
				batcher.drawSpriteScaled(-fTabShiftedLimit+fX+fXs, -254, 0.5f, 0.5f, Assets.sprStone[10]);
				batcher.drawSpriteScaled(-fTabShiftedLimit+fX+fXs, -214, 0.5f, 0.5f, Assets.sprStone[21]);
				batcher.endBatch();
				
				fX = -fTabShiftedLimit+35;
				glText.setBold(true);
				glText.drawTextFit(fX+fXs, -252, roomInfo.cWhiteName, 1, 20, fTabShiftedLimit-100);
				glText.drawTextFit(fX+fXs, -212, roomInfo.cBlackName, 1, 20, fTabShiftedLimit-100);
				glText.setBold(false);
			}
		} catch(Exception e){}

		// bottom text
		BeginFontColor();
		pad = g_pad.m_ScreenPad[g_spNotationAskIdx];
		fi=0;
		if(pad.isOn) fi = 3;
		glText.drawTextFit(pad.x + fXs+fi, pad.y + 44+fi, res.getString(R.string.WatchGame), 0, 20, 40);

		pad = g_pad.m_ScreenPad[g_spChannelIdx];
		fi=0;
		if(pad.isOn) fi = 3;
		glText.drawText(pad.x + fXs+fi, pad.y + 44+fi, res.getString(R.string.Channel), 0, 21);
		
		EndFontColor();
		
		renderBottomTab();
	}

	/**
	 * Exit dialog drawn over the tab it was opened from: that tab, a darkening overlay, the
	 * animated 3x3 app grid with captions and, one second after opening, the question with Yes and
	 * No.
	 */
	private void renderExit() {
		// Literal mode numbers: 7 leaderboard, 8 rooms, 9 saved games, 10 options; any other mode
		// falls back to the profile tab.
		switch (g_iLastGameMode) {
		case 7:
			renderLeaderboard();
			break;
		case 8:
			renderCommunity();
			break;
		case 9:
			renderTabNotation();
			break;
		case 10:
			renderOptions();
			break;
		default:
			renderTabProfile();
			break;
		}

		// changeGameMode set g_fModeTime to 1 for this mode, so dt counts seconds since opening.
		// The overlay alpha equals dt capped at 0.8, and the buttons appear once dt passes 1.
		float dt = g_fModeTime - 1.0f;
		GL10 gl = glGraphics.getGL();
		float fAlpha = dt;
		if(fAlpha>0.8f) fAlpha = 0.8f;
		gl.glColor4f(1.0f, 1.0f, 1.0f, fAlpha);
		batcher.beginBatch(Assets.texUI);
		batcher.drawSpriteScaled(0, 0, g_fCW+1, g_fCH+1, Assets.sprBlack);
		batcher.endBatch();
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		
		// buttons
		if(dt>1) {
			ScreenPad pad = g_pad.m_ScreenPad[g_spExitYesIdx];
			float fi=0;
			if(pad.isOn) fi = 3;
			batcher.drawSprite(pad.x +fi,pad.y+fi,Assets.sprUI[58]);

			pad = g_pad.m_ScreenPad[g_spExitNoIdx];
			fi=0;
			if(pad.isOn) fi = 3;
			batcher.drawSprite(pad.x +fi,pad.y+fi,Assets.sprUI[58]);
		}
		batcher.endBatch();
		
		// top icons
		float fX = 0;
		float fY = 0;

		float fCW = g_fSW;
		
		// Icon spacing is a third of the screen width, at most 140.
		float fIconSize = fCW/3;
		if(fIconSize>140) fIconSize = 140;
		
		// more apps: rows slide in one after another
		g_fExitShift[0] -= ((g_fExitShift[0]-600)*g_fDT*8 + 0.01f);
		// Each row eases toward 600. Every frame it moves 8 × frame time of its remaining distance
		// plus 0.01, so with a 1/60 s frame a row at 0 first moves about 80 units, and it is then
		// clamped at 600. Row 1 starts only once row 0 passes 500, and row 2 once row 1 does,
		// which staggers their entry.
		if(g_fExitShift[0]>600) g_fExitShift[0] = 600;
		if(g_fExitShift[0]>500) {
			g_fExitShift[1] -= ((-600+g_fExitShift[1])*g_fDT*8 + 0.01f);
			if(g_fExitShift[1]>600) g_fExitShift[1] = 600;
		}
		if(g_fExitShift[1]>500) {
			g_fExitShift[2] -= ((-600+g_fExitShift[2])*g_fDT*8 + 0.01f);
			if(g_fExitShift[2]>600) g_fExitShift[2] = 600;
		}
		
		// Hit test for the touched app: column and row are (coordinate + 225) / 150, clamped to
		// 0..2, giving a 450-unit grid centred on 0. For example, cx = 10 and cy = -100 give
		// column 1, row 0, app 1.
		int iCurrentApp=-1;
		if(g_pad.m_ScreenPad[g_spAppListIdx].isOn) {
			float fAppx = g_pad.m_ScreenPad[g_spAppListIdx].cx;
			float fAppy = g_pad.m_ScreenPad[g_spAppListIdx].cy;
			float fAppxx = (fAppx + 225)/150, fAppyy = (fAppy + 225)/150;
			int idx = (int)fAppxx;
			int idy = (int)fAppyy;
			if (idx < 0) idx = 0;
			if (idx > 2) idx = 2;
			if (idy < 0) idy = 0;
			if (idy > 2) idy = 2;
			iCurrentApp = idx+idy*3;
		}
		
		batcher.beginBatch(Assets.texLogo);
		// With their shifts at 600, rows rest at 400 - 600 = -200, 550 - 600 = -50 and 700 - 600 =
		// 100.
		fY = 400 - g_fExitShift[0];
		for(int i=0;i<3;i++) {
			float fi = 0;
			if(iCurrentApp == i) fi = 3;
			fX = i*fIconSize-fIconSize;
			
			int k=sudAppList.get(i).first;
			// Icon indices are clamped into sprAppIcons and never use entry 0, which the loading
			// screen draws separately.
			if(k<1) k=1;
			if(k>=Assets.sprAppIcons.length) k=Assets.sprAppIcons.length-1;
			batcher.drawSprite(fX+fi,fY+fi,Assets.sprAppIcons[k]);

			fi = 0;
			if(iCurrentApp == i+3) fi = 3;
			
			k=sudAppList.get(i+3).first;
			if(k<1) k=1;
			if(k>=Assets.sprAppIcons.length) k=Assets.sprAppIcons.length-1;
			
			batcher.drawSprite(fX+fi,550-g_fExitShift[1]+fi,Assets.sprAppIcons[k]);

			fi = 0;
			if(iCurrentApp == i+6) fi = 3;
			k=sudAppList.get(i+6).first;
			if(k<1) k=1;
			if(k>=Assets.sprAppIcons.length) k=Assets.sprAppIcons.length-1;
			batcher.drawSprite(fX+fi,700-g_fExitShift[2]+fi,Assets.sprAppIcons[k]);
		}
		batcher.endBatch();
		
		glText.drawCentered(0, 312-g_fExitShift[0], "More Apps");
		for(int i=0;i<3;i++) {
			float fi = 0;
			if(iCurrentApp == i) fi = 3;
			fX = i*fIconSize-fIconSize;
			
			String strCaption = sudAppList.get(i).second;
			glText.drawTextFit(fX+fi,400-g_fExitShift[0]+50+fi,strCaption,0,18,fIconSize*0.5f);

			fi = 0;
			if(iCurrentApp == i+3) fi = 3;
			strCaption = sudAppList.get(i+3).second;
			glText.drawTextFit(fX+fi,550-g_fExitShift[1]+50+fi,strCaption,0,18,fIconSize*0.5f);
			
			fi = 0;
			if(iCurrentApp == i+6) fi = 3;
			strCaption = sudAppList.get(i+6).second;
			glText.drawTextFit(fX+fi,700-g_fExitShift[2]+50+fi,strCaption,0,18,fIconSize*0.5f);
		}
		
		// buttons
		if(dt>1) {
			// The question and the Yes/No captions appear together with the button sprites, one
			// second after opening.
			glText.drawTextFit(0, 215, glGame.getString(R.string.AreYouSureToExit), 0, 24, g_fCW);
			gl.glColor4f(0.96862745f, 0.95686275f, 0.93333334f, 1.0f);
			ScreenPad pad = g_pad.m_ScreenPad[g_spExitYesIdx];
			float fi=0;
			if(pad.isOn) fi = 3;
			glText.drawCentered(pad.x + fi, pad.y+ fi, "Yes");

			pad = g_pad.m_ScreenPad[g_spExitNoIdx];
			fi=0;
			if(pad.isOn) fi = 3;
			glText.drawCentered(pad.x + fi, pad.y+ fi, "No");

			gl.glColor4f(1, 1,1,1);
		} 
	}
	
	/**
	 * Draws the watched game: board, top replay bar with move counter, bottom bar with piece
	 * counts, both players' names, labels and flags, and a blinking notice once the game has ended
	 * and the viewer is at its final move.
	 */
	private void renderWatchGame() {
		GL10 gl = glGraphics.getGL();
		int k=nv.index;
		// The room may have vanished since processWatchGame ran; in that case nothing is drawn
		// this frame.
		if (k < 0 || k >= tabinfoRoom.roomList.size()) return;
		
		RoomInfo roomInfo;
		try {
			roomInfo = tabinfoRoom.roomList.get(nv.index);
		} catch(Exception e) {
			return;
		} 
		
		renderBoard();
		
		// add background for down&up cover
		batcher.beginBatch(Assets.texUI);
		batcher.drawSprite(0, 344, Assets.sprUI[9]);
		batcher.drawSpriteRotated(0, -344, 180, Assets.sprUI[9]);

		float fi = 0;
		ScreenPad pad = g_pad.GetPadInfo(g_spNotationFirstIdx);
		fi = 0;
		if(pad.isOn) fi = 3;
		batcher.drawSprite(pad.x +fi,pad.y+fi,Assets.sprUI[71]);
		
		pad = g_pad.GetPadInfo(g_spNotationPrevIdx);
		fi = 0;
		if(pad.isOn) fi = 3;
		batcher.drawSprite(pad.x +fi,pad.y+fi,Assets.sprUI[70]);

		pad = g_pad.GetPadInfo(g_spNotationNextIdx);
		fi = 0;
		if(pad.isOn) fi = 3;
		batcher.drawSprite(pad.x +fi,pad.y+fi,Assets.sprUI[69]);

		pad = g_pad.GetPadInfo(g_spNotationLastIdx);
		fi = 0;
		if(pad.isOn) fi = 3;
		batcher.drawSprite(pad.x +fi,pad.y+fi,Assets.sprUI[68]);

		pad = g_pad.GetPadInfo(g_spNotationExitIdx);
		fi = 0;
		if(pad.isOn) fi = 3;
		batcher.drawSprite(pad.x+fi,pad.y+fi,Assets.sprUI[67]);

		// up down for center
		batcher.drawSprite(0,349,Assets.sprUI[59]);		// up
		batcher.drawSprite(0,-326,Assets.sprUI[47]);		// down

		float fScore = 0.3f;
		float fPad = 22;

		// White's count goes right of centre and black's left, in dark grey. endBatch is called
		// before each colour change so each batch of text is drawn in the colour meant for it.
		fontWhite.drawText(fPad, -340, Integer.toString(board.iNoWhite), 1, fScore);
		batcher.endBatch();
		
		gl.glColor4f(0.15f,0.15f,0.15f,1);
		fontWhite.drawText(-fPad, -340, Integer.toString(board.iNoBlack), 2, fScore);
		batcher.endBatch();
		gl.glColor4f(1, 1,1,1);

		// The current move number turns yellow while the board shows the user's own moves instead
		// of the record.
		if(nv.bChanged) {
			fontYellow.drawText(-10, 348, Integer.toString(nv.cur), 2, 0.5f);
		} else {
			fontWhite.drawText(-10, 348, Integer.toString(nv.cur), 2, 0.5f);
		}
		fontWhite.drawText(10, 348, Integer.toString(nv.max), 1, 0.5f);

		batcher.drawSprite(0,-325,Assets.sprUI[47]);		// down
		batcher.endBatch();
		
		// Name width is half of g_fCW minus 15, kept within 70..97. For example, g_fCW 225 gives
		// 97.5, which is capped to 97.
		float fLevelWidth = g_fCW*0.5f - 15;
		if (fLevelWidth < 70) fLevelWidth = 70;
		if (fLevelWidth > 97) fLevelWidth = 97;
		
		{
			gl.glColor4f(0.15f,0.15f,0.15f,1);
			glText.drawTextFit(-28, -312, roomInfo.cBlackName, 2, 20, fLevelWidth);
			glText.drawText(-94, -340, roomInfo.cBlackLabel, 2, 20);

			gl.glColor4f(1, 1,1,1);
			glText.drawTextFit(28, -312, roomInfo.cWhiteName, 1, 20, fLevelWidth);
			glText.drawText(94, -340, roomInfo.cWhiteLabel, 1, 20);

		}
		
		batcher.beginBatch(Assets.world);
		float fAS = 0.65f;
		batcher.drawSpriteScaled(-74, -340, fAS, fAS,
				Assets.g_sprWorld[roomInfo.iBlackCountry]);
		batcher.drawSpriteScaled(74, -340, fAS, fAS,
				Assets.g_sprWorld[roomInfo.iWhiteCountry]);
		batcher.endBatch();

		if (g_bWatchGameEnded && nv.cur == nv.max
				&& !nv.bChanged) {
			// The end notice blinks: it is shown during the first 0.7 of every second of
			// g_fModeTime, over a translucent band.
			gl.glColor4f(1, 1, 1, 0.7f);
			batcher.beginBatch(Assets.texUI);
			batcher.drawSpriteScaled(0, -204, g_fBoardRatio*320, 40, Assets.sprBlack);
			batcher.endBatch();
			gl.glColor4f(1, 1, 1, 1);
			if(g_fModeTime-(int)g_fModeTime<0.7f) {
				Resources res = glGame.getResources();
				glText.drawText(0, -204, res.getString(R.string.TheGameHasEnded), 0, 24);
			}
		}
	}

    // positions and sizes of all touch pads
	private void setPads() {
        // take care of pad
        if (g_pad == null) return;

        // tab
        float fTabW = g_fSW * 0.2f;
        // Tab spacing is a fifth of the screen width, at most 98. With g_fSW 450 the five tabs sit
        // at -180, -90, 0, 90 and 180.
        if (fTabW > 98.0f) fTabW = 98.0f;

        // The board pad spans the whole board, scaled by the same ratio as the tiles so that
        // gameFrameMove's tile mapping lines up.
        g_pad.set(g_spTileIdx, 0.0f, 0.0f, 320*g_fBoardRatio, 320*g_fBoardRatio);
        // Most x positions follow the screen edge on narrow screens and stop at a fixed value on
        // wide ones. The menu toggle, for example, sits at g_fCW - 12 capped at 210, so with g_fCW
        // 225 it is at 210.
        g_pad.set(g_spToggleMenuIdx, (g_fCW - 12.0f > 210.0f) ? 210.0f : g_fCW - 12.0f, 348.0f, 30.0f, 52.0f);
        g_pad.set(g_spToggleMenuTopIdx, (g_fCW - 12.0f > 210.0f) ? 210.0f : g_fCW - 12.0f, -348.0f, 30.0f, 52.0f);
        g_pad.set(g_spMyInfoIdx, (g_fCW - 44.0f > 173.0f) ? -173.0f : -(g_fCW - 44.0f), 355.0f, 60.0f, 60.0f);
        g_pad.set(g_spOppInfoIdx, (g_fCW - 44.0f > 173.0f) ? -173.0f : -(g_fCW - 44.0f), -355.0f, 60.0f, 60.0f);
        g_pad.set(g_spCloseInfoIdx, 0.0f, -60.0f, 190.0f, 180.0f);
        g_pad.set(g_spRematchIdx, -100.0f, 208.0f, 70.0f, 70.0f);
        g_pad.set(g_spExitIdx, 100.0f, 208.0f, 70.0f, 70.0f);
        g_pad.set(g_spProfileTabIdx, -fTabW*2, 352.0f, 34.0f, 48.0f);
        g_pad.set(g_spLeaderboardTabIdx, -fTabW, 352.0f, 34.0f, 48.0f);
        g_pad.set(g_spCommunityTabIdx, 0.0f, 352.0f, 34.0f, 48.0f);
        g_pad.set(g_spNotationTabIdx, fTabW, 352.0f, 34.0f, 48.0f);
        g_pad.set(g_spOptionsTabIdx, fTabW*2, 352.0f, 34.0f, 48.0f);
        // The play buttons hug the left edge at -g_fCW + 128 but never sit further left than -77.
        // With g_fCW 225 that gives -77; with g_fCW 150 it gives -22.
        g_pad.set(g_spOfflineIdx, (-g_fCW + 128.0f < -77.0f) ? -77.0f : (-g_fCW*1f + 128.0f), -238.0f, 160.0f, 56.0f);
        g_pad.set(g_spOnlineIdx, (-g_fCW + 128.0f < -77.0f) ? -77.0f : (-g_fCW*1f + 128.0f), -124.0f, 160.0f, 58.0f);
        g_pad.set(g_spAchievementIdx, (g_fCW - 32.0f > 164.0f) ? 164.0f : (g_fCW*1f - 32.0f), 114.0f, 50.0f, 50.0f);
        g_pad.set(g_spRateIdx, (g_fCW - 32.0f > 164.0f) ? 164.0f : (g_fCW*1f - 32.0f), 230.0f, 50.0f, 50.0f);
        g_pad.set(g_spScrollIdx, 0.0f, 56, 230, 230);
        g_pad.set(g_spNotationViewIdx, (g_fCW - 38.0f > 160.0f) ? 160.0f : (g_fCW*1f - 38.0f), -240, 40, 50);
        g_pad.set(g_spChannelIdx, (g_fCW - 38.0f > 160.0f) ? 160.0f : (g_fCW*1f - 38.0f), -240, 40, 50);
        // Ask sits 84 left of Channel in both branches: 76 vs 160 when capped, and g_fCW - 122 vs
        // g_fCW - 38 otherwise.
        g_pad.set(g_spNotationAskIdx, (g_fCW - 38.0f > 160.0f) ? 76.0f : (g_fCW*1f - 122.0f), -240, 40, 50);
        g_pad.set(g_spNotationKeepIdx, (g_fCW - 24.0f > 176.0f) ? -176.0f : -(g_fCW*1f - 24.0f), -360-8, 38, 38);
        g_pad.set(g_spNotationExitIdx, (g_fCW - 24.0f > 176.0f) ? 176.0f : (g_fCW*1f - 24.0f), -360-8, 38, 38);
        g_pad.set(g_spNotationFirstIdx, (g_fCW - 24.0f > 176.0f) ? -176.0f : (-g_fCW*1f + 24.0f), 348, 34, 38);
        // Prev and Next sit halfway between the centre and the First/Last buttons, moved 12 units
        // further out. With g_fCW 150, First is at -126 and Prev at (-126)*0.5 - 12 = -75.
        g_pad.set(g_spNotationPrevIdx, (g_fCW - 24.0f > 176.0f) ? -100.0f : ((-g_fCW*1f + 24.0f)*0.5f - 12.0f), 348, 34, 38);
        g_pad.set(g_spNotationNextIdx, (g_fCW - 24.0f > 176.0f) ? 100.0f : ((g_fCW*1f - 24.0f)*0.5f + 12.0f), 348, 34, 38);
        g_pad.set(g_spNotationLastIdx, (g_fCW - 24.0f > 176.0f) ? 176.0f : (g_fCW*1f - 24.0f), 348, 34, 38);
        g_pad.set(g_spButtonLeftIdx, (g_fCW - 76.0f > 108.0f) ? -108.0f : (-g_fCW*1f + 76.0f), -350, 70, 46);
        g_pad.set(g_spButtonRightIdx, (g_fCW - 76.0f > 108.0f) ? 108.0f : (g_fCW*1f - 76.0f), -350, 70, 46);
        g_pad.set(g_spTopLeftIdx, (g_fCW - 76.0f > 116.0f) ? -116.0f : (-g_fCW*1f + 76.0f), -350, 70, 46);
        g_pad.set(g_spTopRightIdx, 84, -350, 70, 46);
        g_pad.set(g_spBottomLeftIdx, (g_fCW - 76.0f > 116.0f) ? -116.0f : (-g_fCW*1f + 76.0f), 350, 70, 46);
        g_pad.set(g_spBottomRightIdx, 84, 350, 70, 46);
        g_pad.set(g_spBackToMenuIdx, 195, 350, 30, 46);
        g_pad.set(g_spEmoticon1Idx, -160, 347, 56, 54);
        g_pad.set(g_spEmoticon2Idx, -40, 347, 56, 54);
        g_pad.set(g_spEmoticon3Idx, 80, 347, 56, 54);
        g_pad.set(g_spMusicIdx, -100, -210, 50, 50);
        g_pad.set(g_spSoundIdx, 100, -210, 50, 50);
        g_pad.set(g_spSignOutIdx, 0, -81, 130, 30);
        g_pad.set(g_spSignInIdx, 0, -81, 130, 30);
        g_pad.set(g_spResetIdx, 0, 41, 130, 30);
        // Cancel search sits near the right-hand corner where renderSandWatch parks the hourglass
        // and draws its cancel mark.
        g_pad.set(g_spCancelSearchIdx, g_fCW - 20, -290, 20, 20);
        // Yes and No mirror each other about the centre, 78 units in from the edges on narrow
        // screens.
        g_pad.set(g_spExitYesIdx, (g_fCW - 78 > 100) ? -100 : -(g_fCW*1f - 78), 300, 70, 46);
        g_pad.set(g_spExitNoIdx, (g_fCW - 78 > 100) ? 100 : (g_fCW*1f - 78), 300, 70, 46);
        // The app grid pad covers the 3x3 icon area that renderExit maps touches onto.
        g_pad.set(g_spAppListIdx, 0.0f, -50, 225, 225);
	}

    public void SetTouchListener(View view) { view.setOnTouchListener(this); }

	/**
	 * Resets the board for a new online match and enters mode 2. present calls it when
	 * g_iStartOnlineSignal is set, with bTutorialMode true when this side moves first. The first
	 * text draws are placed at y = -500, outside the visible ±400 range, so they leave nothing on
	 * screen.
	 */
	void PrepareOnlineGame(boolean bTutorialMode) {
        // render names and ratings off-screen once
        glText.drawText(0.0f, -500.0f, board.me.cName, 0, 27);
        glText.drawText(0.0f, -500.0f, board.opp.cName, 0, 27);
        glText.drawText(0.0f, -500.0f, g_strRating[iGetLabel(board.me.iRating)], 0, 27);
        glText.drawText(0.0f, -500.0f, g_strRating[iGetLabel(board.opp.iRating)], 0, 27);

        // various initialization
        g_iShowingInfo = 0; // not showing for now
        g_iEmoticonCount = 0;   // no emoticon screen for now
        board.bNotation = false;        // leave notation mode off for now
        board.bAnimate = true;          // turn on animation for now

		board.init(true, bTutorialMode);

        board.bAiMode = g_bAIOnlineMode;
        // Against a local AI, the AI moves first exactly when the side to move is not mine.
        if (board.bAiMode) {    // AI mode; set who starts first
            if (board.bTurnOnWhite == board.me.bIsWhite) // my turn
                board.bAiTurn = false;
            else board.bAiTurn = true;
        }

		g_bOnMenu = false;
        g_bPlayedOnce = true;

        changeGameMode(2);
	}

    /**
     * Draws the pulsing overlay on the board at the strength given by board.alertbreathe.rgba.
     * With premultiplied blending, setting all four channels to that value fades it, and 0 leaves
     * no trace. The batch is flushed before and after so that only this sprite gets the colour.
     */
    void TimeBreatheWindow() {
        float rgba = board.alertbreathe.rgba;
        batcher.flush();
        glGraphics.getGL().glColor4f(rgba, rgba, rgba, rgba);
        batcher.drawSpriteScaled(0.0f, 0.0f, 7.13f * g_fBoardRatio, 7.13f * g_fBoardRatio, Assets.sprBoard[9]);
        batcher.flush();
        glGraphics.getGL().glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * The only mode switch. It remembers the previous mode, sets the slide direction and restarts
     * g_fModeTime, then clears all pads and activates only those the new mode handles. Pads it
     * does not activate stay inactive until toggleMenu or a process method turns them on.
     */
    public void changeGameMode(int iNewGameMode) {
        g_iLastGameMode = g_iGameMode;
        g_iGameMode = iNewGameMode;
        if (g_iGameMode > g_iLastGameMode) g_bLeftToRight = true;
        else g_bLeftToRight = false;
        g_fModeTime = 0.0f;

        switch (g_iGameMode) {	// based on new game mode
            case 0:
                // Loading mode picks one of 24 apps for the splash footer. 7 is replaced by 23, so
                // case 7 is never reached and 23 comes up twice as often. renderLoading draws icon
                // g_iCurApps + 1, which matches the pairs in sudAppList: 0, for example, shows
                // icon 1 with the DrPipe2 title.
                g_iCurApps = GameActivity.rand.nextInt(24);
                if (g_iCurApps == 7) g_iCurApps = 23;
                switch (g_iCurApps) {
                    case 1: g_strCurApps = glGame.getResources().getString(R.string.DrDriving); break;
                    case 2: g_strCurApps = glGame.getResources().getString(R.string.DrJanggi); break;
                    case 3: g_strCurApps = glGame.getResources().getString(R.string.DrReversi); break;
                    case 4: g_strCurApps = glGame.getResources().getString(R.string.DrGomoku); break;
                    case 5: g_strCurApps = glGame.getResources().getString(R.string.DrChess); break;
                    case 6: g_strCurApps = glGame.getResources().getString(R.string.DrComputer); break;
                    case 7: g_strCurApps = glGame.getResources().getString(R.string.DrCheckers); break;
                    case 8: g_strCurApps = glGame.getResources().getString(R.string.DrShogi); break;
                    case 9: g_strCurApps = glGame.getResources().getString(R.string.DrRocket); break;
                    case 10: g_strCurApps = glGame.getResources().getString(R.string.DrPair); break;
                    case 11: g_strCurApps = glGame.getResources().getString(R.string.DrXiangqi); break;
                    case 12: g_strCurApps = glGame.getResources().getString(R.string.DrParking4); break;
                    case 13: g_strCurApps = glGame.getResources().getString(R.string.DrSudoku); break;
                    case 14: g_strCurApps = glGame.getResources().getString(R.string.Dr1010); break;
                    case 15: g_strCurApps = glGame.getResources().getString(R.string.DrUnblock); break;
                    case 16: g_strCurApps = glGame.getResources().getString(R.string.DrLink); break;
                    case 17: g_strCurApps = glGame.getResources().getString(R.string.DrBlock); break;
                    case 18: g_strCurApps = glGame.getResources().getString(R.string.DrSolitaire); break;
                    case 19: g_strCurApps = glGame.getResources().getString(R.string.DrFreeCell); break;
                    case 20: g_strCurApps = glGame.getResources().getString(R.string.DrSpider); break;
                    case 21: g_strCurApps = glGame.getResources().getString(R.string.Dr2048); break;
                    case 22: g_strCurApps = glGame.getResources().getString(R.string.DrDominoes); break;
                    case 23: g_strCurApps = glGame.getResources().getString(R.string.DrDriving2); break;
                    default: g_strCurApps = glGame.getResources().getString(R.string.DrPipe2);
                }
                break;
            case 1:
                // Offline play: board, both menu toggles, and my info pad only when signed in.
                g_pad.ClearPad();
                emoticonMe.bVisible = false;
                emoticonOpp.bVisible = false;
                g_bOnMenu = false;
                g_pad.ActivatePad(g_spTileIdx);
                g_pad.ActivatePad(g_spToggleMenuIdx);
                g_pad.ActivatePad(g_spToggleMenuTopIdx);
                if (GameActivity.bSignedIn) g_pad.ActivatePad(g_spMyInfoIdx);
                break;
            case 2:
                g_pad.ClearPad();
                // The alarm marks the start of a match, except a rematch that arrives from the
                // online ending screen (mode 4).
                if (g_iLastGameMode != 4) {
                    if (!GameActivity.mSaveGame.soundDisabled)
                        Assets.soundAlarm.play(0.6f);
                }
                // rating change staked on this match
                if (!board.bFriendlyMatch && board.bOnlineMode) {
                    int iMine = GameActivity.mSaveGame.iGetRating();

                    // calculate win rate vs. opponent's rating
                    float fWinRate = RatingMath.expectedScore(board.opp.iRating, iMine);

                    int iIncrement = (int) (RatingMath.kFactor(iMine) * fWinRate);
                    if (iIncrement < 1)
                        iIncrement = 1;   // minimum increment

                    if (board.me.bIsWhite) {
                        GameActivity.mSaveGame.iMinusRating = iIncrement;
                    }
                    else {
                        GameActivity.mSaveGame.iMinusRating = -iIncrement;
                    }

                    g_bNeedBackUpNow = true;
                }
                // Matchmaking ends once a game starts, which also stops the hourglass in present.
                g_bAutoMatching = false;

                emoticonMe.bVisible = false;
                emoticonOpp.bVisible = false;

                g_pad.ActivatePad(g_spTileIdx);
                g_pad.ActivatePad(g_spMyInfoIdx);
                g_pad.ActivatePad(g_spOppInfoIdx);
                g_pad.ActivatePad(g_spToggleMenuIdx);
                break;
            case 3:
                // Offline ending: rematch and exit pads, and my info pad only when signed in.
                g_pad.ClearPad();
                g_iShowingInfo = 0;
                g_bOnMenu = false;
                emoticonMe.bVisible = false;
                emoticonOpp.bVisible = false;

                if (GameActivity.bSignedIn) {
                    g_pad.ActivatePad(g_spMyInfoIdx);
                }
                g_pad.ActivatePad(g_spRematchIdx);
                g_pad.ActivatePad(g_spExitIdx);
                break;
            case 4:
                g_pad.ClearPad();
                // Moves still queued from the finished game are dropped, so a rematch starts with
                // an empty queue.
                queue.clear();
                g_iShowingInfo = 0;
                g_bOnMenu = false;

                g_pad.ActivatePad(g_spMyInfoIdx);
                g_pad.ActivatePad(g_spOppInfoIdx);
                g_pad.ActivatePad(g_spCloseInfoIdx);
                g_pad.ActivatePad(g_spToggleMenuIdx);
                break;
            case 5:
                g_pad.ClearPad();
                g_pad.ActivatePad(g_spTileIdx);
                g_pad.ActivatePad(g_spNotationKeepIdx);
                g_pad.ActivatePad(g_spNotationFirstIdx);
                g_pad.ActivatePad(g_spNotationPrevIdx);
                g_pad.ActivatePad(g_spNotationNextIdx);
                g_pad.ActivatePad(g_spNotationLastIdx);
                g_pad.ActivatePad(g_spNotationExitIdx);
                break;
            case 6:
                g_pad.ClearPad();
                g_pad.ActivatePad(g_spLeaderboardTabIdx);
                g_pad.ActivatePad(g_spCommunityTabIdx);
                g_pad.ActivatePad(g_spNotationTabIdx);
                g_pad.ActivatePad(g_spOptionsTabIdx);
                g_pad.ActivatePad(g_spOfflineIdx);
                g_pad.ActivatePad(g_spOnlineIdx);
                g_pad.ActivatePad(g_spAchievementIdx);
                g_pad.ActivatePad(g_spRateIdx);
                g_pad.ActivatePad(g_spCancelSearchIdx);
                break;
            case 7:
                g_pad.ClearPad();
                // Each list tab resets its list state on entry, so the selection and scroll start
                // fresh.
                tabinfoLeaderboard.init();
                g_pad.ActivatePad(g_spScrollIdx);
                g_pad.ActivatePad(g_spProfileTabIdx);
                g_pad.ActivatePad(g_spCommunityTabIdx);
                g_pad.ActivatePad(g_spNotationTabIdx);
                g_pad.ActivatePad(g_spOptionsTabIdx);
                g_pad.ActivatePad(g_spCancelSearchIdx);
                break;
            case 8:
                g_pad.ClearPad();
                // The room list is reset here; fresh room data then arrives through g_bDataChange,
                // which present applies.
                tabinfoRoom.init();
                g_pad.ActivatePad(g_spScrollIdx);
                g_pad.ActivatePad(g_spNotationAskIdx);
                g_pad.ActivatePad(g_spChannelIdx);
                g_pad.ActivatePad(g_spProfileTabIdx);
                g_pad.ActivatePad(g_spLeaderboardTabIdx);
                g_pad.ActivatePad(g_spNotationTabIdx);
                g_pad.ActivatePad(g_spOptionsTabIdx);
                g_pad.ActivatePad(g_spCancelSearchIdx);
                break;
            case 9:
                g_pad.ClearPad();
                tabinfoNotation.init();
                g_pad.ActivatePad(g_spScrollIdx);
                g_pad.ActivatePad(g_spNotationViewIdx);
                g_pad.ActivatePad(g_spProfileTabIdx);
                g_pad.ActivatePad(g_spLeaderboardTabIdx);
                g_pad.ActivatePad(g_spCommunityTabIdx);
                g_pad.ActivatePad(g_spOptionsTabIdx);
                g_pad.ActivatePad(g_spCancelSearchIdx);
                break;
            case 10:
                g_pad.ClearPad();
                g_pad.ActivatePad(g_spProfileTabIdx);
                g_pad.ActivatePad(g_spLeaderboardTabIdx);
                g_pad.ActivatePad(g_spCommunityTabIdx);
                g_pad.ActivatePad(g_spNotationTabIdx);
                g_pad.ActivatePad(g_spMusicIdx);
                g_pad.ActivatePad(g_spSoundIdx);
                g_pad.ActivatePad(g_spSignOutIdx);
                g_pad.ActivatePad(g_spCancelSearchIdx);
                break;
            case 11:
                g_pad.ClearPad();
                g_pad.ActivatePad(g_spTileIdx);
                g_pad.ActivatePad(g_spNotationFirstIdx);
                g_pad.ActivatePad(g_spNotationPrevIdx);
                g_pad.ActivatePad(g_spNotationNextIdx);
                g_pad.ActivatePad(g_spNotationLastIdx);
                g_pad.ActivatePad(g_spNotationExitIdx);
                break;
            case 12:
                // Exit mode starts its clock at 1 so that renderExit's fade and one-second button
                // delay measure from the opening. The app list is reshuffled and the grid rows
                // restart from 0.
                g_fModeTime = 1.0f;
                Collections.shuffle(sudAppList);
                g_fExitShift[2] = 0.0f;
                g_fExitShift[1] = 0.0f;
                g_fExitShift[0] = 0.0f;
                g_pad.ClearPad();
                g_pad.ActivatePad(g_spExitYesIdx);
                g_pad.ActivatePad(g_spExitNoIdx);
                g_pad.ActivatePad(g_spAppListIdx);
                break;
            default: break;
        }
    }

	/**
	 * Copies the saved profile into board.me for display. It returns without any change if the
	 * board, the player or the save is missing.
	 */
	public void convertFromSaveGameToMe()
	{
		// from SaveGame to me
		if (board == null) return;
		if (board.me == null) return;
		if (GameActivity.mSaveGame == null) return;
		board.me.cName = GameActivity.myName;
		board.me.iRating = GameActivity.mSaveGame.iGetRating();
		board.me.iStreak = GameActivity.mSaveGame.iStreak;
		board.me.iBWin = GameActivity.mSaveGame.iBWin;
		board.me.iWWin = GameActivity.mSaveGame.iWWin;
		board.me.iBLose = GameActivity.mSaveGame.iBLose;
		board.me.iWLose = GameActivity.mSaveGame.iWLose;
		board.me.iBDraw = GameActivity.mSaveGame.iBDraw;
		board.me.iWDraw = GameActivity.mSaveGame.iWDraw;

		int iT1 = 0, iT2 = 0, iT3 = 0;
		// Summarises the last 10 results. Codes 1, 2 and 3 are draw, win and loss, the same codes
		// onMultiFinished pushes. For example, {2,2,3,1,0,...} gives 2 wins, 1 loss and 1 draw;
		// other values are not counted.
		for (int i = 0; i < 10; i++)
		{
			switch (GameActivity.mSaveGame.iLastStats[i])
			{
			case 1:
				iT1++;
				break;
			case 2:
				iT2++;
				break;
			case 3:
				iT3++;
				break;
			}
		}

		board.me.iLastDraw = iT1;
		board.me.iLastWin = iT2;
		board.me.iLastLose = iT3;
		board.me.setDisplayString(glGame.getResources());

		// The previous rank is kept when no positive rank is known.
		if (Assets.gpMyRank != null && Assets.gpMyRank.rank > 0) board.me.iRank = Assets.gpMyRank.rank;
	}

	/**
	 * Board step shared by the play, ending, replay and watch modes. It turns a board tap into a
	 * touch or a move, runs the clocks in the play modes, advances animations, and advances the
	 * menu timer.
	 */
	void gameFrameMove()
	{
		if (g_pad.m_ScreenPad[g_spTileIdx].isClicked)
		{
			g_pad.m_ScreenPad[g_spTileIdx].isClicked = false;
			// A tap while an info panel is open only closes the panel.
			if (g_iShowingInfo > 0)
			{
				g_iShowingInfo = 0;
				if (!GameActivity.mSaveGame.soundDisabled) Assets.soundClick.play(0.4f);
			}
			else if (g_iGameMode != 4 && g_iGameMode != 3
					&& ((!board.bOnlineMode && !board.bAiMode) || board.bTurnOnWhite == board.me.bIsWhite))
			{
				// Taps reach the board outside the ending modes, either in local two-player play
				// or on my turn. Screen to tile is x = 4 + (cx/80)/ratio, truncated and clamped to
				// 0..7. For example, cx = 100 with ratio 0.9 gives 4 + 1.39 = 5, the tile drawn at
				// 0.9*(5*80 - 280) = 108.
				int x = (int) (4+(g_pad.m_ScreenPad[g_spTileIdx].cx/80)/g_fBoardRatio);
				int y = (int) (4+(g_pad.m_ScreenPad[g_spTileIdx].cy/80)/g_fBoardRatio);
				// keep the touch inside the 8x8 board
				if (x < 0) x = 0;
				if (x > 7) x = 7;
				if (y < 0) y = 0;
				if (y > 7) y = 7;

				// Only result 6 plays a stone at the tapped tile. It is flagged as a user move, so
				// it is queued for sending when online.
				int tempInt = board.touchBoard(x, y);
				switch (tempInt)
				{
				case 6:
					iPutStone(true, x, y, true);
					break;
				}
			}
		}
		// Clocks run only in offline and online play, not on ending or replay screens.
		if (g_iGameMode == 2 || g_iGameMode == 1)
		{
			board.consumeTime(g_fDT);
		}
		
		// bUpdate reports whether animations are still running. The result gates incoming online
		// moves and the drawing of hints.
		g_bFlipping = board.bUpdate(g_fDT);
		
		board.bAnimate(g_fDT);

		g_fMenuToggleTime += g_fDT;
	}

	/**
	 * Rebuilds a saved game from the save's notation list, up to move toIdx.
	 */
	void goBackToStateOnNotation(int toIdx)
	{
		goBackToStateOnNotation(toIdx, GameActivity.mSaveGame.notations[nv.index]);
	}

	/**
	 * Maps a rating to a g_strRating index, one class per 2000 points: 0 below 2000, 12 above
	 * 24000. For example, 13500 gives 6, and exactly 24000 gives 12.
	 */
	int iGetLabel(int rating)
	{
		int iLabel = 0;
		if (rating < 2000) return (0);
		if (rating > 24000) return (12);
		
		iLabel = rating/2000;

		return (iLabel);
	}

	/**
	 * Plays a stone and reacts to the board's result. When online with bOnline set, it queues the
	 * move for sending; the four game-over results end the game; and a user move during replay
	 * marks the record as left. The result is returned unchanged, and 0 is treated as "nothing
	 * played".
	 */
	public int iPutStone(boolean bOnline, int x, int y, boolean bUserKnows)
	{
		int res = board.iPutStone(x, y);
		if (res != 0 && board.bOnlineMode && bOnline)
		{
			// Squares are packed as x*8+y, with oLX/oLY holding the source. A move from (2,5) to
			// (3,4), for example, sends 21 and 28.
			g_iInfoToSend3 = x*8 + y;
			g_iInfoToSend2 = board.oLX*8 + board.oLY;
			g_iInfoToSend = 1;
		}
		
		// Board results 4, 5, 8 and 7 become exit codes 1 (compare pieces), 6 (draw), 8 and 7.
		// Offline, they only end a game in mode 1, so replays never score one.
		if (res == 4)
		{
			if (board.bOnlineMode)
			{
				onMultiFinished(1);
			}
			else if (g_iGameMode == 1) onOffFinished(1);
		}
		else if (res == 5)
		{
			if (board.bOnlineMode)
			{
				onMultiFinished(6);
			}
			else if (g_iGameMode == 1) onOffFinished(6);
		}
		else if (res == 8)
		{
			if (board.bOnlineMode)
			{
				onMultiFinished(8);
			}
			else if (g_iGameMode == 1) onOffFinished(8);
		}
		else if (res == 7)
		{
			if (board.bOnlineMode)
			{
				onMultiFinished(7);
			}
			else if (g_iGameMode == 1) onOffFinished(7);
		}
		
		
		// A user move in replay or watch mode leaves the recorded line. nv.bChanged then makes the
		// next replay button restore the recorded position first.
		if (bUserKnows)
		{
			if (g_iGameMode == 5 || g_iGameMode == 11)
			if (res != 0) nv.bChanged = true;
		}
		else
		{
			// Replayed and opponent moves close an open menu.
			if (g_bOnMenu) toggleMenu();
		}

		return (res);
	}

	/**
	 * One-time setup, run on the fourth loading frame after Assets.load. It recomputes the
	 * geometry, creates the board and helper objects, fills the string tables, loads the profile,
	 * registers every pad, and finally lays the pads out.
	 */
	void initApp()
	{
		g_fSW = 800.0f * glGraphics.getWidth() / glGraphics.getHeight();
		g_fSH = 800.0f;

		g_bNeedToSignInAfterInitApp = false;

		g_fCW = g_fSW/2;
		g_fCH = g_fSH/2;

		g_fModeTime = 0;
		g_fLastEmoticonTime = 0;
		g_iStartOnlineSignal = 0;

		// Wide views cap the board at 0.9 scale; narrower ones scale the 640-unit board to the
		// full width. For example, g_fSW 450 gives 225/320 ≈ 0.70.
		if (g_fSW>64.0f*9)
		{
			g_fBoardRatio = 0.9f;
		}
		else g_fBoardRatio = g_fCW/320f;

		
		board = new CheckersBoard();
		toast = new RankChangePopup();
		nv = new ValueCounter();
		tabinfoNotation = new NotationScroll();
		tabinfoLeaderboard = new LeaderboardScroll();
		tabinfoRoom = new RoomListManager();
		
		emoticonMe = new NumberPopup();
		emoticonOpp = new NumberPopup();
		strBuffer = new StringBuffer();

		// The country id comes from Util.iGetHashCode of g_strCountry. It indexes both the flag
		// sprites and g_strCountryName.
		board.me.iCountry = Util.iGetHashCode(g_strCountry);
		
		Resources res = glGame.getResources();
		setCountryName();

		g_fExitShift = new float[3];
		
		// renderExit clamps each icon index into sprAppIcons, and renderLoading draws the same
		// icons by g_iCurApps + 1.
		sudAppList = new ArrayList<Pair<Integer, String>>();
		sudAppList.add(new Pair(1, glGame.getResources().getString(R.string.DrPipe2)));
		sudAppList.add(new Pair(2, glGame.getResources().getString(R.string.DrDriving)));
		sudAppList.add(new Pair(3, glGame.getResources().getString(R.string.DrJanggi)));
		sudAppList.add(new Pair(4, glGame.getResources().getString(R.string.DrReversi)));
		sudAppList.add(new Pair(5, glGame.getResources().getString(R.string.DrGomoku)));
		sudAppList.add(new Pair(6, glGame.getResources().getString(R.string.DrChess)));
		sudAppList.add(new Pair(7, glGame.getResources().getString(R.string.DrComputer)));
		sudAppList.add(new Pair(9, glGame.getResources().getString(R.string.DrShogi)));
		sudAppList.add(new Pair(10, glGame.getResources().getString(R.string.DrRocket)));
		sudAppList.add(new Pair(11, glGame.getResources().getString(R.string.DrPair)));
		sudAppList.add(new Pair(12, glGame.getResources().getString(R.string.DrXiangqi)));
		sudAppList.add(new Pair(13, glGame.getResources().getString(R.string.DrParking4)));
		sudAppList.add(new Pair(14, glGame.getResources().getString(R.string.DrSudoku)));
		sudAppList.add(new Pair(15, glGame.getResources().getString(R.string.Dr1010)));
		sudAppList.add(new Pair(16, glGame.getResources().getString(R.string.DrUnblock)));
		sudAppList.add(new Pair(17, glGame.getResources().getString(R.string.DrLink)));
		sudAppList.add(new Pair(18, res.getString(R.string.DrBlock)));
		sudAppList.add(new Pair(19, res.getString(R.string.DrSolitaire)));
		sudAppList.add(new Pair(20, res.getString(R.string.DrFreeCell)));
		sudAppList.add(new Pair(21, res.getString(R.string.DrSpider)));
		sudAppList.add(new Pair(22, res.getString(R.string.Dr2048)));
		sudAppList.add(new Pair(23, res.getString(R.string.DrDominoes)));
		sudAppList.add(new Pair(24, res.getString(R.string.DrDriving2)));
		
		g_strG =  res.getString(R.string.G);
		g_strW =  res.getString(R.string.W);
		g_strL =  res.getString(R.string.L);
		g_strD =  res.getString(R.string.D);
		
		// Rating classes, lowest first, indexed by iGetLabel.
		g_strRating = new String[13];
		g_strRating[0] = "Class J";
		g_strRating[1] = "Class I";
		g_strRating[2] = "Class H";
		g_strRating[3] = "Class G";
		g_strRating[4] = "Class F";
		g_strRating[5] = "Class E";
		g_strRating[6] = "Class D";
		g_strRating[7] = "Class C";
		g_strRating[8] = "Class B";
		g_strRating[9] = "Class A";
		g_strRating[10] = "Expert";
		g_strRating[11] = "National Master";
		g_strRating[12] = "Senior Master";
		
		// Captions drawn by renderEmoticon, indexed by the popup's value.
		g_strEmoticon = new String[9];
		g_strEmoticon[0] = res.getString(R.string.Hello);
		g_strEmoticon[1] = res.getString(R.string.NiceToMeetYou);
		g_strEmoticon[2] = res.getString(R.string.GoodBye);
		g_strEmoticon[3] = res.getString(R.string.GoodMove);
		g_strEmoticon[4] = res.getString(R.string.OhMyGod);
		g_strEmoticon[5] = res.getString(R.string.OneMoreGame);
		g_strEmoticon[6] = res.getString(R.string.Congratulations);
		g_strEmoticon[7] = res.getString(R.string.ThankYou);
		g_strEmoticon[8] = res.getString(R.string.ILoveYou);

		// read all data from SaveData
		convertFromSaveGameToMe();

		// Add pads
		g_spTileIdx = g_pad.AddPad(1);
		g_spToggleMenuIdx = g_pad.AddPad(1);
		g_spToggleMenuTopIdx = g_pad.AddPad(1);
		g_spMyInfoIdx = g_pad.AddPad(1);
		g_spOppInfoIdx = g_pad.AddPad(1);
		g_spCloseInfoIdx = g_pad.AddPad(1);

		g_spRematchIdx = g_pad.AddPad(1);
		g_spExitIdx = g_pad.AddPad(1);
		
		g_spProfileTabIdx = g_pad.AddPad(1);
		g_spLeaderboardTabIdx = g_pad.AddPad(1);
		g_spCommunityTabIdx = g_pad.AddPad(1);
		g_spNotationTabIdx = g_pad.AddPad(1);
		g_spOptionsTabIdx = g_pad.AddPad(1);
		
		g_spOfflineIdx = g_pad.AddPad(1);
		g_spOnlineIdx = g_pad.AddPad(1);
		g_spAchievementIdx = g_pad.AddPad(1);
		g_spRateIdx = g_pad.AddPad(1);
		
		g_spScrollIdx = g_pad.AddPad(1);
		
		g_spNotationViewIdx = g_pad.AddPad(1);

		g_spChannelIdx = g_pad.AddPad(1);
		g_spNotationAskIdx = g_pad.AddPad(1);
		g_spNotationKeepIdx = g_pad.AddPad(1);
		g_spNotationExitIdx = g_pad.AddPad(1);
		g_spNotationFirstIdx = g_pad.AddPad(1);
		g_spNotationPrevIdx = g_pad.AddPad(1);
		g_spNotationNextIdx = g_pad.AddPad(1);
		g_spNotationLastIdx = g_pad.AddPad(1);
		
		g_spButtonLeftIdx = g_pad.AddPad(1);
		g_spButtonRightIdx = g_pad.AddPad(1);
		g_spTopLeftIdx = g_pad.AddPad(1);
		g_spTopRightIdx = g_pad.AddPad(1);
		g_spBottomLeftIdx = g_pad.AddPad(1);
		g_spBottomRightIdx = g_pad.AddPad(1);
		
		g_spBackToMenuIdx = g_pad.AddPad(1);
		
		g_spEmoticon1Idx = g_pad.AddPad(1);
		g_spEmoticon2Idx = g_pad.AddPad(1);
		g_spEmoticon3Idx = g_pad.AddPad(1);
		
		g_spMusicIdx = g_pad.AddPad(1);
		g_spSoundIdx = g_pad.AddPad(1);
		
		g_spSignOutIdx = g_pad.AddPad(1);
		g_spSignInIdx = g_pad.AddPad(1);
		g_spResetIdx = g_pad.AddPad(1);

		g_spCancelSearchIdx = g_pad.AddPad(1);
		
		g_spExitYesIdx = g_pad.AddPad(1);
		g_spExitNoIdx = g_pad.AddPad(1);
		
		g_spAppListIdx = g_pad.AddPad(1);
		
		// Pads are laid out only now, once every index field has been assigned.
		setPads();

		// The matchmaking caption is drawn at y = -500, outside the visible range, so nothing
		// appears.
		glText.drawText(0, -500, res.getString(R.string.WaitingForPlayer), 0, 30);
	}

	/**
	 * Clears the animation and info state and resets the board for a fresh local game. board.init
	 * receives the opposite of board.me.bIsWhite, whereas initGameNotation passes its argument
	 * through unchanged.
	 */
	void initGame()
	{
		g_bFlipping = false;
		g_iShowingInfo = 0;

		board.bAnimate = true;
		
		boolean bYouAreWhite = board.me.bIsWhite;

		board.bNotation = false;
		board.init(false, !bYouAreWhite);
	}

	/**
	 * Resets the board in replay mode. goBackToStateOnNotation and the First buttons call it
	 * before replaying moves.
	 */
	void initGameNotation(boolean bYouAreWhite)
	{
		g_bFlipping = false;
		g_iShowingInfo = 0;

		board.bNotation = true;
		board.init(false, bYouAreWhite);
	}

	/**
	 * Recomputes the virtual geometry and board scale after a resize, using the same rules as
	 * initApp. Pads are laid out again only once loading is complete.
	 */
	void onSurfaceChanged() {
		if ( guiCam != null ) guiCam.resize();
		g_fSW = glGraphics.getWidth() * 800.0f / glGraphics.getHeight();
		g_fSH = (float) 800;
		g_fCW = g_fSW / 2.0f;
		g_fCH = (float) 400;

		if ( g_fSW > 576.0f ) g_fBoardRatio = 0.9f;
		else g_fBoardRatio = g_fCW / 320.0f;

		if ( g_iLoadingState != 100 ) return;	// pads are set only once loading is complete
		setPads();

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Pixel width and height of the GL surface, used to map touches.
		int touchX = glGraphics.getWidth();
		int touchY = glGraphics.getHeight();
		int ePointCnt = event.getPointerCount();
		int dw = event.getActionIndex();

		// During loading, any finger lift requests the more-apps screen and the event is consumed.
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
				// x' = X*800/H - W*400/H and y' = Y*800/H - 400, so on a 1080x1920 surface a touch
				// at (540, 0) maps to (0, -400), the top centre. Down and up events report only
				// the pointer that changed, through getActionIndex; move events pass every pointer
				// to OnMoved.
				g_pad.OnBegan(event.getX(dw) * 800.0f / touchY - touchX * 400.0f / touchY,
						event.getY(dw) * 800.0f / touchY - 400.0f);
				break;
			case MotionEvent.ACTION_MOVE:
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

	/**
	 * Frees the font resources and drops the batcher's buffer when the surface goes away; resume
	 * reloads the fonts.
	 */
	@Override
	public void pause() {
		if ( glText != null ) glText.release();
		if ( glTextThin != null ) glTextThin.release();
		if ( batcher != null ) batcher.buffer = null;
	}

	@Override
	public void present(float deltaTime) {
		// Game logic gets a frame time capped at 0.1 s, so a stall cannot jump the clocks or
		// animations. g_fAppTime and g_fModeTime still add the raw delta.
		this.g_fDT = deltaTime;
		if ( g_fDT > 0.1f ) g_fDT = 0.1f;
		g_fAppTime += deltaTime;
		g_fModeTime += deltaTime;

		GL10 gl = glGraphics.getGL();
		gl.glClear( GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		// Each mode processes input and state before drawing the same frame.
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
			// The hourglass draws over every mode while matchmaking runs.
			g_fSandWatchTime += g_fDT;
			renderSandWatch();
		}

		if ( toast != null ) {

			// The rank popup is forced hidden outside the online ending screen.
			toast.update(g_fDT);
			if ( g_iGameMode != 4 ) toast.bVisible = false;

			if ( toast.bVisible ) {
				// Render toast
				batcher.beginBatch(Assets.texUI);
				gl.glColor4f(1.0f, 1.0f, 1.0f, 0.6f);
				batcher.drawSpriteScaled(0.0f, -10.0f, 180.0f, 110.0f, Assets.sprBlack);
				batcher.endBatch();

				gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
				batcher.drawSprite(0.0f, -50.0f, Assets.sprUI[55]);
				fontWhite.drawText(0.0f, 10.0f, Integer.toString(toast.iRankDisp), 0, 1.0f);
				batcher.endBatch();
			}

		}

		// Global pads are checked after the mode handler, and only after loading. Cancel search
		// stops matchmaking and raises g_bCancelAutomatch; the five tabs switch mode for the next
		// frame.
		if ( g_pad != null && g_iLoadingState >= 100 ) {
			if ( g_pad.m_ScreenPad[g_spCancelSearchIdx].isClicked ) {
				g_pad.m_ScreenPad[g_spCancelSearchIdx].isClicked = false;
				if ( g_bAutoMatching ) {
					g_bAutoMatching = false;
					g_bCancelAutomatch = true;
				}
			}

			if ( g_pad.GetClicked(g_spProfileTabIdx) ) changeGameMode(6);
			if ( g_pad.GetClicked(g_spLeaderboardTabIdx) ) changeGameMode(7);
			// Opening the room tab also requests a fresh room list.
			if ( g_pad.GetClicked(g_spCommunityTabIdx) ) {
				g_bUpdateRoomList = true;
				changeGameMode(8);
			}
			if ( g_pad.GetClicked(g_spNotationTabIdx) ) changeGameMode(9);
			if ( g_pad.GetClicked(g_spOptionsTabIdx) ) changeGameMode(10);
		}

		//////// Start [g_bDataChange] ///////////

		if ( g_iGameMode != 11 ) {
			// Room data that arrives while a game is being watched is discarded rather than
			// replacing the list under the viewer. In every other mode it is applied, or the list
			// is cleared when the snapshot is null.
			if ( g_bDataChange ) {
				if ( dataSnapshot != null ) tabinfoRoom.setRoomsData(dataSnapshot);
				else tabinfoRoom.clear();
				g_bDataChange = false;
			}
		} else g_bDataChange = false;

		//////// End [g_bDataChange] ///////////

		if ( g_iStartOnlineSignal > 0 ) {
			// A match start requested through startOnlineGame runs here, inside the frame; 1 means
			// this side moves first.
			boolean bFirst = false;
			if ( g_iStartOnlineSignal == 1 ) bFirst = true;
			g_iStartOnlineSignal = 0;
			PrepareOnlineGame(bFirst);
		}

	}

	/**
	 * Scores an online game and moves to the online ending screen. It is ignored unless mode 2 is
	 * active, so a second end in the same frame has no effect. Rated games update the saved
	 * record, rating, streak and last results; the game's notation is stored, and the leaderboard
	 * submission is prepared.
	 */
	public void onMultiFinished(int exitCode)
	{
		if ( g_iGameMode != 2 ) return;

		// exitCode: 1~8; whatever is neither a win nor a draw counts as a loss
		int wdl = 0;
		boolean isWin = false;
		boolean isDraw = false;

		// Exit codes: 1 compares piece counts, 3 and 5 win, 6 draws, 7 wins only for black, 8 only
		// for white; 0, 2, 4 and any other value lose.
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

		// Stops the pulse and clears the stake recorded when the match began.
		board.alertbreathe.vStopBreathe();
		GameActivity.mSaveGame.iMinusRating = 0;

		// A negative iCurStone marks a game without a result: both sides get result 3 and no stats
		// change.
		if ( board.iCurStone < 0 ) {
			board.me.iResult = 3;
			board.opp.iResult = 3;
		}
		else {
			if ( board.bFriendlyMatch == false ) {
				if ( board.iCurStone < 12 ) {
					// a game ending within 12 moves counts as an early give-up
					g_iEarlyGiveUp++;
				}
			}

			// K comes from RatingMath.kFactor(myRating) and Ea from expectedScore(opponent, mine).
			// A win gains K*(1-Ea), halved at 14000 or more; a loss costs K*Ea. Both are at least
			// 1, and 0 in friendly games. With K 320 and Ea 0.25, a win gives 240 (120 at 14000+)
			// and a loss 80.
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

					iPoints = (int)(K * ( 1.0f - Ea ));
					if( myRating >= 14000 ) { iPoints /= 2; }
					if ( iPoints < 1 ) iPoints = 1;
					if (board.bFriendlyMatch == true) iPoints = 0;	// no change
					board.me.setRatingAcquired( iPoints );
					GameActivity.mSaveGame.iRating += iPoints;

					// The streak counts consecutive results with a sign. A win after losses
					// restarts it at 1: -3 becomes 1, while 4 becomes 5.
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

					iPoints = (int)(K * Ea);
					if ( iPoints < 1 ) iPoints = 1;
					if (board.bFriendlyMatch == true) iPoints = 0;	// no change
					board.me.setRatingAcquired( -iPoints );
					GameActivity.mSaveGame.iRating -= iPoints;
					// A loss after wins restarts it at -1: 4 becomes -1, while -2 becomes -3.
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
					// A draw changes the record and the last results but neither the rating nor
					// the streak.
					GameActivity.mSaveGame.pushLastResult( 1 );

					board.me.iResult = 2;
					board.opp.iResult = 2;
					break;
			}

			// The notation is tagged with my side, the opponent's details and my result before it
			// joins the saved list.
			board.notation.bIamWhite = board.me.bIsWhite;
			board.notation.oppCountry = board.opp.iCountry;
			board.notation.oppName = board.opp.cName;
			board.notation.oppRating = board.opp.iRating;
			board.notation.iWin = board.me.iResult;
			GameActivity.mSaveGame.pushNotation(board.notation);

			// board.me is refreshed from the updated save so that the ending screen and info panel
			// show the new record.
			convertFromSaveGameToMe();

			g_bUnlockAchievement = true;
			g_bSendMyInfo = true;

			// Submit ranking information
			long myRate = GameActivity.mSaveGame.iGetRating();
			int W = GameActivity.mSaveGame.iBWin + GameActivity.mSaveGame.iWWin;
			int L = GameActivity.mSaveGame.iBLose + GameActivity.mSaveGame.iWLose;
			int D = GameActivity.mSaveGame.iBDraw + GameActivity.mSaveGame.iWDraw;
			int myCountry = board.me.iCountry;
			// The score text is wins-losses-draws-country, for example 10-4-2-57, submitted
			// together with the rating.
			g_strSubmitHighScore = W + "-" + L + "-" + D + "-" + myCountry;
			g_lSubmitHighScore = myRate;
		}

		// A backup and room cleanup are requested even for a game without a result.
		g_bNeedBackUpNow = true;
		g_bClearFirebaseRoom = true;

		changeGameMode(4);

		return;
	}

	/**
	 * Scores a local two-player game with the same exit-code mapping as onMultiFinished, seen from
	 * the bottom player. Only the session counters and sounds change, and a game with fewer than
	 * one stone has no result. It always moves to the offline ending screen.
	 */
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

	/**
	 * Applies an opponent move received online. Squares arrive packed as x*8+y from the opponent's
	 * side of the board and are turned 180 degrees, so from = 10, which is (1,2), becomes (6,5).
	 */
	public void onOpponentPutStone(byte from, byte to, float fLeft)
	{
		if (g_iGameMode != 2) return;

		int oldX, oldY, newX, newY;

		g_iShowingInfo = 0;
		oldX = 7 - ( (int)from / 8 );	// same as board.iLX
		oldY = 7 - ( (int)from % 8 );	// same as board.iLY
		newX = 7 - ( (int)to / 8 );
		newY = 7 - ( (int)to % 8 );

		board.iLX = oldX;
		board.iLY = oldY;
		iPutStone( false, newX, newY, false );

		PlayerStats opponent = board.opp;

		// Clock sync: the opponent's clock takes the reported time left, and if that is more than
		// the local value, up to 3 s of the difference is added once more. Local 20 s and reported
		// 22 s give 24 s; reported 18 s gives 18 s.
		float fPast = fLeft - opponent.fTimeLeft;
		opponent.fTimeLeft = fLeft;
		if ( fPast > 0.0f ) {
			if ( fPast > 3.0f ) fPast = 3.0f;
			opponent.fTimeLeft += fPast;
		}

	}

	/**
	 * Makes one AI move. At the start of a turn (bAiCTurn false), the AI state is rebuilt, retried
	 * up to 10 more times while it lists more than 80 candidates, then a source square is touched
	 * and a destination played. Otherwise only a destination is played, with the current square as
	 * the source.
	 */
	void processAI()
	{
		if ( board.bAiCTurn == false ) {
			board.initAiStatus();
			// re-initialise while the AI offers more than 80 candidates, at most 10 times
			for ( int i = 0; i < 10; i++ ) {
				if ( board.ai.iMineAvailableCnt <= 80 ) break;
				board.initAiStatus();
			}
			// With no candidates nothing is played, and the turn is left as it is.
			if ( board.ai.iMineAvailableCnt != 0 ) {
				int idx = board.ai.iReturnIdx(board.ai.iMineAvailableCnt);
				board.touchBoard(board.ai.pXY[idx] / 8, board.ai.pXY[idx] % 8);
				board.oLX = board.iLX;
				board.oLY = board.iLY;
				idx = board.ai.iReturnIdx(board.ai.iMineAvailableCnt);
				iPutStone( true, board.ai.pXY[idx] / 8, board.ai.pXY[idx] % 8, true );
			}
			return;
		}

		int idx = board.ai.iReturnIdx(board.ai.iMineAvailableCnt);
		board.oLX = board.iLX;
		board.oLY = board.iLY;
		iPutStone( true, board.ai.pXY[idx] / 8, board.ai.pXY[idx] % 8, true );
	}

	/**
	 * Two-step emoticon picker: the first press chooses a group, the second an emoticon in it,
	 * which is queued for sending and shown above my panel. The id is group*3 - 3 + button, so
	 * group 2, button 3 gives 6, and ids run from 1 to 9.
	 */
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
			// During play there are at most 3 emoticons per game, at least 5 s apart; on the
			// ending screen there is no limit. After a second press the menu closes whether or not
			// an emoticon was sent.
			if ( g_iGameMode == 4 ||
					( g_fAppTime > g_fLastEmoticonTime + 5.0f && g_iEmoticonCount < 3 ) ) {
				g_fLastEmoticonTime = g_fAppTime;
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

	/**
	 * Offline ending screen: the info toggle; rematch, which resets the board and restarts local
	 * play; and exit, which raises g_bWantToExit.
	 */
	void processEndingMenu()
	{
		gameFrameMove();

		if ( g_pad.GetClicked(g_spMyInfoIdx) ) {
			if ( g_iShowingInfo == 1 ) g_iShowingInfo = 0;
			else g_iShowingInfo = 1;
		}

		if ( g_pad.GetClicked(g_spRematchIdx) ) {
			initGame();
			// If matchmaking is still running, the rematch is played against the local AI, which
			// moves first when the side to move is the opponent's.
			if ( g_bAutoMatching ) {
				board.bAiMode = true;
				if ( board.bTurnOnWhite == board.opp.bIsWhite ) board.bAiTurn = true;
				else board.bAiTurn = false;
			}
			changeGameMode(1);
		}

		if ( g_pad.GetClicked(g_spExitIdx) ) g_bWantToExit = true;
	}


	/**
	 * Same drag-and-coast scrolling as the other lists, plus two requests. More entries are
	 * requested when the list is dragged more than 84 units past its end with fewer than 100
	 * loaded (20 entries: end 936, request beyond 1020). A refresh is requested when it is pulled
	 * more than 70 units above the top.
	 */
	void processLeaderboard() {
		ScreenPad sp = g_pad.m_ScreenPad[g_spScrollIdx];
		if (sp.isClicked) {
			if (tabinfoLeaderboard.maxindex > 6) {
				tabinfoLeaderboard.scroll = tabinfoLeaderboard.scrollLast + sp.sy - sp.cy;
				if (tabinfoLeaderboard.scroll > tabinfoLeaderboard.maxindex * 70 - 464) {
					// dragged well past the end: ask for more entries
					if (tabinfoLeaderboard.scroll > tabinfoLeaderboard.maxindex * 70 - 380 && tabinfoLeaderboard.maxindex < 100)
						g_bLoadMoreLeaderboard = true;
					tabinfoLeaderboard.scroll = tabinfoLeaderboard.maxindex * 70 - 464;
				}
				if (tabinfoLeaderboard.scroll < 0) {
					// pulled down past the top: refresh the scores
					if (tabinfoLeaderboard.scroll < -70)
						g_bWantToRefreshHighScore = true;
					tabinfoLeaderboard.scroll = 0;
				}
				tabinfoLeaderboard.scrollLast = tabinfoLeaderboard.scroll;
			}
			sp.isClicked = false;
		}
		if (sp.isOn) {
			if (tabinfoLeaderboard.maxindex > 6) {
				tabinfoLeaderboard.scrollV = (tabinfoLeaderboard.scrollV + (tabinfoLeaderboard.scrollLast + sp.sy - sp.cy - tabinfoLeaderboard.scroll)) * 0.5f;
				tabinfoLeaderboard.scroll = tabinfoLeaderboard.scrollLast + sp.sy - sp.cy;
			}
		} else {
			tabinfoLeaderboard.scroll += tabinfoLeaderboard.scrollV;
			if (tabinfoLeaderboard.scrollV > 1 || tabinfoLeaderboard.scrollV < -1) tabinfoLeaderboard.scrollV = tabinfoLeaderboard.scrollV * 0.95f;
			else tabinfoLeaderboard.scrollV = 0;
			if (tabinfoLeaderboard.scroll > tabinfoLeaderboard.maxindex * 70 - 464) tabinfoLeaderboard.scroll = tabinfoLeaderboard.maxindex * 70 - 464;
			if (tabinfoLeaderboard.scroll < 0) tabinfoLeaderboard.scroll = 0;
			tabinfoLeaderboard.scrollLast = tabinfoLeaderboard.scroll;
		}
	}
	
	/**
	 * Loading runs one step per frame so that the splash shows before the heavy work: frame 3
	 * loads assets, frame 4 runs initApp. After 2 s the profile tab opens once sign-in has settled
	 * (already loaded, or neither signed in nor connecting), and after 7 s it opens regardless.
	 * State 100 then enables the global pads.
	 */
	void processLoading() {
		g_iFrameCount ++;
		if (g_iFrameCount == 3) Assets.load(glGame);
		else if (g_iFrameCount == 4) initApp();
		else if (g_iFrameCount > 4) {
			if (g_fModeTime > 2) {
				if (g_fModeTime > 7 || GameActivity.mAlreadyLoadedState || (!GameActivity.bSignedIn && !GameActivity.bConnecting)) {
					changeGameMode(6);
					g_iLoadingState = 100;
					g_bNeedToSignInAfterInitApp = true;
				}
			}
		}
	}
	
	/**
	 * Online ending screen: emoticons keep working, rematch and exit appear after 2 s, and each
	 * handled pad returns at once, so one action is processed per frame.
	 */
	void processMultiEnding() {
		gameFrameMove();
		processEmoticon();
		
		if (g_fModeTime > 2) {
			if (!g_pad.GetPadInfo(g_spRematchIdx).isActive)
				g_pad.ActivatePad(g_spRematchIdx);
			if (!g_pad.GetPadInfo(g_spExitIdx).isActive)
				g_pad.ActivatePad(g_spExitIdx);
		}
		
		// Without a connection (state 0 or 9) there is no opponent to show or to rematch.
		if (gameState == 9 || gameState == 0) {
			g_pad.DeActivatePad(g_spOppInfoIdx);
			g_pad.DeActivatePad(g_spRematchIdx);
		}
		
		if (g_pad.GetClicked(g_spRematchIdx)) {
			// No new request while one is already pending (state 7), and none after 2 early
			// give-ups.
			if (gameState != 7 && g_iEarlyGiveUp < 2)
				g_bWantToRematch = true;
			return;
		}
		
		if (g_pad.GetClicked(g_spExitIdx)) {
			g_bWantToExit = true;
			return;
		}
		
		if (g_pad.GetClicked(g_spMyInfoIdx)) {
			if (g_iShowingInfo == 1)
				g_iShowingInfo = 0;
			else g_iShowingInfo = 1;
		}
		
		if (g_pad.GetClicked(g_spOppInfoIdx)) {
			if (g_iShowingInfo == 2)
				g_iShowingInfo = 0;
			else g_iShowingInfo = 2;
		}
		
		if (g_pad.GetClicked(g_spCloseInfoIdx)) {
			g_iShowingInfo = 0;
			return;
		}
		
		if (g_pad.GetClicked(g_spToggleMenuIdx)) {
			toggleMenu();
			return;
		}
		
		if (g_pad.GetClicked(g_spBackToMenuIdx)) {
			if (g_bOnMenu && g_iEmoticonDepth > 0)
				g_iEmoticonDepth = 0;
			else toggleMenu();
		}
		
		// Against the local AI the session drops to state 0 after 4 s. That hides the opponent's
		// details and disables rematch.
		if (g_bAIOnlineMode && g_fModeTime > 4)
			gameState = 0;
	}
	
	/**
	 * Replay controls for a saved game. They work like processWatchGame but read
	 * GameActivity.mSaveGame.notations[nv.index]; the keep button toggles whether the game is kept
	 * and requests a backup.
	 */
	void processNotation() {
		gameFrameMove();
		
		if (g_pad.GetClicked(g_spNotationKeepIdx)) {
			GameActivity.mSaveGame.notations[nv.index].bKeep = !GameActivity.mSaveGame.notations[nv.index].bKeep;
			g_bNeedBackUp = true;
			return;
		}
		int from;
		if (g_pad.GetClicked(g_spNotationNextIdx)) {
			board.bAnimate = true;
			if (nv.bChanged) {
				board.bAnimate = false;
				goBackToStateOnNotation(nv.cur);
				board.bAnimate = true;
				nv.bChanged = false;
			} else if (nv.cur < nv.max) {
				from = GameActivity.mSaveGame.notations[nv.index].lsoo[nv.cur];
				board.iLX = from / 8;
				board.iLY = from % 8;
				from = GameActivity.mSaveGame.notations[nv.index].soo[nv.cur];
				this.iPutStone(false, from / 8, from % 8, false);
				
				nv.cur ++;
				board.bAnimate = true;
				g_bFlipping = true;
			}
			return;
		}
		if (g_pad.GetClicked(g_spNotationLastIdx)) {
			board.bAnimate = false;
			if (nv.cur < nv.max || nv.bChanged) {
				if (nv.bChanged) {
					board.bAnimate = false;
					goBackToStateOnNotation(nv.cur);
					board.bAnimate = true;
					nv.bChanged = false;
					return;
				}
				while (nv.cur < nv.max) {
					board.bAnimate = false;
					from = GameActivity.mSaveGame.notations[nv.index].lsoo[nv.cur];
					board.iLX = from / 8;
					board.iLY = from % 8;
					from = GameActivity.mSaveGame.notations[nv.index].soo[nv.cur];
					this.iPutStone(false, from / 8, from % 8, false);

					nv.cur++;
				}
					board.bAnimate = true;
					g_bFlipping = true;
			} else board.bAnimate = true;
			return;
		}
		if (g_pad.GetClicked(g_spNotationFirstIdx)) {
			if (nv.bChanged) {
				board.bAnimate = false;
				goBackToStateOnNotation(nv.cur);
				board.bAnimate = true;
				nv.bChanged = false;
				return;
			}
			initGameNotation(GameActivity.mSaveGame.notations[nv.index].bIamWhite);
			nv.cur = 0;
			board.bAnimate = true;
			return;
		}
		if (g_pad.GetClicked(g_spNotationPrevIdx)) {
			board.bAnimate = false;
			if (nv.bChanged) {
				goBackToStateOnNotation(nv.cur);
				nv.bChanged = false;
				board.bAnimate = true;
				return;
			}
			if (nv.cur < 1) return;
			goBackToStateOnNotation(nv.cur - 1);
			board.bAnimate = true;
			return;
		}
		
		if (g_pad.GetClicked(g_spNotationExitIdx)) {
			changeGameMode(9);
		}
	}
	
	/**
	 * Keeps the account pads in step with the sign-in state every frame, then handles the toggles.
	 * Reset is offered only when signed in with the saved state loaded, a rating below 12000 and
	 * fewer than 3 resets so far.
	 */
	void processOptions() {
		if (GameActivity.bSignedIn) {
			if (g_pad.m_ScreenPad[g_spSignInIdx].isActive) {
				g_pad.DeActivatePad(g_spSignInIdx);
			}
			if (!g_pad.m_ScreenPad[g_spSignOutIdx].isActive) {
				g_pad.ActivatePad(g_spSignOutIdx);
			}
			if (!(!GameActivity.mAlreadyLoadedState || GameActivity.mSaveGame.iGetRating() >= 12000 || GameActivity.mSaveGame.iReset >= 3)) {
				if (!g_pad.m_ScreenPad[g_spResetIdx].isActive) {
					g_pad.ActivatePad(g_spResetIdx);
				}
			} else {
				if (g_pad.m_ScreenPad[g_spResetIdx].isActive) {
					g_pad.DeActivatePad(g_spResetIdx);
				}
			}
		} else {
			if (g_pad.m_ScreenPad[g_spSignOutIdx].isActive) {
				g_pad.DeActivatePad(g_spSignOutIdx);
			}
			if (g_pad.m_ScreenPad[g_spResetIdx].isActive) {
				g_pad.DeActivatePad(g_spResetIdx);
			}
			if (!GameActivity.bConnecting) {
				if (!g_pad.m_ScreenPad[g_spSignInIdx].isActive) {
					g_pad.ActivatePad(g_spSignInIdx);
				}
			} else {
				if (g_pad.m_ScreenPad[g_spSignInIdx].isActive) {
					g_pad.DeActivatePad(g_spSignInIdx);
				}
			}
		}
		
		// Music and sound toggle the saved flags and request a backup. Music is also paused or
		// resumed at once.
		if (g_pad.GetClicked(g_spMusicIdx)) {
			GameActivity.mSaveGame.musicDisabled = !GameActivity.mSaveGame.musicDisabled;
			if (GameActivity.mSaveGame.musicDisabled)
				Assets.music.pause();
			else Assets.music.play();
		
			g_bNeedBackUp = true;
			return;
		}
		
		if (g_pad.GetClicked(g_spSoundIdx)) {
			GameActivity.mSaveGame.soundDisabled = !GameActivity.mSaveGame.soundDisabled;

			g_bNeedBackUp = true;
			return;
		}
				
		// The click is read only while the pad is active, and the pad is then disabled, so one tap
		// raises exactly one request.
		if (g_pad.m_ScreenPad[g_spSignOutIdx].isActive && g_pad.GetClicked(g_spSignOutIdx)) {
			g_pad.DeActivatePad(g_spSignOutIdx);
			
			g_bWantToSignOut = true;
			return;
		}
		
		if (g_pad.m_ScreenPad[g_spSignInIdx].isActive && g_pad.GetClicked(g_spSignInIdx)) {
			g_pad.DeActivatePad(g_spSignInIdx);
			
			g_bWantToSignIn = true;
		}
		
		if (g_pad.m_ScreenPad[g_spResetIdx].isActive && g_pad.GetClicked(g_spResetIdx)) {
			g_pad.DeActivatePad(g_spResetIdx);
			
			g_bWantToReset = true;
		}
	}
	
	/**
	 * Applies up to 10 queued opponent moves back to back, stopping at the first empty slot.
	 * Unlike processOnline, it does not wait for animations to end.
	 */
	void processQueue() {
		if (queue == null) return;
		MoveEntry entry;
		for (int i = 0; i < 10; i++) {
			entry = queue.getMove();
			if (entry == null) break;
			else {
				onOpponentPutStone(entry.f, entry.t, entry.time);
			}
		}
	}
	
	/**
	 * Saved games tab. View opens the selected game in replay mode at move 0. A tap that moves
	 * less than 10 units selects a row using the same mapping as the room list; drags and coasting
	 * scroll the list.
	 */
	void processTabNotation() {
		if (g_pad.GetClicked(g_spNotationViewIdx)) {
			int index = tabinfoNotation.index;
			if (index < 0) return;
			if (index >= tabinfoNotation.maxindex) return;
			if (GameActivity.mSaveGame.notations[index] == null) return;
			nv.bChanged = false;
			nv.index = index;
			nv.cur = 0;
			nv.max = GameActivity.mSaveGame.notations[nv.index].getLength();
			initGameNotation(GameActivity.mSaveGame.notations[nv.index].bIamWhite);
			board.bAiMode = false;
			changeGameMode(5);
			return;
		}
		
		ScreenPad sp = g_pad.m_ScreenPad[g_spScrollIdx];
		if (sp.isClicked) {
			if (sp.sy - sp.cy < 10 && sp.cy - sp.sy < 10) {
				g_pad.GetClicked(g_spScrollIdx);
				int index = (int)(sp.cy + tabinfoNotation.scrollLast + 220) / 70;
				if (index >= 0 && index < tabinfoNotation.maxindex)
					tabinfoNotation.index = index;
			} else {
				if (tabinfoNotation.maxindex > 6) {
					tabinfoNotation.scroll = tabinfoNotation.scrollLast + sp.sy - sp.cy;
					if (tabinfoNotation.scroll > tabinfoNotation.maxindex * 70 - 464) tabinfoNotation.scroll = tabinfoNotation.maxindex * 70 - 464;
					if (tabinfoNotation.scroll < 0) tabinfoNotation.scroll = 0;
					tabinfoNotation.scrollLast = tabinfoNotation.scroll;
				}
			}
			sp.isClicked = false;
		}
		if (sp.isOn) {
			if (tabinfoNotation.maxindex > 6) {
				tabinfoNotation.scrollV = (tabinfoNotation.scrollV + (tabinfoNotation.scrollLast + sp.sy - sp.cy - tabinfoNotation.scroll)) * 0.5f;
				tabinfoNotation.scroll = tabinfoNotation.scrollLast + sp.sy - sp.cy;
			}
		} else {
			tabinfoNotation.scroll += tabinfoNotation.scrollV;
			if (tabinfoNotation.scrollV > 1 || tabinfoNotation.scrollV < -1) tabinfoNotation.scrollV = tabinfoNotation.scrollV * 0.95f;
			else tabinfoNotation.scrollV = 0;
			if (tabinfoNotation.scroll > tabinfoNotation.maxindex * 70 - 464) tabinfoNotation.scroll = tabinfoNotation.maxindex * 70 - 464;
			if (tabinfoNotation.scroll < 0) tabinfoNotation.scroll = 0;
			tabinfoNotation.scrollLast = tabinfoNotation.scroll;
		}
	}
	
	/**
	 * Profile tab. After 0.5 s it asks once for a rating when exactly 5 games have been played on
	 * a winning streak. It starts a local game as white with fresh counters unless an online round
	 * is starting or running (states 4 and 5), requests matchmaking unless already searching, and
	 * raises the achievement and rate flags.
	 */
	void processTabProfile() {
		if (g_fModeTime > 0.5f) if (g_bPlayedOnce && !g_bShownRateIcon)
			if (GameActivity.mSaveGame.getGameCount() == 5) {
				if (GameActivity.mSaveGame.iStreak > 0) {
					g_bShownRateIcon = true;
					g_bGoToRate = true;
				}
			}
		if (g_pad.GetClicked(g_spOfflineIdx)) {
			if (gameState == 4 || gameState == 5) return;
			board.me.bIsWhite = true;
			g_iOffWin = 0;
			g_iOffLose = 0;
			g_iOffDraw = 0;
			initGame();
			board.bAiMode = false;
			changeGameMode(1);
		}
		
		if (g_pad.GetClicked(g_spOnlineIdx)) {
			if (!g_bAutoMatching)
				g_bStartOnlineMatch = true;
		}
		
		if (g_pad.GetClicked(g_spAchievementIdx))
			g_bShowAchievements = true;
		
		if (g_pad.GetClicked(g_spRateIdx))
			g_bWantToRate = true;
	}


	// for board game rendering
	void renderBackground()
	{
		// The background is one quadrant drawn four times with mirroring at ±160, ±200. Views
		// wider than 630 units get four more quadrants at ±480.
		batcher.beginBatch(Assets.texBoard);    	      

	   // outer tiles for wide screens
	   if(g_fSW > 630) {	
		   batcher.drawSpriteScaled(480, 200, -1, 1, Assets.sprBoard[1]);
		   batcher.drawSprite(-480, 200, Assets.sprBoard[1]);
		   batcher.drawSpriteScaled(480,-200, -1, -1, Assets.sprBoard[1]);
		   batcher.drawSpriteScaled(-480, -200, 1, -1, Assets.sprBoard[1]);	   
	   }
	   
	   // inner tiles
	   batcher.drawSprite(160, 200, Assets.sprBoard[1]);
	   batcher.drawSpriteScaled(-160, 200, -1, 1, Assets.sprBoard[1]);
	   batcher.drawSpriteScaled(160,-200, 1, -1, Assets.sprBoard[1]);
	   batcher.drawSpriteScaled(-160, -200, -1, -1, Assets.sprBoard[1]);
	   
	   batcher.endBatch();
	}
	
	/**
	 * Draws the board and everything on it: background, the board sprite, a fading stone at the
	 * move's source square, stones in two layers, move hints and direction markers when idle, the
	 * last-move trace, the countdown and the pulse overlay. Tile (x, y) is centred at ratio*(x*80
	 * - 280), so x 0..7 spans -280 to 280 before scaling.
	 */
	void renderBoard()
	{
		int iX, iY, iStone;
		float fTurn;
		float fAX, fAY;

		// Board
		// ====================================
		batcher.beginBatch(Assets.texBoard);
		renderBackground();
		
		batcher.drawSpriteScaled(0, 0, g_fBoardRatio, g_fBoardRatio, Assets.sprBoard[0]);
		batcher.endBatch();

		// Static Rendering
		// ====================================
		for(iX = 0; iX < 8; iX++)
		{
			for(iY = 0; iY < 8; iY++)
			{
				iStone 	= board.tile[iX][iY].stone;
					
				// Only empty tiles with rgba above 0 matter here. Each one draws the stone
				// recorded at the source square irfX/irfY, faded by that rgba; replay mode skips
				// this.
				if(iStone != 0)
					continue;
					
				fTurn   = board.tile[iX][iY].rgba;

				// the fading stone is drawn at the move's source square
				if((fTurn > 0) && !board.bNotation)
				{
					iStone   = board.tile[board.irfX][board.irfY].rStone;
					glGraphics.getGL().glColor4f(fTurn, fTurn, fTurn, fTurn);
					if(iStone <= 22 && iStone >= 0) {
						batcher.drawSpriteScaled(g_fBoardRatio * ( (board.irfX * 80.0f) - 280), g_fBoardRatio * ((board.irfY * 80.0f) - 280), g_fBoardRatio, g_fBoardRatio, Assets.sprStone[iStone ]);
					}						
					batcher.endBatch();
				}
			}
		}

		// Simple Animation
		// ===================================
		glGraphics.getGL().glColor4f(1, 1, 1, 1);
		for(iX = 0; iX < 8; iX++)
		{
			for(iY = 0; iY < 8; iY++)
			{
				// Stones are drawn at their animated positions rx/ry, so a moving stone slides
				// between tiles. Sprite ids outside 0..22 are skipped.
				if(board.tile[iX][iY].zindex == 0) {

					iStone 	= board.tile[iX][iY].stone;
					fTurn   = board.tile[iX][iY].rgba;
					if(iStone <= 0)
						continue;

					fAX		 	   = board.tile[iX][iY].rx;
					fAY		 	   = board.tile[iX][iY].ry;

					iStone   = board.tile[iX][iY].rStone;
					
					if(iStone <= 22 && iStone >= 0) {
						batcher.drawSpriteScaled(g_fBoardRatio * ( (fAX * 80.0f) - 280), g_fBoardRatio * ((fAY * 80.0f) - 280), g_fBoardRatio, g_fBoardRatio, Assets.sprStone[board.tile[iX][iY].rStone]);
					}					
				}
			}	
		}

		// Layer-1 stones are drawn on top, and only in detect mode.
		if (board.bDetectMode) {
			for(iX = 0; iX < 8; iX++)
			{
				for(iY = 0; iY < 8; iY++)
				{
					if(board.tile[iX][iY].zindex == 1)
					{
						iStone 	= board.tile[iX][iY].stone;
						fTurn   = board.tile[iX][iY].rgba;
						if(iStone <= 0)
							continue;

						fAX		 	   = board.tile[iX][iY].rx;
						fAY		 	   = board.tile[iX][iY].ry;

						iStone   = board.tile[iX][iY].rStone;

						if(iStone <= 22 && iStone >= 0) {
							batcher.drawSpriteScaled(g_fBoardRatio * ( (fAX * 80.0f) - 280), g_fBoardRatio * ((fAY * 80.0f) - 280), g_fBoardRatio, g_fBoardRatio, Assets.sprStone[board.tile[iX][iY].rStone]);
						}
					}
				}
			}
		}

		batcher.endBatch();

		// Etc. 
		// =====================================
		if(!g_bFlipping)
		{		
			// Hints mark playable empty tiles in the colour of the side to move; online, only on
			// my turn. stoneDirection adds direction markers for every tile marked available.
			for(iX = 0; iX < 8; iX++)
			{
				for(iY = 0; iY < 8; iY++)
				{
					if(board.tile[iX][iY].bStoneAvailable) {
						if(board.bOnlineMode) {
							if(board.me.bIsWhite == board.bTurnOnWhite) {
								if(board.tile[iX][iY].stone == 0)
								{
									batcher.drawSprite(g_fBoardRatio * ( (iX * 80) - 280), g_fBoardRatio * (( iY * 80) - 280), board.bTurnOnWhite? Assets.sprBoard[6] : Assets.sprBoard[4]);
								}
							}
						}
						else{
							if(board.tile[iX][iY].stone == 0)
							{
								batcher.drawSprite(g_fBoardRatio * ( (iX * 80) - 280), g_fBoardRatio * (( iY * 80) - 280), board.bTurnOnWhite? Assets.sprBoard[6] : Assets.sprBoard[4]);
							}
						}
						stoneDirection(iX, iY);						
					}
				}
			}
		}
		
		// for trace
		if(board.irfX >= 0 && board.irfY >= 0 && board.irtX >= 0 && board.irtY >= 0 && !g_bFlipping) {
			// The from/to trace shows on my turn or in local play, unless board.trace is set.
			if(board.me.bIsWhite == board.bTurnOnWhite || !board.bOnlineMode) {
				if(!board.trace) {
					batcher.drawSpriteScaled(g_fBoardRatio * ( (board.irfX * 80) - 280), g_fBoardRatio * (( board.irfY * 80) - 280), g_fBoardRatio, g_fBoardRatio, board.bTurnOnWhite ? Assets.sprBoard[7] : Assets.sprBoard[8]);
					batcher.drawSpriteScaled(g_fBoardRatio * ( (board.irtX * 80) - 280), g_fBoardRatio * (( board.irtY * 80) - 280), g_fBoardRatio, g_fBoardRatio, board.bTurnOnWhite ? Assets.sprBoard[7] : Assets.sprBoard[8]);
				}			
			}						
		}
		batcher.endBatch();
		
		// end count display
		// ===================================
		if(board.endCount > 29)
		{
			// From 30 onward the counter is shown against 40 in the board's corner, with a
			// 45-degree stroke between the two numbers.
			batcher.beginBatch(Assets.texUI);
			glGraphics.getGL().glColor4f(0.15f,0.15f,0.15f, 1.0f);			
			fontWhite.drawText(g_fBoardRatio * 263.0f, g_fBoardRatio * 263.0f, Integer.toString(board.endCount), 0, g_fBoardRatio * 0.4f);
			fontWhite.drawText(g_fBoardRatio * 297.0f, g_fBoardRatio * 297.0f, "40", 0, g_fBoardRatio * 0.4f);
			batcher.drawSpriteAlignedRotated(g_fBoardRatio * 280.0f, g_fBoardRatio * 280.0f, g_fBoardRatio * 2.0f, g_fBoardRatio * 26.0f, 0, 45.0f, Assets.sprWhite);

			batcher.endBatch();
			glGraphics.getGL().glColor4f(1.0f,1.0f,1.0f,1.0f);
		}		
	
		TimeBreatheWindow();	
	}


	/**
	 * Five tab icons drawn on their pads; the current mode's tab gets the highlighted background
	 * 39. Scale is g_fCW*0.0039, up to 0.85, so g_fCW 200 gives 0.78.
	 */
	void renderBottomTab()
	{
		batcher.beginBatch(Assets.texUI); 
		
		float iScale = 3.0f, fScale ;
		fScale = g_fCW * 0.0039f;
		if(fScale > 0.85f) fScale = 0.85f;
		
		// profile
		ScreenPad p0 = g_pad.m_ScreenPad[g_spProfileTabIdx];
		float iX = p0.isOn ? iScale : 0.0f;
		
		batcher.drawSpriteScaled(p0.x + iX, p0.y + iX, fScale, fScale, Assets.sprUI[g_iGameMode == 6 ? 39 : 26]);
		batcher.drawSpriteScaled(p0.x + iX, p0.y + iX, fScale, fScale, Assets.sprUI[21]);		

		p0 = g_pad.m_ScreenPad[g_spLeaderboardTabIdx];
		iX = p0.isOn ? iScale : 0.0f;
		batcher.drawSpriteScaled(p0.x + iX, p0.y + iX, fScale, fScale, Assets.sprUI[g_iGameMode == 7 ? 39 : 26]);
		batcher.drawSpriteScaled(p0.x + iX, p0.y + iX, fScale, fScale, Assets.sprUI[25]);		
		
		p0 = g_pad.m_ScreenPad[g_spCommunityTabIdx];
		iX = p0.isOn ? iScale : 0.0f;
		batcher.drawSpriteScaled(p0.x + iX, p0.y + iX, fScale, fScale, Assets.sprUI[g_iGameMode == 8 ? 39 : 26]);
		batcher.drawSpriteScaled(p0.x + iX, p0.y + iX, fScale, fScale, Assets.sprUI[37]);		
		
		p0 = g_pad.m_ScreenPad[g_spNotationTabIdx];
		iX = p0.isOn ? iScale : 0.0f;
		batcher.drawSpriteScaled(p0.x + iX, p0.y + iX, fScale, fScale, Assets.sprUI[g_iGameMode == 9 ? 39 : 26]);
		batcher.drawSpriteScaled(p0.x + iX, p0.y + iX, fScale, fScale, Assets.sprUI[20]);		
		
		p0 = g_pad.m_ScreenPad[g_spOptionsTabIdx];
		iX = p0.isOn ? iScale : 0.0f;
		batcher.drawSpriteScaled(p0.x + iX, p0.y + iX, fScale, fScale, Assets.sprUI[g_iGameMode == 10 ? 39 : 26]);
		batcher.drawSpriteScaled(p0.x + iX, p0.y + iX, fScale, fScale, Assets.sprUI[23]);		
		
		batcher.endBatch();
	}
	
	// for dash board of playing
	void renderDashBoard(float iX)
	{
		// Draws both player panels: mine at the bottom and the opponent's at the top, which is
		// turned 180 degrees in local play. iX pushes both panels outward during slides. Time bars
		// span fTimeDisp/30 of their width, so 15 s shows half a bar.
		float m_fTick = 0.0f, fInterval = 0, fTime, fTemp;		
		float fWidthHandle = g_pad.m_ScreenPad[g_spMyInfoIdx].x;
		int iDispTimeT = (int) board.me.fTimeDisp , iDispTimeB = (int) board.opp.fTimeDisp;
		if(iDispTimeT < 0) iDispTimeT = 0;
		if(iDispTimeB < 0) iDispTimeB = 0;
		
		float fWidthMax = g_fCW > 200.0f ? 200.0f : g_fCW;
		float fDispLeft = fWidthMax - fWidthHandle, fHeight = 0;
		
		GL10 gl = glGraphics.getGL();

		// dash board
		batcher.beginBatch(Assets.texUI);
		batcher.drawSprite(0, 344 + iX, Assets.sprUI[9]);
		batcher.drawSpriteRotated( 0, -344 + (-iX), 360 * 0.5f, Assets.sprUI[9]);

		batcher.drawSpriteScaled((fWidthHandle + fWidthMax - 10) * 0.5f, 382 + iX, (fDispLeft + 11) / 392.0f, 1, Assets.sprUI[7]);
		batcher.drawSpriteScaled((fWidthHandle + fWidthMax - 10) * 0.5f, -382 + (-iX), (fDispLeft + 11) / 392.0f, 1, Assets.sprUI[7]);

		// shake the player icon when little time is left
		fTime = board.me.fTimeLeft;
		// In the last 7 s my icon jerks during the first 0.3 of each second: by -2, +6, -1 or +3
		// units, depending on where the fractional second falls.
		if(fTime < 7)
		{
			fInterval = fTime - (int) fTime;
			if(fInterval < 0.30f)
			{
				if(fInterval > 0.26f) m_fTick -= 2;
				else if(fInterval > 0.15f) m_fTick += 6;
				else if(fInterval > 0.10f) m_fTick -= 1;
				else if(fInterval > 0.0f) m_fTick += 3;
			}
		}
		
		if(g_iGameMode == 2 || g_iGameMode == 1) {
			// surrendering menu
			ScreenPad p0 = g_pad.m_ScreenPad[g_spToggleMenuIdx];		
			batcher.drawSprite(p0.x, 332 + iX, Assets.sprUI[46]);
			if(g_iGameMode == 1) batcher.drawSprite(p0.x, -332 + (-iX), Assets.sprUI[46]);

			fontYellow.drawText(fWidthMax - 5, 382 + iX, Integer.toString(iDispTimeT), 2, 0.35f);			
			if(g_iGameMode == 1)
				fontYellow.drawTextFlipped(fWidthMax - 5, -382 + (-iX), Integer.toString(iDispTimeB), 2, 0.35f, true);
			else
				fontYellow.drawText(fWidthMax - 5, -382 + (-iX), Integer.toString(iDispTimeB), 2, 0.35f);
		}	
			
		// Outside play both bars show full.
		fTemp = (g_iGameMode == 1 || g_iGameMode == 2) ? board.me.fTimeDisp / 30.0f : 1.0f;
		if(fTemp > 0)
			batcher.drawSpriteAligned(fWidthHandle - 6, 382 + iX, fTemp * (fDispLeft + 3), 1, 1, Assets.sprUI[8]);
		
		fTemp = (g_iGameMode == 1 || g_iGameMode == 2) ? board.opp.fTimeDisp  / 30.0f : 1.0f;
		if(fTemp > 0)
			batcher.drawSpriteAligned(fWidthHandle - 6,-382 + (-iX), fTemp * (fDispLeft + 3), 1, 1, Assets.sprUI[8]);
		
		// images
		batcher.drawSprite(fWidthHandle, 355 + iX + (-m_fTick), Assets.sprUI[board.me.bIsWhite ? 10 : 11]);
		batcher.drawSpriteRotated( fWidthHandle,-355 + (-iX), board.bOnlineMode ? 0 : 180, Assets.sprUI[board.opp.bIsWhite ? 10 : 11]);
		batcher.endBatch();
		
		batcher.beginBatch(Assets.world);
		fHeight = fWidthHandle + 79; 		
		batcher.drawSpriteScaled(fHeight, 318 + iX, 0.85f, 0.85f, Assets.g_sprWorld[board.me.iCountry]);
		// The opponent's flag, name and rating show only when connected (state not 0 or 9). Local
		// play shows my flag upside down for the top player.
		if(board.bOnlineMode) {
			if(gameState != 0 && gameState != 9)
				batcher.drawSpriteScaled(fHeight, -318 + (-iX), 0.85f, 0.85f, Assets.g_sprWorld[board.opp.iCountry]);
		}
		else {
			batcher.drawSpriteScaledRotated(fHeight,-318 + (-iX), 0.85f, 0.85f, 180, Assets.g_sprWorld[board.me.iCountry]);
		}
		batcher.endBatch();

		// font rendering 
		BeginFontColor();
		glText.drawTextFit(57 +  fWidthHandle, 349 + iX, board.me.cName, 1, 27, g_fCW - 64);
				
		if(board.bOnlineMode) {
			if(gameState != 0 && gameState != 9) //  opp name displaying
				glText.drawTextFit(57 +fWidthHandle, -349 + (-iX), board.opp.cName, 1, 27, g_fCW - 58);
		}
		else
			glText.drawTextRotated(57 +fWidthHandle, -349 + (-iX), "Player 2", 1, 27, 180);
		
		strBuffer.setLength(0);
		if(board.bOnlineMode) {
			strBuffer.append(g_strRating[iGetLabel(board.me.iRating)]);			
		}
		else {
			// Local stats read wins, losses, draws. The top panel swaps wins and losses, since
			// each side's win is the other side's loss.
			strBuffer.append(g_iOffWin); strBuffer.append(g_strW); strBuffer.append(" "); 
			strBuffer.append(g_iOffLose); strBuffer.append(g_strL); strBuffer.append(" "); 
			strBuffer.append(g_iOffDraw); strBuffer.append(g_strD); 
		}
		glText.drawTextFit(105 + fWidthHandle, 318 + iX, strBuffer.toString(), 1, 27, g_fCW - 88);

		strBuffer.setLength(0);		
				
		if(board.bOnlineMode) {
			if(gameState != 0 && gameState != 9)
				glText.drawTextFit(105 + fWidthHandle, -318 + (-iX), g_strRating[iGetLabel(board.opp.iRating)], 1, 27, g_fCW - 88);
		}
		else {
			strBuffer.append(g_iOffLose); strBuffer.append(g_strW); strBuffer.append(" ");
			strBuffer.append(g_iOffWin); strBuffer.append(g_strL);	strBuffer.append(" ");
			strBuffer.append(g_iOffDraw); strBuffer.append(g_strD); 

			glText.drawTextRotated(105 + fWidthHandle, -318 + (-iX),strBuffer.toString(),1, 27, 180);
		}
		
		EndFontColor();
		
		// under line
		batcher.beginBatch(Assets.texUI);
		batcher.drawSprite(fWidthHandle, 355 + iX + (-m_fTick), Assets.sprUI[12]);
		batcher.drawSprite(fWidthHandle,-355 + (-iX), Assets.sprUI[12]);
		batcher.endBatch();
	
		// The panel of the player who is waiting is shaded.
		if(g_iGameMode == 2 || g_iGameMode == 1) {
			gl.glColor4f(0.75f, 0.75f, 0.75f, 0.75f);
			if(board.bTurnOnWhite == board.me.bIsWhite)
				batcher.drawSpriteScaled(0, -344 + (-iX), 233, 56, Assets.sprBlack);
			else 
				batcher.drawSpriteScaled(0, 344 + iX, 233, 56, Assets.sprBlack);
			batcher.endBatch();
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		}
	}

	// dash board menu
	void renderDashBoardMenu(float t)
	{
		// Menu view of the dashboards: button plates for the active pads and the emoticon icons.
		// At depth 0 the icons are 0, 4 and 8; in group d they are 3(d-1) to 3(d-1)+2. t pushes
		// the top items up and the bottom ones down during transitions.
		batcher.beginBatch(Assets.texUI);
		batcher.drawSprite(0, 344+t, Assets.sprUI[9]);
		batcher.drawSpriteRotated(0, -344-t, 180, Assets.sprUI[9]);

		// touch pad button plate
		batcher.drawSprite(210, 344+t, Assets.sprUI[46]);
		if (g_iGameMode == 1) batcher.drawSprite(210, -344-t, Assets.sprUI[46]);

		if (g_pad.m_ScreenPad[g_spButtonLeftIdx].isActive)
		{
			ScreenPad pad = g_pad.m_ScreenPad[g_spButtonLeftIdx];
			float s = 0;
			if (pad.isOn) s = 3;
			batcher.drawSprite(pad.x+s, pad.y-t+s, Assets.sprUI[58]);
		}
		if (g_pad.m_ScreenPad[g_spButtonRightIdx].isActive)
		{
			ScreenPad pad = g_pad.m_ScreenPad[g_spButtonRightIdx];
			float s = 0;
			if (pad.isOn) s = 3;
			batcher.drawSprite(pad.x+s, pad.y-t+s, Assets.sprUI[58]);
		}

		if (g_pad.m_ScreenPad[g_spTopLeftIdx].isActive)
		{
			ScreenPad pad = g_pad.m_ScreenPad[g_spTopLeftIdx];
			float s = 0;
			if (pad.isOn) s = 3;
			batcher.drawSprite(pad.x+s, pad.y-t+s, Assets.sprUI[58]);
		}
		if (g_pad.m_ScreenPad[g_spTopRightIdx].isActive)
		{
			ScreenPad pad = g_pad.m_ScreenPad[g_spTopRightIdx];
			float s = 0;
			if (pad.isOn) s = 3;
			batcher.drawSprite(pad.x+s, pad.y-t+s, Assets.sprUI[58]);
		}

		if (g_pad.m_ScreenPad[g_spBottomLeftIdx].isActive)
		{
			ScreenPad pad = g_pad.m_ScreenPad[g_spBottomLeftIdx];
			float s = 0;
			if (pad.isOn) s = 3;
			batcher.drawSprite(pad.x+s, pad.y+t+s, Assets.sprUI[58]);
		}
		if (g_pad.m_ScreenPad[g_spBottomRightIdx].isActive)
		{
			ScreenPad pad = g_pad.m_ScreenPad[g_spBottomRightIdx];
			float s = 0;
			if (pad.isOn) s = 3;
			batcher.drawSprite(pad.x+s, pad.y+t+s, Assets.sprUI[58]);
		}
		batcher.endBatch();
		batcher.beginBatch(Assets.world);
		{
			ScreenPad pad = g_pad.m_ScreenPad[g_spEmoticon1Idx];
			if (pad.isActive)
			{
				float s = 0;
				if (pad.isOn) s = 3;
				int idx;
				if(g_iEmoticonDepth<1) idx = 0;
				else idx = 3 * (g_iEmoticonDepth - 1);
				batcher.drawSprite(pad.x+s, pad.y+t+s, Assets.sprEmoticon[idx]);
			}
		}
		{
			ScreenPad pad = g_pad.m_ScreenPad[g_spEmoticon2Idx];
			if (pad.isActive)
			{
				float s = 0;
				if (pad.isOn) s = 3;
				int idx;
				if(g_iEmoticonDepth<1) idx = 4;
				else idx = 3 * (g_iEmoticonDepth - 1) + 1;
				batcher.drawSprite(pad.x+s, pad.y+t+s, Assets.sprEmoticon[idx]);
			}
		}
		{
			ScreenPad pad = g_pad.m_ScreenPad[g_spEmoticon3Idx];
			if (pad.isActive)
			{
				float s = 0;
				if (pad.isOn) s = 3;
				int idx;
				if(g_iEmoticonDepth<1) idx = 8;
				else idx = 3 * (g_iEmoticonDepth - 1) + 2;
				batcher.drawSprite(pad.x+s, pad.y+t+s, Assets.sprEmoticon[idx]);
			}
		}
		batcher.endBatch();
		Resources res = glGame.getResources();
		BeginFontColor();
		// touch pad button text
		{
			ScreenPad pad = g_pad.m_ScreenPad[g_spButtonLeftIdx];
			if (pad.isActive)
			{
				float s = 0;
				if (pad.isOn) s = 3;
				if (g_iGameMode == 2)
					glText.drawText(pad.x + s, pad.y - t + s, res.getString(R.string.Resign), 0, 27);
				else
					glText.drawText(pad.x + s, pad.y - t + s, res.getString(R.string.AddFriend), 0, 27);
			}
		}
		{
			ScreenPad pad = g_pad.m_ScreenPad[g_spButtonRightIdx];
			if (pad.isActive)
			{
				float s = 0;
				if (pad.isOn) s = 3;
				if (g_iGameMode == 2)
					glText.drawText(pad.x + s, pad.y - t + s, res.getString(R.string.Back), 0, 27);
				else
					glText.drawText(pad.x + s, pad.y - t + s, res.getString(R.string.Back), 0, 27);
			}
		}
		{
			ScreenPad pad = g_pad.m_ScreenPad[g_spTopLeftIdx];
			if (pad.isActive)
			{
				float s = 0;
				if (pad.isOn) s = 1;
				glText.drawTextRotated(pad.x + s, pad.y - t + s*3, res.getString(R.string.Resign), 0, 27, 180);
			}
		}
		{
			ScreenPad pad = g_pad.m_ScreenPad[g_spTopRightIdx];
			if (pad.isActive)
			{
				float s = 0;
				if (pad.isOn) s = 1;
				glText.drawTextRotated(pad.x + s, pad.y - t + s*3, res.getString(R.string.Back), 0, 27, 180);
			}
		}
		{
			ScreenPad pad = g_pad.m_ScreenPad[g_spBottomLeftIdx];
			if (pad.isActive)
			{
				float s = 0;
				if (pad.isOn) s = 1;
				glText.drawText(pad.x + s, pad.y + t + s*3, res.getString(R.string.Resign), 0, 27);
			}
		}
		{
			ScreenPad pad = g_pad.m_ScreenPad[g_spBottomRightIdx];
			if (pad.isActive)
			{
				float s = 0;
				if (pad.isOn) s = 1;
				glText.drawText(pad.x + s, pad.y + t + s*3, res.getString(R.string.Back), 0, 27);
			}
		}

		EndFontColor();
	}

	// dash board
	void renderDashBoards()
	{
		// During the first 0.5 s of a play mode the dashboard slides in from 120 units out (t =
		// 120 - 240 × time); the ending modes show it in place. After a menu toggle the old view
		// slides out over 0.1 s, then the new one slides in from 120 at 1000 units per second,
		// settling at 0.22 s.
		if (g_fModeTime < 0.5f)
		{
			float t;
			if (g_iGameMode == 3 || g_iGameMode == 4) t = 0;
			else t = 120 - g_fModeTime*240;
			renderDashBoard(t);
		}
		else if (g_bOnMenu == true)
		{
			if (g_fMenuToggleTime < 0.1f) renderDashBoard(g_fMenuToggleTime*1200);
			else if (g_fMenuToggleTime < 0.22f) renderDashBoardMenu(220-g_fMenuToggleTime*1000);
			else renderDashBoardMenu(0);
		}
		else
		{
			if (g_fMenuToggleTime < 0.1f) renderDashBoardMenu(g_fMenuToggleTime*1200);
			else if (g_fMenuToggleTime < 0.22f) renderDashBoard(220-g_fMenuToggleTime*1000);
			else renderDashBoard(0);
		}
	}

	/**
	 * Shows my emoticon at the bottom and the opponent's at the top, each with a bubble and
	 * caption. Nothing is drawn when neither is visible.
	 */
	void renderEmoticon()
	{
		if (emoticonMe.bVisible == false && emoticonOpp.bVisible == false) return;

		batcher.beginBatch(Assets.world);
		if(emoticonMe.bVisible) {
			batcher.drawSpriteScaled(-180, 355, emoticonMe.fsize, emoticonMe.fsize, Assets.sprEmoticon[emoticonMe.m_iValue]);
			batcher.drawSpriteScaled(-10,  281, 1, -1, Assets.sprPopup);
		}
		if(emoticonOpp.bVisible) {
			batcher.drawSpriteScaled(-180, -355, emoticonOpp.fsize, emoticonOpp.fsize, Assets.sprEmoticon[emoticonOpp.m_iValue]);
			batcher.drawSprite(-10,  -281, Assets.sprPopup);
		}
		batcher.endBatch();

		{
			GL10 gl = glGraphics.getGL();
			gl.glColor4f(0, 0, 0, 1.0f);

			if(emoticonMe.bVisible)
				glText.drawText(-164,  281, g_strEmoticon[emoticonMe.m_iValue], 1, 24);
			if(emoticonOpp.bVisible)
				glText.drawText(-164, -281, g_strEmoticon[emoticonOpp.m_iValue], 1, 24);

			gl.glColor4f(1, 1, 1, 1.0f);
		}
	}

	// ending menu
	void renderEndingMenu()
	{
		// The result animation follows g_fModeTime. From 0.5 to 1 s, bands and the badge slide in;
		// from 1 to 1.4 s the badge grows from 1 to 1.6, and it shrinks back to 1 by 1.7 s. From
		// 1.7 to 2 s the bands fade and the badge moves to (144, 336). Buttons follow after 2 s,
		// and the badge sprite is 77 plus my result.
		renderBoard();

		renderDashBoards();
		GL10 gl = glGraphics.getGL();

		batcher.beginBatch(Assets.texUI);
		if (g_fModeTime < 0.5f)
		{
			// nothing
		}
		else if (g_fModeTime < 1.0f)
		{
			float t = g_fModeTime-0.5f;
			gl.glColor4f(1, 1, 1, 0.5f);
			batcher.drawSpriteScaled(+g_fSW-g_fSW*t*2.0f,   6, g_fCW, 80, Assets.sprBlack);
			batcher.drawSpriteScaled(-g_fSW+g_fSW*t*2.0f,  -6, g_fCW, 80, Assets.sprBlack);
			batcher.endBatch();
			gl.glColor4f(1, 1, 1, 1);

			batcher.drawSprite(+g_fSW-g_fSW*t*2.0f, -10, Assets.sprUI[77+board.me.iResult]); batcher.endBatch();
			if (board.me.iRatingAcquired != 0)
			{
				gl.glColor4f(1, 0.8f, 0, 1);
				glText.drawText(+g_fSW-t*g_fSW*2.0f, 40, board.me.strRatingAcquired, 0, 30);
				gl.glColor4f(1, 1, 1, 1.0f);
			}
		}
		else if (g_fModeTime < 1.4f)
		{
			float t = g_fModeTime-1.0f;
			gl.glColor4f(1, 1, 1, 0.5f);
			batcher.drawSpriteScaled(0,   6, g_fCW, 80, Assets.sprBlack);
			batcher.drawSpriteScaled(0,  -6, g_fCW, 80, Assets.sprBlack);
			batcher.endBatch();
			gl.glColor4f(1, 1, 1, 1);

			float s = 1+1.5f*t;
			batcher.drawSpriteScaled(0, -10, s, s, Assets.sprUI[77+board.me.iResult]); batcher.endBatch();
			if (board.me.iRatingAcquired != 0)
			{
				gl.glColor4f(1, 0.8f, 0, 1);
				glText.drawText(0, 40, board.me.strRatingAcquired, 0, 30);
				gl.glColor4f(1, 1, 1, 1.0f);
			}
		}
		else if (g_fModeTime < 1.7f)
		{
			float t = g_fModeTime-1.4f;
			gl.glColor4f(1, 1, 1, 0.5f);
			batcher.drawSpriteScaled(0,   6, g_fCW, 80, Assets.sprBlack);
			batcher.drawSpriteScaled(0,  -6, g_fCW, 80, Assets.sprBlack);
			batcher.endBatch();
			gl.glColor4f(1, 1, 1, 1);

			float s = 1.6f-2.0f*t;
			batcher.drawSpriteScaled(0, -10, s, s, Assets.sprUI[77+board.me.iResult]); batcher.endBatch();
			if (board.me.iRatingAcquired != 0)
			{
				gl.glColor4f(1, 0.8f, 0, 1);
				glText.drawText(0, 40, board.me.strRatingAcquired, 0, 30);
				gl.glColor4f(1, 1, 1, 1.0f);
			}
		}
		else if (g_fModeTime < 2.0f)
		{
			float t = g_fModeTime-1.7f;
			gl.glColor4f(1, 1, 1, 0.5f-5*t/3);
			batcher.drawSpriteScaled(0,   6, g_fCW, 80, Assets.sprBlack);
			batcher.drawSpriteScaled(0,  -6, g_fCW, 80, Assets.sprBlack);
			batcher.endBatch();
			gl.glColor4f(1, 1, 1, 1);

			batcher.drawSprite(144*t/0.3f, 346*t/0.3f-10, Assets.sprUI[77+board.me.iResult]); batcher.endBatch();
			if (board.me.iRatingAcquired != 0)
			{
				gl.glColor4f(1, 0.8f, 0, 1);
				glText.drawText(-100*t, 40+296*t/0.3f, board.me.strRatingAcquired, 0, 30);
				gl.glColor4f(1, 1, 1, 1.0f);
			}
		}

		if (g_fModeTime > 2.0f)
		{
			batcher.beginBatch(Assets.texUI);

			if (g_pad.GetPadInfo(g_spRematchIdx).isActive)
			{
				ScreenPad pad = g_pad.GetPadInfo(g_spRematchIdx);
				float s = 0;
				if (pad.isOn) s = 3;

				batcher.drawSprite(pad.x+s, pad.y+s, Assets.sprUI[26]);
				batcher.drawSprite(pad.x+s, pad.y+s, Assets.sprUI[24]);
			}

			{
				ScreenPad pad = g_pad.GetPadInfo(g_spExitIdx);
				float s = 0;
				if (pad.isOn) s = 3;
				batcher.drawSprite(pad.x+s, pad.y+s, Assets.sprUI[26]);
				batcher.drawSprite(pad.x+s, pad.y+s, Assets.sprUI[22]);
			}
			batcher.endBatch();
		}

		BeginFontColor();
		if (g_fModeTime > 2.0f)
		{
			Resources res = glGame.getResources();

			{
				ScreenPad pad = g_pad.GetPadInfo(g_spRematchIdx);
				if (pad.isActive)
				{
					float s = 0;
					if (pad.isOn) s = 3;
					glText.drawText(pad.x+s, pad.y+56+s, res.getString(R.string.Rematch), 0, 24);
				}
			}
			{
				ScreenPad pad = g_pad.GetPadInfo(g_spExitIdx);
				float s = 0;
				if (pad.isOn) s = 3;
				glText.drawText(pad.x+s, pad.y+56+s, res.getString(R.string.Exit), 0, 24);
			}
		}
		EndFontColor();
	}


    /**
     * Info panel for me (1) or the opponent (2); the opponent's panel is skipped without a
     * connection. Ratings show divided by 10, with the class label: 13520 shows as 1352.
     */
    void renderInfo()
    {
        if( g_iShowingInfo<1 || g_iShowingInfo>2 )
            return;

        PlayerStats p;
        if( g_iShowingInfo==1 )
            p = board.me;
        else
        {
            if( gameState==9 ) return;
            else if( gameState==0 ) return;
            p = board.opp;
        }

        float w = g_fCW;
        if( w>176 ) w = 176;
        GL10 gl = glGraphics.getGL();

        batcher.beginBatch(Assets.texUI);
        batcher.drawSpriteScaled( 0, -156, 0.82f, 0.80f, Assets.sprUI[3] );
        batcher.drawSpriteScaled( 0, 148, 0.82f, 0.80f, Assets.sprUI[1] );
        batcher.drawSpriteScaled( 0, -4, 0.82f, 136, Assets.sprUI[2] );
        batcher.drawSprite(w-16, -136, Assets.sprUI[63]);
        batcher.endBatch();

        batcher.beginBatch(Assets.world);
        batcher.drawSpriteScaled( -w+16, -108, 0.625f, 0.625f, Assets.g_sprWorld[p.iCountry] );
        batcher.endBatch();

        BeginFontColor();

        // alignment: 0 center, 1 left, 2 right
        glText.drawTextFit(-w, -136, p.cName, 1, 24, w-16);
        glText.drawTextFit(-w+42, -108, g_strCountryName[p.iCountry], 1, 21, w-21 );

        Resources res = glGame.getResources();
        glText.drawText(-w, -81, p.strStatStreak, 1, 21);

        strBuffer.setLength(0);
        strBuffer.append( g_strRating[ iGetLabel(p.iRating) ] );
        strBuffer.append(" (");
        strBuffer.append(p.iRating / 10);
        strBuffer.append(")");
        glText.drawText(-w, -54, strBuffer.toString(), 1, 21);

        if( p.iRank >0 )
        {
            strBuffer.setLength(0);
            strBuffer.append(res.getString(R.string.Rank));
            strBuffer.append(" : ");
            strBuffer.append(p.iRank);
            glText.drawText(w, -54, strBuffer.toString(), 2, 21);
        }

        glText.drawText(-w, -6, p.strStatLast, 1, 21);
        glText.drawText(-w, 40, p.strStatAll, 1, 21);
        glText.drawText(-w, 86, p.strStatBlack, 1, 21);
        glText.drawText(-w, 132, p.strStatWhite, 1, 21);

        EndFontColor();
        gl.glColor4f( 41/255f, 31/255f, 24/255f, 1);
        glText.drawText(-w+38, -27, res.getString(R.string.LatestStats), 1, 18);
        glText.drawText(-w+38, 19, res.getString(R.string.OverallStats), 1, 18);
        glText.drawText(-w+38, 65, res.getString(R.string.DarkStats), 1, 18);
        glText.drawText(-w+38, 111, res.getString(R.string.LightStats), 1, 18);
        gl.glColor4f( 1,1,1,1 );
    }

    /**
     * Leaderboard tab: up to 100 rows from Assets.gpLeaderboards at the current scroll, then my
     * own entry in the bottom panel. My rank's text shrinks as it grows longer: 0.8 from 100, 0.6
     * from 1000, 0.5 from 10000.
     */
    void renderLeaderboard()
    {
        float w = g_fCW;
        if( w>190 ) w = 190;
        renderBackground();
        batcher.beginBatch(Assets.texUI);

        // horizontal slide-in offset during the first 0.2 s
        float f = 0;
        if( g_fModeTime<0.2f ) {
            if( g_bLeftToRight )
                f += 600 - g_fModeTime * 3000;
            else
                f += g_fModeTime * 3000 - 600;
        }

        batcher.drawSprite(f, 291, Assets.sprUI[1]);
        batcher.drawSpriteScaled( f, 47, 1, 223, Assets.sprUI[2] );
        batcher.endBatch();

        PlayerRecord p;

        for( int i=0; i<tabinfoLeaderboard.maxindex && i<100; i++ )
        {
            p = Assets.gpLeaderboards[i];
            if( p==null ) continue;

            // Rows use the 70-unit spacing that processLeaderboard's scroll limits assume.
            float y = i*70-140 - tabinfoLeaderboard.scroll;
            if( y<-210 ) continue;
            if( y>330 ) break;

            batcher.beginBatch(Assets.texUI);
            batcher.drawSprite( f, y, Assets.sprUI[30] );
            fontWhite.drawText( w+f, y, Integer.toString(p.rank), 2, 0.8f );
            batcher.endBatch();

            batcher.beginBatch(Assets.world);
            batcher.drawSpriteScaled( -w+18+f, y+14, 0.75f, 0.75f, Assets.g_sprWorld[p.country] );
            batcher.endBatch();

            BeginFontColor();
            glText.drawTextFit(-w+f, y-14, p.getname(), 1, 24, w-40);

            strBuffer.setLength(0);
            strBuffer.append(p.score / 10);
            strBuffer.append(" (");
            strBuffer.append(p.win);
            strBuffer.append(g_strW);
            strBuffer.append(" ");
            strBuffer.append(p.lose);
            strBuffer.append(g_strL);
            strBuffer.append(")");

            glText.drawTextFit(-w+40+f,y+14, strBuffer.toString(), 1, 24, w-60 );
            EndFontColor();
        }

        batcher.beginBatch(Assets.texBoard);
        batcher.drawSprite(160, 345, Assets.sprBoard[2]);
        batcher.drawSpriteScaled( -160, 345, -1, 1, Assets.sprBoard[2] );
        batcher.endBatch();

        batcher.beginBatch(Assets.texUI);
        batcher.drawSprite( f, 301, Assets.sprCoverUI );
        batcher.drawSprite(f, -287, Assets.sprUI[3]);
        batcher.drawSpriteScaled( f, -221, 1, 45, Assets.sprUI[2] );
        batcher.drawSprite( f, -178, Assets.sprUI[53] );
        batcher.endBatch();

        p = Assets.gpMyRank;
        if( p!=null && p.rank>0 )
        {
            float a = 1;
            if( p.rank<100 ) a = 1.0f;
            else if( p.rank<1000 ) a = 0.8f;
            else if( p.rank<10000 ) a = 0.6f;
            else a = 0.5f;

            fontYellow.drawText( w+f, -230, Integer.toString(p.rank), 2, a );
            batcher.endBatch();

            batcher.beginBatch(Assets.world);
            batcher.drawSpriteScaled( -w+18+f, -214, 0.75f, 0.75f, Assets.g_sprWorld[p.country] );
            batcher.endBatch();

            BeginFontColor();
            glText.drawTextFit(-w+f, -246, p.getname(), 1, 24, 132 );

            strBuffer.setLength(0);
            strBuffer.append(p.score / 10);
            strBuffer.append(" (");
            strBuffer.append(p.win);
            strBuffer.append(g_strW);
            strBuffer.append(" ");
            strBuffer.append(p.lose);
            strBuffer.append(g_strL);
            strBuffer.append(")");
            glText.drawText(-w+40+f,-214, strBuffer.toString(), 1, 24);

            EndFontColor();
        }

        renderBottomTab();
    }

    /**
     * Splash screen: white background and logo, plus a footer with the fixed icon 0 and the icon
     * and title of the app picked in changeGameMode.
     */
    void renderLoading()
    {
        batcher.beginBatch(Assets.texLogo);
        batcher.drawSpriteScaled( 0, 0, g_fCW+1, g_fCH+1, Assets.sprLoadingWhite );
        batcher.drawSpriteScaled( 0, 0, 0.625f, 0.625f, Assets.sprSUD );
        batcher.drawSprite( -g_fCW+148, 364, Assets.sprAppIcons[0] );
        batcher.drawSpriteScaled( -g_fCW+36, 364, 0.75f,0.75f, Assets.sprAppIcons[g_iCurApps+1] );
        batcher.endBatch();

        GL10 gl = glGraphics.getGL();
        gl.glColor4f( 0, 0, 0, 1 );
        glTextThin.drawText(-g_fCW+68, 348, "Acme Studio", 1, 18);
        glTextThin.drawText(-g_fCW+68, 376, g_strCurApps, 1, 22);
        gl.glColor4f( 1, 1, 1, 1 );
    }

    /**
     * Online ending screen: the ending visuals, plus a dim band with a blinking status for
     * disconnection, a pending rematch request or the opponent's request, then the info panel and
     * emoticons.
     */
    void renderMultiEnding()
    {
        renderEndingMenu();
        GL10 gl = glGraphics.getGL();
        if( gameState== 7
                || gameState== 8 ||
                gameState == 9)
        {
            gl.glColor4f( 1,1,1, 0.7f );
            batcher.beginBatch(Assets.texUI);

            batcher.drawSpriteScaled( 0, -204, g_fBoardRatio*320, 40, Assets.sprBlack );
            batcher.endBatch();

            gl.glColor4f( 1,1,1, 1 );
        }
        // blinking message
        if( g_fModeTime-(int)g_fModeTime<0.7f )
        {
            Resources res = glGame.getResources();
            if( gameState==9 ) glText.drawTextFit(0, -204, res.getString(R.string.YouAreDisconnected),
                    0, 27, g_fCW );
            else if( gameState==7 ) glText.drawTextFit(0, -204,
                    res.getString(R.string.RequestingForRematch), 0, 27, g_fCW );
            else if( gameState==8 ) glText.drawTextFit(0, -204,
                    res.getString(R.string.OpponentWantsRematch), 0, 27, g_fCW );
        }

        renderInfo();
        renderEmoticon();
    }

    /**
     * Saved-game replay view: board, replay buttons including the keep toggle, the move counter
     * (yellow when off the record), piece counts, and the two names, with black on the left in
     * dark grey.
     */
    void renderNotation()
    {
        renderBoard();

        batcher.beginBatch(Assets.texUI);
        batcher.drawSprite(0,344,Assets.sprUI[9]);
        batcher.drawSpriteRotated(0,-344,180,Assets.sprUI[9]);

        // pressed buttons are drawn shifted by 3
        ScreenPad p = g_pad.GetPadInfo(g_spNotationFirstIdx);
        float f = p.isOn ? 3:0;
        batcher.drawSprite(p.x+f,p.y+f,Assets.sprUI[71]);

        p = g_pad.GetPadInfo(g_spNotationPrevIdx);
        f = p.isOn ? 3:0;
        batcher.drawSprite(p.x+f,p.y+f,Assets.sprUI[70]);

        p = g_pad.GetPadInfo(g_spNotationNextIdx);
        f = p.isOn ? 3:0;
        batcher.drawSprite(p.x+f,p.y+f,Assets.sprUI[69]);

        p = g_pad.GetPadInfo(g_spNotationLastIdx);
        f = p.isOn ? 3:0;
        batcher.drawSprite(p.x+f,p.y+f,Assets.sprUI[68]);

        p = g_pad.GetPadInfo(g_spNotationKeepIdx);
        f = p.isOn ? 3:0;
        batcher.drawSprite(p.x+f,p.y+f,Assets.sprUI[ GameActivity.mSaveGame.notations[nv.index].bKeep ? 66:65 ]);

        p = g_pad.GetPadInfo(g_spNotationExitIdx);
        f = p.isOn ? 3:0;
        batcher.drawSprite(p.x+f,p.y+f,Assets.sprUI[67]);

        batcher.drawSprite(0,350,Assets.sprUI[59]);
        if( nv.bChanged )
            fontYellow.drawText(-9, 348, Integer.toString( nv.cur ), 2, 0.45f);
        else
            fontWhite.drawText(-9, 348, Integer.toString( nv.cur ), 2, 0.45f);
        fontWhite.drawText(9,348, Integer.toString( nv.max ), 1, 0.45f);

        batcher.drawSprite(0,-311,Assets.sprUI[47]);
        fontWhite.drawText( 22,-312, Integer.toString( board.iNoWhite ), 1,0.3f);
        batcher.endBatch();
        fontWhite.drawText(-22,-312, Integer.toString( board.iNoBlack ), 2, 0.3f);

        glGraphics.getGL().glColor4f( 0.15f,0.15f,0.15f,1 );
        batcher.endBatch();

        glText.drawTextFit( -54, -312, GameActivity.mSaveGame.notations[ nv.index ].bIamWhite ?
                GameActivity.mSaveGame.notations[ nv.index ].oppName : board.me.cName,
                2, 20, 66 );
        BeginFontColor();
        glText.drawTextFit( 54, -312, GameActivity.mSaveGame.notations[ nv.index ].bIamWhite ?
                board.me.cName : GameActivity.mSaveGame.notations[ nv.index ].oppName,
                1, 20, 66 );
        EndFontColor();
    }

    void renderOffline()
    {
        renderBoard();
        renderDashBoards();
        renderInfo();
    }

    /**
     * Online play opens with a 2 s intro. Black and white bands carrying each side's flag and name
     * converge as g_fCW*(1-t)², reaching a quarter of g_fCW at 0.5 s; they hold from 1 to 1.9 s,
     * then leave at 10 × g_fCW units per second.
     */
    void renderOnline()
    {
        renderBoard();

        if( g_fModeTime<2 )
        {
            GL10 gl = glGraphics.getGL();
            gl.glColor4f( 1,1,1, 0.7f );
            float f;
            if( g_fModeTime<1 ) f = g_fCW*(1-g_fModeTime)*(1-g_fModeTime);
            else if( g_fModeTime<1.9f ) f = 0;
            else f = g_fCW*10 *(g_fModeTime-1.9f);
            batcher.beginBatch(Assets.texUI);
            batcher.drawSpriteScaled( -f-g_fCW/2,0,g_fCW/2,28,Assets.sprBlack );
            batcher.drawSpriteScaled( f+g_fCW/2,0,g_fCW/2,28,Assets.sprWhite );
            batcher.endBatch();

            gl.glColor4f( 1,1,1,1 );
            batcher.beginBatch(Assets.world);
            batcher.drawSpriteScaled( f+30,0,0.8f,0.8f, Assets.g_sprWorld[board.me.bIsWhite?board.me.iCountry:board.opp.iCountry] );
            batcher.drawSpriteScaled( -30-f,0,0.8f,0.8f, Assets.g_sprWorld[board.me.bIsWhite?board.opp.iCountry:board.me.iCountry] );
            batcher.endBatch();

            glText.drawText(-f-60,0, board.me.bIsWhite ? board.opp.cName : board.me.cName, 2, 27 );
            gl.glColor4f( 0,0,0,1 );
            glText.drawText(f+60,0, board.me.bIsWhite ? board.me.cName : board.opp.cName, 1, 27 );
            gl.glColor4f( 1,1,1,1 );
        }

        renderDashBoards();
        renderInfo();
        renderEmoticon();
    }

	/**
	 * Options tab: music and sound toggles with on/off marks, whichever account buttons are
	 * active, the credits block and the small logo, all sliding in like the other tabs.
	 */
	void renderOptions() {
		float panelx = g_fCW;
		if( panelx > 190 ) panelx = 190;
		GL10 gl = glGraphics.getGL();

		// Slide in from the side while the mode starts
		float fMoveX = 0;
		if( g_fModeTime < 0.2f ) {
			if( g_bLeftToRight ) fMoveX = 600 - g_fModeTime*3000;
			else fMoveX = g_fModeTime*3000 - 600;
		}
		
		renderBackground();
		
		//====================================================
		// Icons, backgrounds, and texts
		//====================================================
		
		ScreenPad pad = null;

		// Options
		batcher.beginBatch(Assets.texUI);
		
		batcher.drawSprite(-0 + fMoveX, -287, Assets.sprUI[3]);
		batcher.drawSprite(-0 + fMoveX, 291, Assets.sprUI[1]);
		batcher.drawSpriteScaled(-0 + fMoveX, 2, 1, 268, Assets.sprUI[2]);
		
		pad = g_pad.m_ScreenPad[g_spMusicIdx];
		float pressshift = 0;
		if( pad.isOn ) pressshift = 3;
		batcher.drawSprite(pad.x - 20 + fMoveX + pressshift, pad.y + pressshift, Assets.sprUI[60]);
		if( GameActivity.mSaveGame.musicDisabled )
			batcher.drawSprite(pad.x + 30 + fMoveX + pressshift, pad.y + pressshift, Assets.sprUI[63]);
		else
			batcher.drawSprite(pad.x + 30 + fMoveX + pressshift, pad.y + pressshift, Assets.sprUI[62]);

		pad = g_pad.m_ScreenPad[g_spSoundIdx];
		pressshift = 0;
		if( pad.isOn ) pressshift = 3;
		batcher.drawSprite(pad.x - 20 + fMoveX + pressshift, pad.y + pressshift, Assets.sprUI[61]);
		if( GameActivity.mSaveGame.soundDisabled )
			batcher.drawSprite(pad.x + 30 + fMoveX + pressshift, pad.y + pressshift, Assets.sprUI[63]);
		else
			batcher.drawSprite(pad.x + 30 + fMoveX + pressshift, pad.y + pressshift, Assets.sprUI[62]);
		
		pad = g_pad.m_ScreenPad[g_spSignOutIdx];
		pressshift = 0;
		if( pad.isOn ) pressshift = 3;
		if( pad.isActive ) {
			batcher.drawSprite(pad.x + fMoveX + pressshift, pad.y + pressshift, Assets.sprUI[34]);	// sign out
		}

		// For Sign in
		pad = g_pad.m_ScreenPad[g_spSignInIdx];
		pressshift = 0;
		if( pad.isOn ) pressshift = 3;
		if( pad.isActive ) {
			batcher.drawSprite(pad.x + fMoveX + pressshift, pad.y + pressshift, Assets.sprUI[34]);	// sign in
		}
		
		pad = g_pad.m_ScreenPad[g_spResetIdx];
		pressshift = 0;
		if( pad.isOn ) pressshift = 3;
		if( pad.isActive ) {
			batcher.drawSpriteRotated(pad.x + fMoveX + pressshift, pad.y + pressshift, 270, Assets.sprUI[52]);	// reset
		}

		batcher.endBatch();

		Resources res = glGame.getResources();	
		pad = g_pad.m_ScreenPad[g_spSignOutIdx];
		pressshift = 0;
		if( pad.isOn ) pressshift = 3;
		if( pad.isActive )
			glText.drawText(pad.x + 30 + fMoveX + pressshift, pad.y + pressshift, res.getString(R.string.SignOut), 0, 27);
		pad = g_pad.m_ScreenPad[g_spSignInIdx];
		pressshift = 0;
		if( pad.isOn ) pressshift = 3;
		if( pad.isActive )
			glText.drawText(pad.x + 30 + fMoveX + pressshift, pad.y + pressshift, res.getString(R.string.SignIn), 0, 27);
		pad = g_pad.m_ScreenPad[g_spResetIdx];
		pressshift = 0;
		if( pad.isOn ) pressshift = 3;
		if( pad.isActive )
			glText.drawText(pad.x + 30 + fMoveX + pressshift, pad.y + pressshift, res.getString(R.string.ResetStats), 0, 27);

		// Credits
		BeginFontColor();
		glText.drawText(fMoveX - panelx, 140, "CREDITS", 1, 24);
		glText.drawText(fMoveX - panelx, 167, "Executive Producer", 1, 18);
		glText.drawText(fMoveX - panelx, 188, "Programmer", 1, 18);
		glText.drawText(fMoveX - panelx, 209, "Graphic Artist", 1, 18);

		glText.drawText(fMoveX + panelx, 167, "Alex Morgan", 2, 18);
		glText.drawText(fMoveX + panelx, 188, "Jordan Blake", 2, 18);
		glText.drawText(fMoveX + panelx, 209, "Sam Rivers", 2, 18);
		float rightMost = panelx + 2;
		glText.drawTextFit(fMoveX + rightMost, 277, "Copyright(c)2014 Example Studio Inc. All rights reserved.", 2, 15, panelx -40);

		// Logo
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		batcher.beginBatch(Assets.texLogo);
		batcher.drawSpriteAnchored(-panelx - 4 + fMoveX, 267, 0.3f, 0.3f, 1, Assets.sprSmallSUD);
		batcher.endBatch();

		renderBottomTab();
	}

	/**
	 * Matchmaking hourglass, timed by g_fSandWatchTime. It is hidden for 0.7 s, then grows to full
	 * size at 2.7 s while the screen darkens to 0.7. Between 5.5 and 6 s it moves and shrinks,
	 * ending exactly at its resting pose: half size at ((g_fSW-60)/2, -264) = (g_fCW-30, -264).
	 * The sand turns 180 degrees per second.
	 */
	void renderSandWatch() {
		if( g_fSandWatchTime < .7f ) return;
		float rotateSand = g_fSandWatchTime * 180;
		float posX = 0;
		float posY = 0;
		float scaleX = 1;
		float scaleY = 1;

		batcher.beginBatch(Assets.texUI);
		if( g_fSandWatchTime < 5.5f ) {
			// The watch grows while the screen darkens
			scaleX = (g_fSandWatchTime-.7f)*.5f;
			if( scaleX > 1 ) scaleX = 1;

			float alpha = scaleX;
			if( alpha > .7f ) alpha = .7f;
			glGraphics.getGL().glColor4f(1, 1, 1, alpha);
			batcher.drawSpriteScaled(0, 0, g_fCW+1, g_fCH+1, Assets.sprBlack);
			batcher.endBatch();
			glGraphics.getGL().glColor4f(1, 1, 1, 1);
			scaleY = scaleX;
		} else if( g_fSandWatchTime < 6 ) {
			// The watch moves to its resting place and shrinks
			float progress = g_fSandWatchTime - 5.5f;
			posX = (g_fSW-60)*progress;
			posY = -progress*528;
			scaleX = 1 - progress;
			scaleY = scaleX;

			// The overlay fades from 0.7 (capped) to 0 as progress goes from 0 to 0.5.
			float alpha = 1 - progress*2;	// faster fading
			if( alpha > .7f ) alpha = .7f;
			glGraphics.getGL().glColor4f(1, 1, 1, alpha);
			batcher.drawSpriteScaled(0, 0, g_fCW+1, g_fCH+1, Assets.sprBlack);
			batcher.endBatch();
			glGraphics.getGL().glColor4f(1, 1, 1, 1);
		} else {
			posX = g_fCW - 30;
			posY = -264;
			scaleX = .5f;
			scaleY = .5f;
		}
		
		batcher.drawSpriteScaled(posX, posY, scaleX, scaleY, Assets.sprUI[72]);
		batcher.drawSpriteScaled(posX, posY, scaleX, scaleY, Assets.sprUI[12]);
		batcher.drawSpriteScaledRotated(posX, posY, scaleX, scaleX, rotateSand, Assets.sprUI[73]);	// sand flowing

		if( g_fSandWatchTime > 6.0f && g_pad.m_ScreenPad[g_spCancelSearchIdx].isActive ) {
			batcher.drawSpriteScaled(posX + 20, posY - 20, 0.6f, 0.6f, Assets.sprUI[74]);	// cancel search
		}
		batcher.endBatch();
		
		// The waiting caption shows between 1.5 and 5.5 s.
		if( g_fSandWatchTime > 1.5f && g_fSandWatchTime < 5.5f )
			glText.drawText(0, 70, glGame.getResources().getString(R.string.WaitingForPlayer), 0, 30);
	}

	/**
	 * Saved games tab: up to 20 rows, stopping at the first empty slot, each with the opponent's
	 * flag, name and class, my result badge and a keep mark. The bottom panel shows the selected
	 * game's opponent, with the rating divided by 10.
	 */
	void renderTabNotation() {
		float panelx = g_fCW;
		if( panelx > 190 ) panelx = 190;

		renderBackground();

		batcher.beginBatch(Assets.texUI);
		// Slide in from the side while the mode starts
		float fMoveX = 0;
		if (g_fModeTime < 0.2f) {
			if (g_bLeftToRight) fMoveX = 600 - g_fModeTime * 3000;
			else fMoveX = g_fModeTime * 3000 - 600;
		}

		batcher.drawSprite(-0 + fMoveX, 291, Assets.sprUI[1]);
		
		batcher.drawSpriteScaled(-0 + fMoveX, 47, 1, 223, Assets.sprUI[2]);

		batcher.endBatch();

		for( int i=0; i<20; i++ ) {
			Notation notation = GameActivity.mSaveGame.notations[i];
			if( notation == null ) break;

			float yMoving = i*70-140-tabinfoNotation.scroll;
			if( yMoving < -210 ) continue;
			if( yMoving > 330 ) break;

			// Button, highlighted for the selected notation
			batcher.beginBatch(Assets.texUI);
			batcher.drawSprite(-0 + fMoveX, yMoving, Assets.sprUI[i == tabinfoNotation.index ? 31 : 30]);
			batcher.endBatch();

			// Flag and opponent name and rating
			batcher.beginBatch(Assets.world);
			batcher.drawSpriteScaled(-panelx + 18 + fMoveX, yMoving + 14, 0.75f, 0.75f, Assets.g_sprWorld[notation.oppCountry]);
			batcher.endBatch();
			BeginFontColor();
			glText.drawTextFit(-panelx + fMoveX, yMoving - 14, notation.oppName, 1, 24, panelx - 70);
			glText.drawText(-panelx + 40 + fMoveX, yMoving + 14, g_strRating[iGetLabel(notation.oppRating)], 1, 24);
			EndFontColor();

			// Result and keep mark
			batcher.beginBatch(Assets.texUI);
			batcher.drawSprite(panelx - 70 + fMoveX, yMoving, Assets.sprUI[notation.iWin+77]);
			if( notation.bKeep ) {
				batcher.drawSprite(32 + fMoveX, yMoving, Assets.sprUI[49]);
			}

			batcher.endBatch();
		}

		// Panel
		batcher.beginBatch(Assets.texBoard);
		batcher.drawSprite(160, 345, Assets.sprBoard[2]);	// right
		batcher.drawSpriteScaled(-160, 345, -1, 1, Assets.sprBoard[2]);	// left, mirrored

		batcher.endBatch();
		batcher.beginBatch(Assets.texUI);
		batcher.drawSprite(-0 + fMoveX, 301, Assets.sprCoverUI);

		batcher.drawSprite(-0 + fMoveX, -287, Assets.sprUI[3]);
		batcher.drawSpriteScaled(-0 + fMoveX, -221, 1, 45, Assets.sprUI[2]);
		batcher.drawSprite(-0 + fMoveX, -178, Assets.sprUI[53]);
		ScreenPad pad = g_pad.m_ScreenPad[g_spNotationViewIdx];
		float pressshift = 0;
		if( pad.isOn ) pressshift = 3;
		batcher.drawSprite(pad.x + fMoveX + pressshift, pad.y + pressshift, Assets.sprUI[50]);
		batcher.endBatch();
		
		Resources res = glGame.getResources();	

		// Opponent info of the selected notation
		if (tabinfoNotation.index >= 0 && tabinfoNotation.index <= tabinfoNotation.maxindex) {
			Notation notation = GameActivity.mSaveGame.notations[tabinfoNotation.index];
			if (notation != null) {
				batcher.beginBatch(Assets.world);
				batcher.drawSpriteScaled(-panelx + 18 + fMoveX, -214, 0.75f, 0.75f, Assets.g_sprWorld[notation.oppCountry]);
				batcher.endBatch();
				BeginFontColor();
				glText.drawTextFit(-panelx + fMoveX, -246, notation.oppName, 1, 24, panelx - 40);

				strBuffer.setLength(0);
				strBuffer.append(res.getString(R.string.Rating));
				strBuffer.append(" ");
				strBuffer.append(notation.oppRating / 10);
				glText.drawText(-panelx + 40 + fMoveX, -214, strBuffer.toString(), 1, 24);
				EndFontColor();
			}
		}

		BeginFontColor();
		pad = g_pad.m_ScreenPad[g_spNotationViewIdx];
		pressshift = 0;
		if( pad.isOn ) pressshift = 3;
		glText.drawText(pad.x + fMoveX + pressshift, pad.y + 44 + pressshift, res.getString(R.string.Watch), 0, 21);

		EndFontColor();

		renderBottomTab();
	}

	/**
	 * Profile tab: the play buttons slide in from the left, the profile panel from the right, and
	 * the streak and rank bars from 300 units out over 0.3 s. The streak shows its absolute value;
	 * the rank shrinks as it gains digits, 1.2 below 10 and 0.6 from 1000, and a placeholder is
	 * drawn when no rank record exists.
	 */
	void renderTabProfile() {
		SaveData saveData = GameActivity.mSaveGame;
		GL10 gl = glGraphics.getGL();
		float panelx = g_fCW;
		if( panelx > 190 ) panelx = 190;

		renderBackground();

		batcher.beginBatch(Assets.texUI);
		// Offline and online buttons slide in from the left
		float fMoveX = 0;
		// Unlike the other tabs, these buttons always enter from the left, whatever g_bLeftToRight
		// says.
		if( g_fModeTime < 0.2f ) {
			fMoveX = g_fModeTime*3000 - 600;
		}

		ScreenPad pad = null;

		// Tab
		pad = g_pad.m_ScreenPad[g_spOfflineIdx];
		float pressshift = 0;
		if( pad.isOn ) pressshift = 3;
		batcher.drawSprite(pad.x + fMoveX + pressshift, pad.y + pressshift, Assets.sprUI[5]);	// offline icon
		pad = g_pad.m_ScreenPad[g_spOnlineIdx];
		pressshift = 0;
		if( pad.isOn ) pressshift = 3;
		batcher.drawSprite(pad.x + fMoveX + pressshift, pad.y + pressshift, Assets.sprUI[4]);	// online icon

		// The rest slides in from the right
		float fMoveY = 0;
		if( g_fModeTime < 0.2f ) {
			fMoveY = 600 - g_fModeTime*3000;
		}
		batcher.drawSprite(-0 + fMoveY, -51, Assets.sprUI[3]);
		batcher.drawSprite(-0 + fMoveY, 291, Assets.sprUI[1]);
		batcher.drawSpriteScaled(-0 + fMoveY, 120, 1, 150, Assets.sprUI[2]);

		batcher.drawSprite(-0 + fMoveY, 50, Assets.sprUI[53]);
		batcher.drawSprite(-0 + fMoveY, 114, Assets.sprUI[0]);
		batcher.drawSprite(-0 + fMoveY, 228+2, Assets.sprUI[0]);
		pad = g_pad.m_ScreenPad[g_spAchievementIdx];
		pressshift = 0;
		if( pad.isOn ) pressshift = 3;
		batcher.drawSprite(pad.x + fMoveY + pressshift, pad.y + pressshift, Assets.sprUI[19]);	// achievements
		pad = g_pad.m_ScreenPad[g_spRateIdx];
		pressshift = 0;
		if( pad.isOn ) pressshift = 3;
		batcher.drawSprite(pad.x + fMoveY + pressshift, pad.y + pressshift, Assets.sprUI[18]);	// rate

		// Streak and rank bars
		fMoveX = 0;
		if( g_fModeTime < .3f ) fMoveX = 300 - g_fModeTime*1000;
		float barX = g_fCW - 50;
		if( barX > 167 ) barX = 167;
		batcher.drawSprite(barX + 3+fMoveX, -272, Assets.sprUI[17]);
		batcher.drawSprite(barX + 1 + fMoveX, -126, Assets.sprUI[16]);

		// Player flag, name and stats
		batcher.endBatch();
		batcher.beginBatch(Assets.world);
		batcher.drawSpriteScaled(-panelx + 18 + fMoveY, -32, 0.75f, 0.75f, Assets.g_sprWorld[board.me.iCountry]);
		batcher.endBatch();
		Resources res = glGame.getResources();	
		BeginFontColor();
		glText.drawTextFit(-panelx + fMoveY, 97, board.me.strStatLast, 1, 24, 160);
		glText.drawTextFit(-panelx + fMoveY, 146, board.me.strStatAll, 1, 24, 160);
		glText.drawTextFit(-panelx + fMoveY, 213, board.me.strStatBlack, 1, 24, 160);
		glText.drawTextFit(-panelx + fMoveY, 262, board.me.strStatWhite, 1, 24, 160);
		int iMyRating = saveData.iGetRating();
		glText.drawText(-panelx + 40 + fMoveY, -32, g_strRating[iGetLabel(iMyRating)], 1, 24);
		
		strBuffer.setLength(0);
		strBuffer.append(res.getString(R.string.Rating));
		strBuffer.append(" ");
		strBuffer.append(iMyRating/10);
		glText.drawText(-panelx + fMoveY, -2, strBuffer.toString(), 1, 24);
		glText.drawText(-panelx + fMoveY, +28, board.me.cName, 1, 24);
		EndFontColor();
		// Stat titles
		gl.glColor4f(41/255f, 31/255f, 24/255f, 1);
		glTextThin.drawText(-panelx + 30 + fMoveY, 75, res.getString(R.string.LatestStats), 1, 18);
		glTextThin.drawText(-panelx + 30 + fMoveY, 124, res.getString(R.string.OverallStats), 1, 18);
		glTextThin.drawText(-panelx + 30 + fMoveY, 191, res.getString(R.string.DarkStats), 1, 18);
		glTextThin.drawText(-panelx + 30 + fMoveY, 240, res.getString(R.string.LightStats), 1, 18);

		gl.glColor4f(1, 1, 1, 1);
		batcher.beginBatch(Assets.texUI);
		PlayerRecord pRecord = Assets.gpMyRank;
		batcher.drawSprite(barX + fMoveX, -256, Assets.sprUI[33]);
		int streak = GameActivity.mSaveGame.iStreak;
		int absstreak = streak;
		if( streak < 0 ) absstreak = -streak;
		float streak_scale = 1;
		if( absstreak < 100 ) streak_scale = 1;
		else if( absstreak < 1000 ) streak_scale = .8f;
		else streak_scale = .6f;

		// Streak
		if( streak < 0 ) batcher.drawSprite(barX + fMoveX, -134, Assets.sprUI[44]);
		else batcher.drawSprite(barX + fMoveX, -134, Assets.sprUI[43]);
		fontYellow.drawText(barX +fMoveX, -72, Integer.toString(absstreak), 0, streak_scale);
		if( pRecord != null ) {
			int ranking = pRecord.rank;
			float rank_scale = 1;
			if( ranking < 10 ) rank_scale = 1.2f;
			else if( ranking < 100 ) rank_scale = 1;
			else if( ranking < 1000 ) rank_scale = .8f;
			else if( ranking < 10000 ) rank_scale = .6f;
			else if( ranking < 100000 ) rank_scale = .48f;
			else if( ranking < 1000000 ) rank_scale = .42f;
			else rank_scale = .38f;
			fontYellow.drawText(barX +fMoveX, -204, Integer.toString(ranking), 0, rank_scale);
		} else {
			batcher.drawSprite(barX + fMoveX, -204, Assets.sprUI[36]);
		}
		batcher.endBatch();

		renderBottomTab();
	}

    /**
     * Restores GL state after the context returns: the viewport, texturing, the same premultiplied
     * blending as the constructor, and the fonts released in pause.
     */
    @Override
    public void resume() {
        guiCam.setViewportAndMatrices();

        glGraphics.getGL().glEnable(GL10.GL_TEXTURE_2D);
        glGraphics.getGL().glEnable(GL10.GL_BLEND);
        glGraphics.getGL().glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        if (glText != null)
            glText.reload();
        if (glTextThin != null)
            glTextThin.reload();

        // forget the cached texture so it is bound again after the context returns
        if (batcher != null)
            batcher.boundTexture = null;
    }

    /**
     * Fills the country name table by country id, the same index renderInfo uses for g_sprWorld
     * flags. Entries are added in id order, so inserting one shifts every later id.
     */
    void setCountryName() {
        // 국가 이름 설정
        Resources res = glGame.getResources();
        g_strCountryName = new String[237];

        int idx = 0;

        g_strCountryName[idx++] = res.getString(R.string.UnitedNations);
        g_strCountryName[idx++] = res.getString(R.string.UnitedNations);
        g_strCountryName[idx++] = res.getString(R.string.Albania);
        g_strCountryName[idx++] = res.getString(R.string.Algeria);
        g_strCountryName[idx++] = res.getString(R.string.AmericanSamoa);
        g_strCountryName[idx++] = res.getString(R.string.Andorra);
        g_strCountryName[idx++] = res.getString(R.string.Angola);
        g_strCountryName[idx++] = res.getString(R.string.Anguilla);
        g_strCountryName[idx++] = res.getString(R.string.Antarctica);
        g_strCountryName[idx++] = res.getString(R.string.AntiguaAndBarbuda);
        g_strCountryName[idx++] = res.getString(R.string.UnitedNations);
        g_strCountryName[idx++] = res.getString(R.string.Argentina);
        g_strCountryName[idx++] = res.getString(R.string.Armenia);
        g_strCountryName[idx++] = res.getString(R.string.Aruba);
        g_strCountryName[idx++] = res.getString(R.string.Hello);
        g_strCountryName[idx++] = res.getString(R.string.Australia);
        g_strCountryName[idx++] = res.getString(R.string.Austria);
        g_strCountryName[idx++] = res.getString(R.string.Azerbaijan);
        g_strCountryName[idx++] = res.getString(R.string.Bahamas);
        g_strCountryName[idx++] = res.getString(R.string.Bahrain);
        g_strCountryName[idx++] = res.getString(R.string.Bangladesh);
        g_strCountryName[idx++] = res.getString(R.string.Barbados);
        g_strCountryName[idx++] = res.getString(R.string.Belarus);
        g_strCountryName[idx++] = res.getString(R.string.Belgium);
        g_strCountryName[idx++] = res.getString(R.string.Belize);
        g_strCountryName[idx++] = res.getString(R.string.Benin);
        g_strCountryName[idx++] = res.getString(R.string.Bermuda);
        g_strCountryName[idx++] = res.getString(R.string.Bhutan);
        g_strCountryName[idx++] = res.getString(R.string.Bolivia);
        g_strCountryName[idx++] = res.getString(R.string.BosniaAndHerzegovina);
        g_strCountryName[idx++] = res.getString(R.string.Botswana);
        g_strCountryName[idx++] = res.getString(R.string.Brazil);
        g_strCountryName[idx++] = res.getString(R.string.Brunei);
        g_strCountryName[idx++] = res.getString(R.string.Bulgaria);
        g_strCountryName[idx++] = res.getString(R.string.BurkinaFaso);
        g_strCountryName[idx++] = res.getString(R.string.Burundi);
        g_strCountryName[idx++] = res.getString(R.string.Cambodia);
        g_strCountryName[idx++] = res.getString(R.string.Cameroon);
        g_strCountryName[idx++] = res.getString(R.string.Canada);
        g_strCountryName[idx++] = res.getString(R.string.CapeVerde);
        g_strCountryName[idx++] = res.getString(R.string.UnitedNations);
        g_strCountryName[idx++] = res.getString(R.string.CaymanIslands);
        g_strCountryName[idx++] = res.getString(R.string.CentralAfricanRepublic);
        g_strCountryName[idx++] = res.getString(R.string.Chad);
        g_strCountryName[idx++] = res.getString(R.string.Chile);
        g_strCountryName[idx++] = res.getString(R.string.China);
        g_strCountryName[idx++] = res.getString(R.string.UnitedNations);
        g_strCountryName[idx++] = res.getString(R.string.Colombia);
        g_strCountryName[idx++] = res.getString(R.string.UnitedNations);
        g_strCountryName[idx++] = res.getString(R.string.Comoros);
        g_strCountryName[idx++] = res.getString(R.string.Congo);
        g_strCountryName[idx++] = res.getString(R.string.DRCongo);
        g_strCountryName[idx++] = res.getString(R.string.CookIslands);
        g_strCountryName[idx++] = res.getString(R.string.CostaRica);
        g_strCountryName[idx++] = res.getString(R.string.CoteDlvoire);
        g_strCountryName[idx++] = res.getString(R.string.Croatia);
        g_strCountryName[idx++] = res.getString(R.string.Cuba);
        g_strCountryName[idx++] = res.getString(R.string.Cyprus);
        g_strCountryName[idx++] = res.getString(R.string.CzechRepublic);
        g_strCountryName[idx++] = res.getString(R.string.Denmark);
        g_strCountryName[idx++] = res.getString(R.string.Djibouti);
        g_strCountryName[idx++] = res.getString(R.string.Dominica);
        g_strCountryName[idx++] = res.getString(R.string.DominicanRepublic);
        g_strCountryName[idx++] = res.getString(R.string.Hello);
        g_strCountryName[idx++] = res.getString(R.string.Ecuador);
        g_strCountryName[idx++] = res.getString(R.string.Egypt);
        g_strCountryName[idx++] = res.getString(R.string.ElSalvador);
        g_strCountryName[idx++] = res.getString(R.string.Hello);
        g_strCountryName[idx++] = res.getString(R.string.EquatorialGuinea);
        g_strCountryName[idx++] = res.getString(R.string.Eritrea);
        g_strCountryName[idx++] = res.getString(R.string.Estonia);
        g_strCountryName[idx++] = res.getString(R.string.Ethiopia);
        g_strCountryName[idx++] = res.getString(R.string.EuropeanUnion);
        g_strCountryName[idx++] = res.getString(R.string.FaroeIslands);
        g_strCountryName[idx++] = res.getString(R.string.Fiji);
        g_strCountryName[idx++] = res.getString(R.string.Finland);
        g_strCountryName[idx++] = res.getString(R.string.France);
        g_strCountryName[idx++] = res.getString(R.string.Gabon);
        g_strCountryName[idx++] = res.getString(R.string.Gambia);
        g_strCountryName[idx++] = res.getString(R.string.Georgia);
        g_strCountryName[idx++] = res.getString(R.string.Germany);
        g_strCountryName[idx++] = res.getString(R.string.Ghana);
        g_strCountryName[idx++] = res.getString(R.string.Gibraltar);
        g_strCountryName[idx++] = res.getString(R.string.Greece);
        g_strCountryName[idx++] = res.getString(R.string.Grenada);
        g_strCountryName[idx++] = res.getString(R.string.Guam);
        g_strCountryName[idx++] = res.getString(R.string.Guatemala);
        g_strCountryName[idx++] = res.getString(R.string.Guinea);
        g_strCountryName[idx++] = res.getString(R.string.GuineaBissau);
        g_strCountryName[idx++] = res.getString(R.string.Guyana);
        g_strCountryName[idx++] = res.getString(R.string.Haiti);
        g_strCountryName[idx++] = res.getString(R.string.Honduras);
        g_strCountryName[idx++] = res.getString(R.string.HongKong);
        g_strCountryName[idx++] = res.getString(R.string.Hungary);
        g_strCountryName[idx++] = res.getString(R.string.Iceland);
        g_strCountryName[idx++] = res.getString(R.string.India);
        g_strCountryName[idx++] = res.getString(R.string.Indonesia);
        g_strCountryName[idx++] = res.getString(R.string.Iran);
        g_strCountryName[idx++] = res.getString(R.string.Iraq);
        g_strCountryName[idx++] = res.getString(R.string.Ireland);
        g_strCountryName[idx++] = res.getString(R.string.UnitedNations);
        g_strCountryName[idx++] = res.getString(R.string.Israel);
        g_strCountryName[idx++] = res.getString(R.string.Italy);
        g_strCountryName[idx++] = res.getString(R.string.Jamaica);
        g_strCountryName[idx++] = res.getString(R.string.Japan);
        g_strCountryName[idx++] = res.getString(R.string.Jersey);
        g_strCountryName[idx++] = res.getString(R.string.Jordan);
        g_strCountryName[idx++] = res.getString(R.string.Kazakhstan);
        g_strCountryName[idx++] = res.getString(R.string.Kenya);
        g_strCountryName[idx++] = res.getString(R.string.Kiribati);
        g_strCountryName[idx++] = res.getString(R.string.Kuwait);
        g_strCountryName[idx++] = res.getString(R.string.Kyrgyzstan);
        g_strCountryName[idx++] = res.getString(R.string.Laos);
        g_strCountryName[idx++] = res.getString(R.string.Latvia);
        g_strCountryName[idx++] = res.getString(R.string.Lebanon);
        g_strCountryName[idx++] = res.getString(R.string.Lesotho);
        g_strCountryName[idx++] = res.getString(R.string.Liberia);
        g_strCountryName[idx++] = res.getString(R.string.Libya);
        g_strCountryName[idx++] = res.getString(R.string.Liechtenstein);
        g_strCountryName[idx++] = res.getString(R.string.Lithuania);
        g_strCountryName[idx++] = res.getString(R.string.Luxembourg);
        g_strCountryName[idx++] = res.getString(R.string.Macau);
        g_strCountryName[idx++] = res.getString(R.string.Macedonia);
        g_strCountryName[idx++] = res.getString(R.string.Madagascar);
        g_strCountryName[idx++] = res.getString(R.string.Malawi);
        g_strCountryName[idx++] = res.getString(R.string.Malaysia);
        g_strCountryName[idx++] = res.getString(R.string.Maldives);
        g_strCountryName[idx++] = res.getString(R.string.Mali);
        g_strCountryName[idx++] = res.getString(R.string.Malta);
        g_strCountryName[idx++] = res.getString(R.string.MarshallIslands);
        g_strCountryName[idx++] = res.getString(R.string.Mauritania);
        g_strCountryName[idx++] = res.getString(R.string.Mauritius);
        g_strCountryName[idx++] = res.getString(R.string.Mexico);
        g_strCountryName[idx++] = res.getString(R.string.Micronesia);
        g_strCountryName[idx++] = res.getString(R.string.Moldova);
        g_strCountryName[idx++] = res.getString(R.string.Monaco);
        g_strCountryName[idx++] = res.getString(R.string.Mongolia);
        g_strCountryName[idx++] = res.getString(R.string.Montenegro);
        g_strCountryName[idx++] = res.getString(R.string.Montserrat);
        g_strCountryName[idx++] = res.getString(R.string.Morocco);
        g_strCountryName[idx++] = res.getString(R.string.Mozambique);
        g_strCountryName[idx++] = res.getString(R.string.Myanmar);
        g_strCountryName[idx++] = res.getString(R.string.Namibia);
        g_strCountryName[idx++] = res.getString(R.string.UnitedNations);
        g_strCountryName[idx++] = res.getString(R.string.Nauru);
        g_strCountryName[idx++] = res.getString(R.string.Nepal);
        g_strCountryName[idx++] = res.getString(R.string.UnitedNations);
        g_strCountryName[idx++] = res.getString(R.string.Netherlands);
        g_strCountryName[idx++] = res.getString(R.string.NewZealand);
        g_strCountryName[idx++] = res.getString(R.string.Nicaragua);
        g_strCountryName[idx++] = res.getString(R.string.Niger);
        g_strCountryName[idx++] = res.getString(R.string.Nigeria);
        g_strCountryName[idx++] = res.getString(R.string.NorthKorea);
        g_strCountryName[idx++] = res.getString(R.string.UnitedNations);
        g_strCountryName[idx++] = res.getString(R.string.UnitedNations);
        g_strCountryName[idx++] = res.getString(R.string.Norway);
        g_strCountryName[idx++] = res.getString(R.string.UnitedNations);
        g_strCountryName[idx++] = res.getString(R.string.Oman);
        g_strCountryName[idx++] = res.getString(R.string.UnitedNations);
        g_strCountryName[idx++] = res.getString(R.string.Pakistan);
        g_strCountryName[idx++] = res.getString(R.string.Palau);
        g_strCountryName[idx++] = res.getString(R.string.Palestine);
        g_strCountryName[idx++] = res.getString(R.string.Panama);
        g_strCountryName[idx++] = res.getString(R.string.PapuaNewGuinea);
        g_strCountryName[idx++] = res.getString(R.string.Paraguay);
        g_strCountryName[idx++] = res.getString(R.string.Peru);
        g_strCountryName[idx++] = res.getString(R.string.Philippines);
        g_strCountryName[idx++] = res.getString(R.string.Poland);
        g_strCountryName[idx++] = res.getString(R.string.Portugal);
        g_strCountryName[idx++] = res.getString(R.string.PuertoRico);
        g_strCountryName[idx++] = res.getString(R.string.Qatar);
        g_strCountryName[idx++] = res.getString(R.string.UnitedNations);
        g_strCountryName[idx++] = res.getString(R.string.Romania);
        g_strCountryName[idx++] = res.getString(R.string.Russia);
        g_strCountryName[idx++] = res.getString(R.string.Rwanda);
        g_strCountryName[idx++] = res.getString(R.string.SaintLucia);
        g_strCountryName[idx++] = res.getString(R.string.Samoa);
        g_strCountryName[idx++] = res.getString(R.string.SanMarino);
        g_strCountryName[idx++] = res.getString(R.string.SaoTomeAndPrincipe);
        g_strCountryName[idx++] = res.getString(R.string.SaudiArabia);
        g_strCountryName[idx++] = res.getString(R.string.UnitedNations);
        g_strCountryName[idx++] = res.getString(R.string.Senegal);
        g_strCountryName[idx++] = res.getString(R.string.Serbia);
        g_strCountryName[idx++] = res.getString(R.string.Seychelles);
        g_strCountryName[idx++] = res.getString(R.string.SierraLeone);
        g_strCountryName[idx++] = res.getString(R.string.Singapore);
        g_strCountryName[idx++] = res.getString(R.string.Slovakia);
        g_strCountryName[idx++] = res.getString(R.string.Slovenia);
        g_strCountryName[idx++] = res.getString(R.string.SolomonIslands);
        g_strCountryName[idx++] = res.getString(R.string.Hello);
        g_strCountryName[idx++] = res.getString(R.string.Somalia);
        g_strCountryName[idx++] = res.getString(R.string.SouthAfrica);
        g_strCountryName[idx++] = res.getString(R.string.Korea);
        g_strCountryName[idx++] = res.getString(R.string.Spain);
        g_strCountryName[idx++] = res.getString(R.string.SriLanka);
        g_strCountryName[idx++] = res.getString(R.string.SaintKittsAndNevis);
        g_strCountryName[idx++] = res.getString(R.string.SaintVincentAndTheGrenadines);
        g_strCountryName[idx++] = res.getString(R.string.Sudan);
        g_strCountryName[idx++] = res.getString(R.string.Suriname);
        g_strCountryName[idx++] = res.getString(R.string.Swaziland);
        g_strCountryName[idx++] = res.getString(R.string.Sweden);
        g_strCountryName[idx++] = res.getString(R.string.Switzerland);
        g_strCountryName[idx++] = res.getString(R.string.Syria);
        g_strCountryName[idx++] = res.getString(R.string.FrenchPolynesia);
        g_strCountryName[idx++] = res.getString(R.string.Taiwan);
        g_strCountryName[idx++] = res.getString(R.string.Tajikistan);
        g_strCountryName[idx++] = res.getString(R.string.Tanzania);
        g_strCountryName[idx++] = res.getString(R.string.Thailand);
        g_strCountryName[idx++] = res.getString(R.string.TimorLeste);
        g_strCountryName[idx++] = res.getString(R.string.Togo);
        g_strCountryName[idx++] = res.getString(R.string.Tonga);
        g_strCountryName[idx++] = res.getString(R.string.TrinidadAndTobago);
        g_strCountryName[idx++] = res.getString(R.string.Tunisia);
        g_strCountryName[idx++] = res.getString(R.string.Turkey);
        g_strCountryName[idx++] = res.getString(R.string.Turkmenistan);
        g_strCountryName[idx++] = res.getString(R.string.TurksAndCaicosIslands);
        g_strCountryName[idx++] = res.getString(R.string.Tuvalu);
        g_strCountryName[idx++] = res.getString(R.string.Uganda);
        g_strCountryName[idx++] = res.getString(R.string.Ukraine);
        g_strCountryName[idx++] = res.getString(R.string.UnitedArabEmirates);
        g_strCountryName[idx++] = res.getString(R.string.UnitedKingdom);
        g_strCountryName[idx++] = res.getString(R.string.UnitedNations);
        g_strCountryName[idx++] = res.getString(R.string.UnitedStates);
        g_strCountryName[idx++] = res.getString(R.string.Uruguay);
        g_strCountryName[idx++] = res.getString(R.string.Uzbekistan);
        g_strCountryName[idx++] = res.getString(R.string.Vanuatu);
        g_strCountryName[idx++] = res.getString(R.string.VaticanCityState);
        g_strCountryName[idx++] = res.getString(R.string.Venezuela);
        g_strCountryName[idx++] = res.getString(R.string.VietNam);
        g_strCountryName[idx++] = res.getString(R.string.VirginIslands);
        g_strCountryName[idx++] = res.getString(R.string.VirginIslandsUS);
        g_strCountryName[idx++] = res.getString(R.string.Greenland);
        g_strCountryName[idx++] = res.getString(R.string.WesternSahara);
        g_strCountryName[idx++] = res.getString(R.string.Yemen);
        g_strCountryName[idx++] = res.getString(R.string.Zambia);
        g_strCountryName[idx++] = res.getString(R.string.Zimbabwe);
        g_strCountryName[idx++] = res.getString(R.string.Afghanistan);
    }

    /**
     * Only records the request. present starts the match on its next frame, so the board reset and
     * the off-screen text draws run inside the frame.
     */
    public void startOnlineGame(boolean myMove) {
        if( myMove )
            g_iStartOnlineSignal = 1;
        else
            g_iStartOnlineSignal = 2;
    }

    // draws a direction marker for each diagonal neighbour flagged on the tile
    void stoneDirection( int x, int y ) {
        int direction = 0;

        // Only the four corners of the 3x3 direction grid count: (0,0) is 0 degrees, (2,0) 90,
        // (2,2) 180 and (0,2) 270. Each flagged corner draws one marker on the tile in the mover's
        // colour.
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++) {
                if( i==1 || j==1 ) continue;

                if( board.tile[x][y].direction[i][j] == 1) {
                    if(i==0&&j==0) direction = 0;
                    if(i==2&&j==0) direction = 90;
                    if(i==2&&j==2) direction = 180;
                    if(i==0&&j==2) direction = 270;
                    batcher.drawSpriteScaledRotated((x * 80 - 280)*g_fBoardRatio, (y * 80 - 280)*g_fBoardRatio, g_fBoardRatio, g_fBoardRatio, direction, board.bTurnOnWhite ? Assets.sprBoard[5] : Assets.sprBoard[3]);
                }
            }
    }

    /**
     * Flips between dashboard and menu, restarts the toggle animation and resets the emoticon
     * depth. Closing brings back the info and toggle pads. Opening replaces them with Back plus,
     * depending on mode: resign, back and emoticons online; emoticons on the online ending screen;
     * or the four corner buttons and both toggles offline.
     */
    public void toggleMenu() {
        g_bOnMenu = !g_bOnMenu;
        g_fMenuToggleTime = 0;
        g_iEmoticonDepth = 0;

        if (!g_bOnMenu) {
            g_pad.DeActivatePad(g_spButtonLeftIdx);
            g_pad.DeActivatePad(g_spButtonRightIdx);
            g_pad.DeActivatePad(g_spBackToMenuIdx);
            g_pad.DeActivatePad(g_spEmoticon1Idx);
            g_pad.DeActivatePad(g_spEmoticon2Idx);
            g_pad.DeActivatePad(g_spEmoticon3Idx);
            g_pad.DeActivatePad(g_spTopLeftIdx);
            g_pad.DeActivatePad(g_spTopRightIdx);
            g_pad.DeActivatePad(g_spBottomLeftIdx);
            g_pad.DeActivatePad(g_spBottomRightIdx);
            g_pad.ActivatePad(g_spMyInfoIdx);
            g_pad.ActivatePad(g_spOppInfoIdx);
            g_pad.ActivatePad(g_spToggleMenuIdx);
            if (g_iGameMode == 1)
                g_pad.ActivatePad(g_spToggleMenuTopIdx);
        } else {
            g_pad.DeActivatePad(g_spMyInfoIdx);
            g_pad.DeActivatePad(g_spOppInfoIdx);
            g_pad.DeActivatePad(g_spToggleMenuIdx);
            g_pad.ActivatePad(g_spBackToMenuIdx);
            if (g_iGameMode == 2) {
                g_pad.ActivatePad(g_spButtonLeftIdx);
                g_pad.ActivatePad(g_spButtonRightIdx);
                g_pad.ActivatePad(g_spEmoticon1Idx);
                g_pad.ActivatePad(g_spEmoticon2Idx);
                g_pad.ActivatePad(g_spEmoticon3Idx);
            } else if (g_iGameMode == 4) {
                g_pad.ActivatePad(g_spEmoticon1Idx);
                g_pad.ActivatePad(g_spEmoticon2Idx);
                g_pad.ActivatePad(g_spEmoticon3Idx);
            } else if (g_iGameMode == 1) {
                g_pad.ActivatePad(g_spTopLeftIdx);
                g_pad.ActivatePad(g_spTopRightIdx);
                g_pad.ActivatePad(g_spBottomLeftIdx);
                g_pad.ActivatePad(g_spBottomRightIdx);
                g_pad.ActivatePad(g_spToggleMenuIdx);
                g_pad.ActivatePad(g_spToggleMenuTopIdx);
            }
        }
    }

    /**
     * Called when a watched game's notation grows; it is synchronized on this screen. If the
     * viewer is at the latest move and has not moved pieces, the new move is played with
     * animation; max is updated in every case. With max 12, cur 12 and a new length of 13, move 12
     * is played and cur and max both become 13.
     */
    synchronized void watchGameNext(boolean bIamWhite) {
        // Only while watching a game
        if(g_iGameMode != 11)
            return;
        if(g_bWatchGameEnded)   return;

        Notation n = tabinfoRoom.roomList.get(nv.index).n;
        int index;
        if(!nv.bChanged) {
            index = nv.cur;
            // Follow the live game only when the viewer is at the latest move
            if(index == nv.max) {
                int temp = n.lsoo[index];
                board.iLX = temp / 8; board.iLY = temp % 8;
                temp = n.soo[index];
                iPutStone(false, temp / 8, temp % 8, false);
                nv.cur++;
                board.bAnimate = true;
                g_bFlipping = true;
            }
        }
        nv.max = n.getLength();
    }

    /**
     * Rebuilds the position after the first size moves: the board is reset from the notation's
     * side, then moves are replayed through board.iPutStone directly, which skips this class's
     * game-over handling, sending and nv.bChanged marking. Size 3, for example, replays moves 0 to
     * 2 and leaves nv.cur at 3.
     */
    void goBackToStateOnNotation(int size, Notation n) {
        initGameNotation(n.bIamWhite);
        int temp;
        nv.cur = 0;
        // Replay the first size moves from the initial position
        while(nv.cur < size)	{
            temp = n.lsoo[nv.cur];
            board.iLX = temp / 8; board.iLY = temp % 8;
            temp = n.soo[nv.cur];
            board.iPutStone(temp / 8, temp % 8);
            ++nv.cur;
        }
        g_bFlipping = true;
    }

    @Override
    public void update(float deltaTime) {

    }

    @Override
    public void dispose() {

    }
}

package com.obvora.drcheckers;

import android.view.View;

import com.obvora.drcheckers.tool.LeaderboardScroll;
import com.obvora.drcheckers.tool.MoveEntry;
import com.obvora.drcheckers.tool.MoveQueue;
import com.obvora.drcheckers.tool.NotationScroll;
import com.obvora.drcheckers.tool.NotationViewer;
import com.obvora.drcheckers.tool.ScreenPad;
import com.obvora.drcheckers.tool.ScreenPadSet;
import com.obvora.framework.impl.Screen;

public class GameScreen extends Screen
implements View.OnTouchListener {

	Board board;
	boolean g_bAIOnlineMode;
	boolean g_bAutoMatching;
	boolean g_bFlipping;
	boolean g_bGoToRate;
	boolean g_bLoadMoreLeaderboard;
	boolean g_bNeedBackUp;
	boolean g_bNeedToSignInAfterInitApp;
	boolean g_bOnMenu;
	boolean g_bPlayedOnce;
	boolean g_bShowAchievements;
	boolean g_bShownRateIcon;
	boolean g_bStartOnlineMatch;
	boolean g_bWantToExit;
	boolean g_bWantToRate;
	boolean g_bWantToRefreshHighScore;
	boolean g_bWantToRematch;
	boolean g_bWantToReset;
	boolean g_bWantToSignIn;
	boolean g_bWantToSignOut;
	float g_fModeTime;
	int g_iEarlyGiveUp;
	int g_iEmoticonDepth;
	int g_iLoadingState;
	int g_iOffDraw;
	int g_iOffLose;
	int g_iOffWin;
	int g_iShowingInfo;
	int g_spAchievementIdx;
	int g_spBackToMenuIdx;
	int g_spCloseInfoIdx;
	int g_spExitIdx;
	int g_spMusicIdx;
	int g_spMyInfoIdx;
	int g_spNotationExitIdx;
	int g_spNotationFirstIdx;
	int g_spNotationKeepIdx;
	int g_spNotationLastIdx;
	int g_spNotationNextIdx;
	int g_spNotationPrevIdx;
	int g_spNotationViewIdx;
	int g_spOfflineIdx;
	int g_spOnlineIdx;
	int g_spOppInfoIdx;
	int g_spRateIdx;
	int g_spRematchIdx;
	int g_spResetIdx;
	int g_spScrollIdx;
	int g_spSignInIdx;
	int g_spSignOutIdx;
	int g_spSoundIdx;
	int g_spToggleMenuIdx;
	int gameState;
	NotationViewer nv;
	LeaderboardScroll tabinfoLeaderboard;
	NotationScroll tabinfoNotation;

	// general
	int g_iFrameCount = 0;
	public ScreenPadSet g_pad;
	final MoveQueue queue;
	
	void processLeaderboard() {
		ScreenPad sp = g_pad.m_ScreenPad[g_spScrollIdx];
		if (sp.isClicked) {
			// Six rows (420 px) fit in the view, so dragging only works from seven entries up.
			if (tabinfoLeaderboard.maxindex > 6) {
				// This is set before the clamps below, so the overscroll tests can see how far
				// past either end the drag went.
				tabinfoLeaderboard.scroll = tabinfoLeaderboard.scrollLast + sp.sy - sp.cy;
				// Rows are 70 px and the view is 464 px tall, so the largest scroll is
				// maxindex*70-464. For 10 entries that is 700-464=236.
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
				// This uses the old scroll value, so it must run before the next line. The
				// velocity is the average of the previous velocity and this frame's movement.
				tabinfoLeaderboard.scrollV = (tabinfoLeaderboard.scrollV + (tabinfoLeaderboard.scrollLast + sp.sy - sp.cy - tabinfoLeaderboard.scroll)) * 0.5f;
				tabinfoLeaderboard.scroll = tabinfoLeaderboard.scrollLast + sp.sy - sp.cy;
			}
		} else {
			tabinfoLeaderboard.scroll += tabinfoLeaderboard.scrollV;
			// The fling loses 5% per frame and stops once it falls to 1 px or less per frame.
			if (tabinfoLeaderboard.scrollV > 1 || tabinfoLeaderboard.scrollV < -1) tabinfoLeaderboard.scrollV = tabinfoLeaderboard.scrollV * 0.95f;
			else tabinfoLeaderboard.scrollV = 0;
			// With six or fewer entries this bound is negative. The next line then pulls scroll
			// back to 0, so the two clamps must stay in this order.
			if (tabinfoLeaderboard.scroll > tabinfoLeaderboard.maxindex * 70 - 464) tabinfoLeaderboard.scroll = tabinfoLeaderboard.maxindex * 70 - 464;
			if (tabinfoLeaderboard.scroll < 0) tabinfoLeaderboard.scroll = 0;
			tabinfoLeaderboard.scrollLast = tabinfoLeaderboard.scroll;
		}
	}
	
	void processLoading() {
		// Assets load on frame 3 and initApp runs on frame 4, each on its own frame.
		g_iFrameCount ++;
		if (g_iFrameCount == 3) Assets.load(glGame);
		else if (g_iFrameCount == 4) initApp();
		else if (g_iFrameCount > 4) {
			if (g_fModeTime > 2) {
				// Loading ends after 2 s once state is loaded or no sign-in is signed in or in
				// progress. After 7 s it ends regardless.
				if (g_fModeTime > 7 || GameActivity.mAlreadyLoadedState || (!GameActivity.bSignedIn && !GameActivity.bConnecting)) {
					changeGameMode(6);
					g_iLoadingState = 100;
					g_bNeedToSignInAfterInitApp = true;
				}
			}
		}
	}
	
	void processMultiEnding() {
		gameFrameMove();
		processEmoticon();
		
		if (g_fModeTime > 2) {
			// Rematch and exit show up only after 2 s in this mode.
			if (!g_pad.GetPadInfo(g_spRematchIdx).isActive)
				g_pad.ActivatePad(g_spRematchIdx);
			if (!g_pad.GetPadInfo(g_spExitIdx).isActive)
				g_pad.ActivatePad(g_spExitIdx);
		}
		
		// This runs after the activation above, so in states 9 and 0 the rematch pad stays off
		// every frame.
		if (gameState == 9 || gameState == 0) {
			g_pad.DeActivatePad(g_spOppInfoIdx);
			g_pad.DeActivatePad(g_spRematchIdx);
		}
		
		if (g_pad.GetClicked(g_spRematchIdx)) {
			// The click is still used up even when a rematch is not allowed.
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
		
		// After 4 s in AI online mode the state becomes 0, which hides rematch from the next frame
		// on.
		if (g_bAIOnlineMode && g_fModeTime > 4)
			gameState = 0;
	}
	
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
			// While the board differs from the record, the first press of any navigation button
			// only restores move nv.cur.
			if (nv.bChanged) {
				board.bAnimate = false;
				goBackToStateOnNotation(nv.cur);
				board.bAnimate = true;
				nv.bChanged = false;
			} else if (nv.cur < nv.max) {
				// Squares are stored as x*8+y. For example, 19 gives x=2, y=3.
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
			if (nv.cur < nv.max) {
				if (nv.bChanged) {
					board.bAnimate = false;
					goBackToStateOnNotation(nv.cur);
					board.bAnimate = true;
					nv.bChanged = false;
					return;
				}
				// All remaining moves are replayed without animation, and animation is switched
				// back on afterwards.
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
			// At move 0 there is nothing to step back to.
			if (nv.cur < 1) return;
			goBackToStateOnNotation(nv.cur - 1);
			board.bAnimate = true;
			return;
		}
		
		if (g_pad.GetClicked(g_spNotationExitIdx)) {
			changeGameMode(9);
		}
	}
	
	void processOptions() {
		if (GameActivity.bSignedIn) {
			if (g_pad.m_ScreenPad[g_spSignInIdx].isActive) {
				g_pad.DeActivatePad(g_spSignInIdx);
			}
			if (!g_pad.m_ScreenPad[g_spSignOutIdx].isActive) {
				g_pad.ActivatePad(g_spSignOutIdx);
			}
			// Reset is offered only when state is loaded, rating is below 12000 and fewer than 3
			// resets have been made.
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
			// Sign-in is hidden while a connection attempt is running.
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
				
		if (g_pad.m_ScreenPad[g_spSignOutIdx].isActive && g_pad.GetClicked(g_spSignOutIdx)) {
			// The pad is turned off on click, so it cannot raise the request again until it is
			// shown again.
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
	
	void processQueue() {
		if (queue == null) return;
		MoveEntry entry;
		// At most 10 queued moves are handled per frame; the rest wait for later frames.
		for (int i = 0; i < 10; i++) {
			entry = queue.getMove();
			if (entry == null) break;
			else {
				onOpponentPutStone(entry.f, entry.t, entry.time);
			}
		}
	}
	
	void processTabNotation() {
		if (g_pad.GetClicked(g_spNotationViewIdx)) {
			int index = tabinfoNotation.index;
			// The index is checked against both the list bounds and an empty slot before the
			// viewer is reset to move 0.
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
			// A press that moved less than 10 px both ways counts as a tap that selects a row, not
			// as a drag.
			if (sp.sy - sp.cy < 10 && sp.cy - sp.sy < 10) {
				g_pad.GetClicked(g_spScrollIdx);
				// The row comes from the tap position plus scroll. With cy=100 and scrollLast=140:
				// (100+140+220)/70 = 6.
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
	
	void processTabProfile() {
		// The rate prompt comes up at most once, 0.5 s into this tab, after a game this session,
		// at exactly 5 games, and while on a winning streak.
		if (g_fModeTime > 0.5f) if (g_bPlayedOnce && !g_bShownRateIcon)
			if (GameActivity.mSaveGame.getGameCount() == 5) {
				if (GameActivity.mSaveGame.iStreak > 0) {
					g_bShownRateIcon = true;
					g_bGoToRate = true;
				}
			}
		if (g_pad.GetClicked(g_spOfflineIdx)) {
			// Offline play cannot start in game states 4 or 5.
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

}

package com.obvora.drcheckers;

import android.content.res.Resources;
import android.util.Pair;
import android.view.View;

import com.obvora.drcheckers.tool.LeaderboardScroll;
import com.obvora.drcheckers.tool.NotationScroll;
import com.obvora.drcheckers.tool.NumberPopup;
import com.obvora.drcheckers.tool.RankChangePopup;
import com.obvora.drcheckers.tool.RoomListManager;
import com.obvora.drcheckers.tool.ScreenPadSet;
import com.obvora.drcheckers.tool.ValueCounter;
import com.obvora.framework.Util;
import com.obvora.framework.impl.Screen;
import font.FontRenderer;

import java.util.ArrayList;

public class GameScreen extends Screen implements View.OnTouchListener
{
	float g_fSW, g_fSH, g_fCW, g_fCH;

	float g_fBoardRatio;

	public ScreenPadSet g_pad;
	
	float g_fLastEmoticonTime;
	float g_fModeTime;
	float g_fMenuToggleTime;
	int g_iStartOnlineSignal;
	float g_fDT;
	boolean g_bNeedToSignInAfterInitApp;
	
	FontRenderer glText;

	boolean g_bOnMenu;
	int g_iGameMode;

	boolean g_bFlipping;

	int g_iInfoToSend;
	int g_iInfoToSend2;
	int g_iInfoToSend3;

	CheckersBoard board;

	ValueCounter nv;
	int g_iShowingInfo;
	NotationScroll tabinfoNotation;
	LeaderboardScroll tabinfoLeaderboard;
	RoomListManager tabinfoRoom;

	NumberPopup emoticonMe;
	NumberPopup emoticonOpp;
	RankChangePopup toast = null;
	StringBuffer strBuffer;

	ArrayList<Pair<Integer, String>> sudAppList;
	
	String g_strCountry;

	float[] g_fExitShift;

	int g_spTileIdx;
	int g_spToggleMenuIdx;
	int g_spToggleMenuTopIdx;
	int g_spMyInfoIdx;
	int g_spOppInfoIdx;
	int g_spCloseInfoIdx;
	int g_spRematchIdx;
	int g_spExitIdx;
	int g_spProfileTabIdx;
	int g_spLeaderboardTabIdx;
	int g_spCommunityTabIdx;
	int g_spOptionsTabIdx;
	int g_spNotationTabIdx;
	int g_spNotationViewIdx;
	int g_spChannelIdx;
	int g_spOfflineIdx;
	int g_spOnlineIdx;
	int g_spAchievementIdx;
	int g_spRateIdx;
	int g_spScrollIdx;
	int g_spNotationAskIdx;
	int g_spNotationKeepIdx;
	int g_spNotationExitIdx;
	int g_spNotationFirstIdx;
	int g_spNotationPrevIdx;
	int g_spNotationNextIdx;
	int g_spNotationLastIdx;
	int g_spButtonLeftIdx;
	int g_spButtonRightIdx;
	int g_spTopLeftIdx;
	int g_spTopRightIdx;
	int g_spBottomLeftIdx;
	int g_spBottomRightIdx;
	int g_spBackToMenuIdx;
	int g_spEmoticon1Idx;
	int g_spEmoticon2Idx;
	int g_spEmoticon3Idx;
	int g_spMusicIdx;
	int g_spSoundIdx;
	int g_spSignInIdx;
	int g_spSignOutIdx;
	int g_spResetIdx;
	int g_spAppListIdx;
	
	int g_spExitYesIdx;
	int g_spExitNoIdx;
	int g_spCancelSearchIdx;

	String[] g_strEmoticon;
	String g_strG, g_strW, g_strL, g_strD;
	String[] g_strRating;

	public void convertFromSaveGameToMe()
	{
		// from SaveGame to me
		if (board == null) return;
		// Any missing object leaves me unchanged.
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
		// Counts the last 10 results, assuming iLastStats holds at least 10 entries: 1 is a draw,
		// 2 a win, 3 a loss. Any other value is ignored.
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

		// The rank is overwritten only by a positive leaderboard rank.
		if (Assets.gpMyRank != null && Assets.gpMyRank.rank > 0) board.me.iRank = Assets.gpMyRank.rank;
	}

	void gameFrameMove()
	{
		if (g_pad.m_ScreenPad[g_spTileIdx].isClicked)
		{
			// The click is cleared first so each tap is handled once.
			g_pad.m_ScreenPad[g_spTileIdx].isClicked = false;
			// An open info panel eats the tap, so it closes the panel instead of making a move.
			if (g_iShowingInfo > 0)
			{
				g_iShowingInfo = 0;
				if (!GameActivity.mSaveGame.soundDisabled) Assets.soundClick.play(0.4f);
			}
			else if (g_iGameMode != 4 && g_iGameMode != 3
					&& ((!board.bOnlineMode && !board.bAiMode) || board.bTurnOnWhite == board.me.bIsWhite))
			{
				// The touch position is treated as an offset from the board centre: dividing by 80
				// and the board ratio gives tiles, and +4 shifts centre to column 4. With ratio
				// 0.9 and cx = 100: 100/80 = 1.25, /0.9 ≈ 1.39, +4 = 5.39, so x = 5.
				int x = (int) (4+(g_pad.m_ScreenPad[g_spTileIdx].cx/80)/g_fBoardRatio);
				int y = (int) (4+(g_pad.m_ScreenPad[g_spTileIdx].cy/80)/g_fBoardRatio);
				// keep the touch inside the 8x8 board
				if (x < 0) x = 0;
				// The int cast truncates toward zero, so values just left of the board already
				// give 0; the clamps catch touches farther outside.
				if (x > 7) x = 7;
				if (y < 0) y = 0;
				if (y > 7) y = 7;

				int tempInt = board.touchBoard(x, y);
				switch (tempInt)
				{
				// Only touch result 6 places a stone.
				case 6:
					iPutStone(true, x, y, true);
					break;
				}
			}
		}
		// Clocks run only in modes 1 and 2.
		if (g_iGameMode == 2 || g_iGameMode == 1)
		{
			board.consumeTime(g_fDT);
		}
		
		g_bFlipping = board.bUpdate(g_fDT);
		
		board.bAnimate(g_fDT);

		g_fMenuToggleTime += g_fDT;
	}

	void goBackToStateOnNotation(int toIdx)
	{
		// The notation replayed is the one at nv.index.
		goBackToStateOnNotation(toIdx, GameActivity.mSaveGame.notations[nv.index]);
	}

	int iGetLabel(int rating)
	{
		int iLabel = 0;
		if (rating < 2000) return (0);
		if (rating > 24000) return (12);
		
		// Ratings fall in bands 2000 wide, clamped to 0..12 to index the 13 g_strRating entries;
		// 5999 gives 2.
		iLabel = rating/2000;

		return (iLabel);
	}

	public int iPutStone(boolean bOnline, int x, int y, boolean bUserKnows)
	{
		int res = board.iPutStone(x, y);
		// A move is queued for sending only when the board accepted it, the board is online and
		// the caller asks for it.
		if (res != 0 && board.bOnlineMode && bOnline)
		{
			// A square is packed as x*8+y, 0..63; x = 3, y = 5 gives 29. Both payload fields are
			// filled before g_iInfoToSend is set to 1.
			g_iInfoToSend3 = x*8 + y;
			g_iInfoToSend2 = board.oLX*8 + board.oLY;
			g_iInfoToSend = 1;
		}
		
		// Board results map to finish codes 4→1, 5→6, 8→8 and 7→7. Offline games finish only in
		// mode 1; other results end nothing.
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
		
		
		if (bUserKnows)
		{
			// The braceless nested if means that in modes 5 and 11 any accepted move marks nv as
			// changed.
			if (g_iGameMode == 5 || g_iGameMode == 11)
			if (res != 0) nv.bChanged = true;
		}
		else
		{
			// Without bUserKnows, an open menu is closed.
			if (g_bOnMenu) toggleMenu();
		}

		return (res);
	}

	void initApp()
	{
		// The virtual height is fixed at 800 and the width follows the aspect ratio; a 1920x1080
		// surface gives about 1422.2.
		g_fSW = 800.0f * glGraphics.getWidth() / glGraphics.getHeight();
		g_fSH = 800.0f;

		g_bNeedToSignInAfterInitApp = false;

		g_fCW = g_fSW/2;
		g_fCH = g_fSH/2;

		g_fModeTime = 0;
		g_fLastEmoticonTime = 0;
		g_iStartOnlineSignal = 0;

		// The fixed ratio applies only above 576 units wide; narrower screens scale from half
		// width, so 480 gives 240/320 = 0.75.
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

		board.me.iCountry = Util.iGetHashCode(g_strCountry);
		
		Resources res = glGame.getResources();
		setCountryName();

		g_fExitShift = new float[3];
		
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
		
		// setPads runs after every AddPad so that all pad indices are assigned.
		setPads();

		glText.drawText(0, -500, res.getString(R.string.WaitingForPlayer), 0, 30);
	}

	void initGame()
	{
		g_bFlipping = false;
		g_iShowingInfo = 0;

		board.bAnimate = true;
		
		boolean bYouAreWhite = board.me.bIsWhite;

		board.bNotation = false;
		// initGame takes the side from board.me and passes its inverse; initGameNotation passes
		// the caller's value unchanged.
		board.init(false, !bYouAreWhite);
	}

	void initGameNotation(boolean bYouAreWhite)
	{
		g_bFlipping = false;
		g_iShowingInfo = 0;

		board.bNotation = true;
		board.init(false, bYouAreWhite);
	}
}

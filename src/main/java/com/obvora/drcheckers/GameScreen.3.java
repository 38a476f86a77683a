package com.obvora.drcheckers;

import android.util.Pair;
import android.view.View;

import com.obvora.drcheckers.tool.LeaderboardScroll;
import com.obvora.drcheckers.tool.MoveQueue;
import com.obvora.drcheckers.tool.NotationScroll;
import com.obvora.drcheckers.tool.NumberPopup;
import com.obvora.drcheckers.tool.RoomListManager;
import com.obvora.drcheckers.tool.ScreenPadSet;
import com.obvora.framework.impl.Screen;
import graphics.FontRenderer;
import graphics.SpriteBatcher;

import java.util.ArrayList;
import java.util.Collections;

/**
 * This screen handles layout, touch pads and mode switching for the game. Each g_sp*Idx field is a
 * pad index into g_pad. Modes are plain ints, and changeGameMode decides which pads are live in
 * each one.
 */
public class GameScreen extends Screen implements View.OnTouchListener {
	// Game variables
	boolean g_bOnMenu;
	int g_iGameMode;
    int g_iLastGameMode;
    boolean g_bLeftToRight;
    float g_fModeTime;
	CheckersBoard board;
    public ScreenPadSet g_pad;
    int g_iShowingInfo;
    boolean g_bAutoMatching;
    boolean g_bPlayedOnce;
    boolean g_bAIOnlineMode;
    boolean g_bNeedBackUpNow;
    int g_iEmoticonCount;
    float g_fBoardRatio;
    String[] g_strRating;

    // pads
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
    int g_spNotationTabIdx;
    int g_spOptionsTabIdx;
    int g_spOfflineIdx;
    int g_spOnlineIdx;
    int g_spAchievementIdx;
    int g_spRateIdx;
    int g_spBackToMenuIdx;
    int g_spEmoticon1Idx;
    int g_spEmoticon2Idx;
    int g_spEmoticon3Idx;
    int g_spMusicIdx;
    int g_spSoundIdx;
    int g_spSignOutIdx;
    int g_spSignInIdx;
    int g_spResetIdx;

    int g_spScrollIdx;
    int g_spNotationViewIdx;
    int g_spNotationKeepIdx;
    int g_spNotationFirstIdx, g_spNotationPrevIdx, g_spNotationNextIdx, g_spNotationLastIdx;
    int g_spNotationExitIdx;
    int g_spNotationAskIdx;
    int g_spChannelIdx;

    int g_spCancelSearchIdx;
    int g_spExitYesIdx, g_spExitNoIdx;

    int g_spButtonLeftIdx, g_spButtonRightIdx;
    int g_spTopLeftIdx, g_spTopRightIdx;
    int g_spBottomLeftIdx, g_spBottomRightIdx;

    int g_spAppListIdx;

    RoomListManager tabinfoRoom;
    LeaderboardScroll tabinfoLeaderboard;
    NotationScroll tabinfoNotation;

    final MoveQueue queue;
    float g_fSW, g_fCW;
    NumberPopup emoticonMe, emoticonOpp;
    int g_iCurApps;
    String g_strCurApps;

    float[] g_fExitShift;
    ArrayList<Pair<Integer, String>> sudAppList;
    SpriteBatcher batcher;
    FontRenderer glText;

    // positions and sizes of all touch pads
	private void setPads() {
        // take care of pad
        if (g_pad == null) return;

        // tab
        float fTabW = g_fSW * 0.2f;
        // Tabs sit at -2, -1, 0, 1 and 2 times fTabW. For example, g_fSW = 400 gives fTabW = 80
        // and tabs at -160, -80, 0, 80 and 160. From g_fSW = 490 the spacing stays at 98.
        if (fTabW > 98.0f) fTabW = 98.0f;

        // The board pad is 320 units scaled by g_fBoardRatio.
        g_pad.set(g_spTileIdx, 0.0f, 0.0f, 320*g_fBoardRatio, 320*g_fBoardRatio);
        // Edge-anchored pads use the smaller of (g_fCW - margin) and a fixed cap. For example,
        // g_fCW = 200 puts this pad at x = 188, and g_fCW = 240 caps it at 210. The "Top" variant
        // mirrors it at y = -348.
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
        g_pad.set(g_spOfflineIdx, (-g_fCW + 128.0f < -77.0f) ? -77.0f : (-g_fCW*1f + 128.0f), -238.0f, 160.0f, 56.0f);
        g_pad.set(g_spOnlineIdx, (-g_fCW + 128.0f < -77.0f) ? -77.0f : (-g_fCW*1f + 128.0f), -124.0f, 160.0f, 58.0f);
        g_pad.set(g_spAchievementIdx, (g_fCW - 32.0f > 164.0f) ? 164.0f : (g_fCW*1f - 32.0f), 114.0f, 50.0f, 50.0f);
        g_pad.set(g_spRateIdx, (g_fCW - 32.0f > 164.0f) ? 164.0f : (g_fCW*1f - 32.0f), 230.0f, 50.0f, 50.0f);
        g_pad.set(g_spScrollIdx, 0.0f, 56, 230, 230);
        g_pad.set(g_spNotationViewIdx, (g_fCW - 38.0f > 160.0f) ? 160.0f : (g_fCW*1f - 38.0f), -240, 40, 50);
        g_pad.set(g_spChannelIdx, (g_fCW - 38.0f > 160.0f) ? 160.0f : (g_fCW*1f - 38.0f), -240, 40, 50);
        // Ask sits 84 left of Channel in both branches: 74 vs 160 when capped, and g_fCW - 122 vs
        // g_fCW - 38 otherwise.
        g_pad.set(g_spNotationAskIdx, (g_fCW - 38.0f > 160.0f) ? 74.0f : (g_fCW*1f - 122.0f), -240, 40, 50);
        g_pad.set(g_spNotationKeepIdx, (g_fCW - 24.0f > 176.0f) ? -176.0f : -(g_fCW*1f - 24.0f), -360-8, 38, 38);
        g_pad.set(g_spNotationExitIdx, (g_fCW - 24.0f > 176.0f) ? 176.0f : (g_fCW*1f - 24.0f), -360-8, 38, 38);
        g_pad.set(g_spNotationFirstIdx, (g_fCW - 24.0f > 176.0f) ? -176.0f : (-g_fCW*1f + 24.0f), 348, 34, 38);
        // On narrow screens Prev and Next sit halfway between the centre and First or Last, then
        // 12 further out. For example, g_fCW = 180 gives First at -156 and Prev at -90.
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
        // This pad is not capped, so it tracks the right edge at every width.
        g_pad.set(g_spCancelSearchIdx, g_fCW - 20, -290, 20, 20);
        g_pad.set(g_spExitYesIdx, (g_fCW - 78 > 100) ? -100 : -(g_fCW*1f - 78), 300, 70, 46);
        g_pad.set(g_spExitNoIdx, (g_fCW - 78 > 100) ? 100 : (g_fCW*1f - 78), 300, 70, 46);
        g_pad.set(g_spAppListIdx, 0.0f, -50, 225, 225);
	}

    public void SetTouchListener(View view) { view.setOnTouchListener(this); }

	void PrepareOnlineGame(boolean bTutorialMode) {
        // render names and ratings off-screen once
        glText.draw(0.0f, -500.0f, board.me.cName, 0, 27);
        glText.draw(0.0f, -500.0f, board.opp.cName, 0, 27);
        // iGetLabel's result indexes g_strRating directly, so it must stay within that array's
        // length for both players.
        glText.draw(0.0f, -500.0f, g_strRating[iGetLabel(board.me.iRating)], 0, 27);
        glText.draw(0.0f, -500.0f, g_strRating[iGetLabel(board.opp.iRating)], 0, 27);

        // various initialization
        g_iShowingInfo = 0; // not showing for now
        g_iEmoticonCount = 0;   // no emoticon screen for now
        board.bNotation = false;        // leave notation mode off for now
        board.bAnimate = true;          // turn on animation for now

		board.init(true, bTutorialMode);

        // bAiMode is copied after board.init.
        board.bAiMode = g_bAIOnlineMode;
        if (board.bAiMode) {    // AI mode; set who starts first
            // The AI moves first when the side to move is not my colour.
            if (board.bTurnOnWhite == board.me.bIsWhite) // my turn
                board.bAiTurn = false;
            else board.bAiTurn = true;
        }

		g_bOnMenu = false;
        g_bPlayedOnce = true;

        // Entering mode 2 resets pads, hides emoticons and clears g_bAutoMatching. For a rated
        // online game it also stakes the rating change.
        changeGameMode(2);
	}

    void TimeBreatheWindow() {
        // The same value is used for all four channels, so the overlay dims and fades together.
        float rgba = board.alertbreathe.rgba;
        // This flush draws the sprites already batched in the current colour, so the tint below
        // does not apply to them.
        batcher.flush();
        glGraphics.getGL().glColor4f(rgba, rgba, rgba, rgba);
        // The overlay is scaled by g_fBoardRatio, like the tile pad in setPads.
        batcher.drawSprite(0.0f, 0.0f, 7.13f * g_fBoardRatio, 7.13f * g_fBoardRatio, Assets.sprBoard[9]);
        // The overlay is flushed before the colour is reset to opaque white, so sprites drawn
        // afterwards are not tinted.
        batcher.flush();
        glGraphics.getGL().glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * This records the previous mode and resets g_fModeTime. It then applies the entry actions of
     * the new mode. Codes outside 0..12 change the mode and timer but touch nothing else.
     */
    public void changeGameMode(int iNewGameMode) {
        g_iLastGameMode = g_iGameMode;
        g_iGameMode = iNewGameMode;
        // Any move to a higher-numbered mode counts as left-to-right; moving to the same or a
        // lower mode gives false.
        if (g_iGameMode > g_iLastGameMode) g_bLeftToRight = true;
        else g_bLeftToRight = false;
        g_fModeTime = 0.0f;

        switch (g_iGameMode) {	// based on new game mode
            case 0:
                // nextInt(24) yields 0..23. A 7 is replaced by 23, so 23 comes up with chance
                // 2/24, every other value 1/24, and 0 goes to the default string.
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
                // Each mode clears every pad first, so only the pads activated below respond to
                // touch in that mode. Mode 0 does not clear, so it keeps the previous mode's pads.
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
                // The alarm is skipped when returning from mode 4, so reopening a game in progress
                // stays silent.
                if (g_iLastGameMode != 4) {
                    if (!GameActivity.mSaveGame.soundDisabled)
                        Assets.soundAlarm.play(0.6f);
                }
                // rating change staked on this match
                if (!board.bFriendlyMatch && board.bOnlineMode) {
                    // Only rated online games stake a rating change. Friendly and offline games
                    // leave iMinusRating untouched.
                    int iMine = GameActivity.mSaveGame.iGetRating();

                    // calculate win rate vs. opponent's rating
                    float fWinRate = com.obvora.framework.RatingUtil.getWinRate(board.opp.iRating, iMine);

                    // The cast truncates toward zero, then the floor of 1 applies. For example, a
                    // max change of 32 with a win rate of 0.5 gives 16, and a win rate of 0.02
                    // gives 0.64, which truncates to 0 and is raised to 1.
                    int iIncrement = (int) (com.obvora.framework.RatingUtil.getMaxChange(iMine) * fWinRate);
                    if (iIncrement < 1)
                        iIncrement = 1;   // minimum increment

                    if (board.me.bIsWhite) {
                        GameActivity.mSaveGame.iMinusRating = iIncrement;
                    }
                    else {
                        GameActivity.mSaveGame.iMinusRating = -iIncrement;
                    }

                    // The stake is set as soon as the game starts, before any move is played.
                    g_bNeedBackUpNow = true;
                }
                g_bAutoMatching = false;

                emoticonMe.bVisible = false;
                emoticonOpp.bVisible = false;

                g_pad.ActivatePad(g_spTileIdx);
                g_pad.ActivatePad(g_spMyInfoIdx);
                g_pad.ActivatePad(g_spOppInfoIdx);
                g_pad.ActivatePad(g_spToggleMenuIdx);
                break;
            case 3:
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
                // Pending moves are dropped on entering this mode.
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
                // This overrides the 0.0f reset done above, so this mode starts with its timer
                // already at 1.0.
                g_fModeTime = 1.0f;
                // The app list gets a new random order each time this mode is entered.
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
}

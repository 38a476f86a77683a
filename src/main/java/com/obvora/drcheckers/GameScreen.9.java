package com.obvora.drcheckers;

import android.content.res.Resources;
import android.view.View;

import com.obvora.drcheckers.tool.LeaderboardScroll;
import com.obvora.drcheckers.tool.PlayerRecord;
import com.obvora.drcheckers.tool.ScreenPad;
import com.obvora.drcheckers.tool.ScreenPadSet;
import com.obvora.drcheckers.tool.ValueCounter;
import com.obvora.framework.impl.Screen;
import graphics.BitmapFont;
import graphics.FontRenderer;
import graphics.SpriteBatcher;

import javax.microedition.khronos.opengles.GL10;

public class GameScreen extends Screen implements View.OnTouchListener {

    public ScreenPadSet g_pad;

    int gameState;
    int g_iCurApps;
    String g_strCurApps;
    float g_fCW, g_fCH;
    SpriteBatcher batcher;
    FontRenderer glText, glTextThin;
    CheckersBoard board;
    String[] g_strCountryName;
    BitmapFont fontWhite, fontYellow;
    StringBuffer strBuffer;
    String[] g_strRating;
    int g_iShowingInfo;
    LeaderboardScroll tabinfoLeaderboard;
    ValueCounter nv;
    float g_fModeTime;
    boolean g_bLeftToRight;
    String g_strW, g_strL;
    float g_fBoardRatio;

    int g_spNotationFirstIdx, g_spNotationPrevIdx, g_spNotationNextIdx, g_spNotationLastIdx,
            g_spNotationKeepIdx, g_spNotationExitIdx;

    void renderInfo()
    {
        if( g_iShowingInfo<1 || g_iShowingInfo>2 )
            return;

        PlayerStats p;
        if( g_iShowingInfo==1 )
            p = board.me;
        else
        {
            // The opponent panel is not drawn in states 9 and 0. Only values 1 (own stats) and 2
            // (opponent) show a panel.
            if( gameState==9 ) return;
            else if( gameState==0 ) return;
            p = board.opp;
        }

        float w = g_fCW;
        // The panel width is capped so it stays the same on wide screens.
        if( w>176 ) w = 176;
        GL10 gl = glGraphics.a();

        batcher.a(Assets.texUI);
        batcher.e( 0, -156, 0.82f, 0.80f, Assets.sprUI[3] );
        batcher.e( 0, 148, 0.82f, 0.80f, Assets.sprUI[1] );
        batcher.e( 0, -4, 0.82f, 136, Assets.sprUI[2] );
        batcher.g(w-16, -136, Assets.sprUI[63]);
        batcher.i();

        batcher.a(Assets.world);
        batcher.e( -w+16, -108, 0.625f, 0.625f, Assets.g_sprWorld[p.iCountry] );
        batcher.i();

        BeginFontColor();

        // alignment: 0 center, 1 left, 2 right
        glText.g(-w, -136, p.cName, 1, 24, w-16);
        glText.g(-w+42, -108, g_strCountryName[p.iCountry], 1, 21, w-21 );

        Resources res = glGame.getResources();
        glText.e(-w, -81, p.strStatStreak, 1, 21);

        strBuffer.setLength(0);
        // Ratings are stored at ten times the shown value, e.g. 15237 shows as 1523. The same
        // holds for leaderboard scores.
        strBuffer.append( g_strRating[ iGetLabel(p.iRating) ] );
        strBuffer.append(" (");
        strBuffer.append(p.iRating / 10);
        strBuffer.append(")");
        glText.e(-w, -54, strBuffer.toString(), 1, 21);

        // A rank of 0 or below is treated as unranked and not shown.
        if( p.iRank >0 )
        {
            strBuffer.setLength(0);
            strBuffer.append(res.getString(R.string.Rank));
            strBuffer.append(" : ");
            strBuffer.append(p.iRank);
            glText.e(w, -54, strBuffer.toString(), 2, 21);
        }

        glText.e(-w, -6, p.strStatLast, 1, 21);
        glText.e(-w, 40, p.strStatAll, 1, 21);
        glText.e(-w, 86, p.strStatBlack, 1, 21);
        glText.e(-w, 132, p.strStatWhite, 1, 21);

        EndFontColor();
        // glColor4f sets global GL state, so the color is set back to opaque white afterwards for
        // the next draws.
        gl.glColor4f( 41/255f, 31/255f, 24/255f, 1);
        glText.e(-w+38, -27, res.getString(R.string.LatestStats), 1, 18);
        glText.e(-w+38, 19, res.getString(R.string.OverallStats), 1, 18);
        glText.e(-w+38, 65, res.getString(R.string.DarkStats), 1, 18);
        glText.e(-w+38, 111, res.getString(R.string.LightStats), 1, 18);
        gl.glColor4f( 1,1,1,1 );
    }

    void renderLeaderboard()
    {
        float w = g_fCW;
        if( w>190 ) w = 190;
        renderBackground();
        batcher.a(Assets.texUI);

        // horizontal slide-in offset during the first 0.2 s
        float f = 0;
        // Linear slide at 3000 units/s: offset is ±600 at 0 s, ±300 at 0.1 s and 0 from 0.2 s on.
        // The sign follows g_bLeftToRight.
        if( g_fModeTime<0.2f ) {
            if( g_bLeftToRight )
                f += 600 - g_fModeTime * 3000;
            else
                f += g_fModeTime * 3000 - 600;
        }

        batcher.g(f, 291, Assets.sprUI[1]);
        batcher.e( f, 47, 1, 223, Assets.sprUI[2] );
        batcher.i();

        PlayerRecord p;

        // At most 100 rows are drawn, whatever maxindex says. Empty slots are skipped but still
        // take their place in the layout.
        for( int i=0; i<tabinfoLeaderboard.maxindex && i<100; i++ )
        {
            p = Assets.gpLeaderboards[i];
            if( p==null ) continue;

            // Rows are 70 apart. With scroll 0, row 0 sits at -140 and row 7 at 350. Rows above
            // -210 are skipped. Because y only grows with i, the first row past 330 ends the loop.
            float y = i*70-140 - tabinfoLeaderboard.scroll;
            if( y<-210 ) continue;
            if( y>330 ) break;

            batcher.a(Assets.texUI);
            batcher.g( f, y, Assets.sprUI[30] );
            fontWhite.a( w+f, y, Integer.toString(p.rank), 2, 0.8f );
            batcher.i();

            batcher.a(Assets.world);
            batcher.e( -w+18+f, y+14, 0.75f, 0.75f, Assets.g_sprWorld[p.country] );
            batcher.i();

            BeginFontColor();
            glText.g(-w+f, y-14, p.getname(), 1, 24, w-40);

            strBuffer.setLength(0);
            strBuffer.append(p.score / 10);
            strBuffer.append(" (");
            strBuffer.append(p.win);
            strBuffer.append(g_strW);
            strBuffer.append(" ");
            strBuffer.append(p.lose);
            strBuffer.append(g_strL);
            strBuffer.append(")");

            glText.g(-w+40+f,y+14, strBuffer.toString(), 1, 24, w-60 );
            EndFontColor();
        }

        batcher.a(Assets.texBoard);
        batcher.g(160, 345, Assets.sprBoard[2]);
        // The same sprite is drawn mirrored with a -1 x scale to make the left corner.
        batcher.e( -160, 345, -1, 1, Assets.sprBoard[2] );
        batcher.i();

        batcher.a(Assets.texUI);
        batcher.g( f, 301, Assets.sprCoverUI );
        batcher.g(f, -287, Assets.sprUI[3]);
        batcher.e( f, -221, 1, 45, Assets.sprUI[2] );
        batcher.g( f, -178, Assets.sprUI[53] );
        batcher.i();

        p = Assets.gpMyRank;
        if( p!=null && p.rank>0 )
        {
            // The rank text is scaled down as it gets more digits, so large ranks fit the same
            // space.
            float a = 1;
            if( p.rank<100 ) a = 1.0f;
            else if( p.rank<1000 ) a = 0.8f;
            else if( p.rank<10000 ) a = 0.6f;
            else a = 0.5f;

            fontYellow.a( w+f, -230, Integer.toString(p.rank), 2, a );
            batcher.i();

            batcher.a(Assets.world);
            batcher.e( -w+18+f, -214, 0.75f, 0.75f, Assets.g_sprWorld[p.country] );
            batcher.i();

            BeginFontColor();
            glText.g(-w+f, -246, p.getname(), 1, 24, 132 );

            strBuffer.setLength(0);
            strBuffer.append(p.score / 10);
            strBuffer.append(" (");
            strBuffer.append(p.win);
            strBuffer.append(g_strW);
            strBuffer.append(" ");
            strBuffer.append(p.lose);
            strBuffer.append(g_strL);
            strBuffer.append(")");
            glText.e(-w+40+f,-214, strBuffer.toString(), 1, 24);

            EndFontColor();
        }

        renderBottomTab();
    }

    void renderLoading()
    {
        batcher.a(Assets.texLogo);
        batcher.e( 0, 0, g_fCW+1, g_fCH+1, Assets.sprLoadingWhite );
        batcher.e( 0, 0, 0.625f, 0.625f, Assets.sprSUD );
        batcher.g( -g_fCW+148, 364, Assets.sprAppIcons[0] );
        // Slot 0 of sprAppIcons is drawn separately above, so the app index is offset by one.
        batcher.e( -g_fCW+36, 364, 0.75f,0.75f, Assets.sprAppIcons[g_iCurApps+1] );
        batcher.i();

        GL10 gl = glGraphics.a();
        gl.glColor4f( 0, 0, 0, 1 );
        glTextThin.e(-g_fCW+68, 348, "Acme Studio", 1, 18);
        glTextThin.e(-g_fCW+68, 376, g_strCurApps, 1, 22);
        gl.glColor4f( 1, 1, 1, 1 );
    }

    void renderMultiEnding()
    {
        renderEndingMenu();
        GL10 gl = glGraphics.a();
        // Rematch and disconnect states get a dimmed band behind the message, as wide as the
        // board.
        if( gameState== 7
                || gameState== 8 ||
                gameState == 9)
        {
            gl.glColor4f( 1,1,1, 0.7f );
            batcher.a(Assets.texUI);

            batcher.e( 0, -204, g_fBoardRatio*320, 40, Assets.sprBlack );
            batcher.i();

            gl.glColor4f( 1,1,1, 1 );
        }
        // blinking message
        if( g_fModeTime-(int)g_fModeTime<0.7f )
        {
            Resources res = glGame.getResources();
            if( gameState==9 ) glText.g(0, -204, res.getString(R.string.YouAreDisconnected),
                    0, 27, g_fCW );
            else if( gameState==7 ) glText.g(0, -204,
                    res.getString(R.string.RequestingForRematch), 0, 27, g_fCW );
            else if( gameState==8 ) glText.g(0, -204,
                    res.getString(R.string.OpponentWantsRematch), 0, 27, g_fCW );
        }

        renderInfo();
        renderEmoticon();
    }

    void renderNotation()
    {
        renderBoard();

        batcher.a(Assets.texUI);
        batcher.g(0,344,Assets.sprUI[9]);
        batcher.f(0,-344,180,Assets.sprUI[9]);

        // pressed buttons are drawn shifted by 3
        ScreenPad p = g_pad.GetPadInfo(g_spNotationFirstIdx);
        float f = p.isOn ? 3:0;
        batcher.g(p.x+f,p.y+f,Assets.sprUI[71]);

        p = g_pad.GetPadInfo(g_spNotationPrevIdx);
        f = p.isOn ? 3:0;
        batcher.g(p.x+f,p.y+f,Assets.sprUI[70]);

        p = g_pad.GetPadInfo(g_spNotationNextIdx);
        f = p.isOn ? 3:0;
        batcher.g(p.x+f,p.y+f,Assets.sprUI[69]);

        p = g_pad.GetPadInfo(g_spNotationLastIdx);
        f = p.isOn ? 3:0;
        batcher.g(p.x+f,p.y+f,Assets.sprUI[68]);

        p = g_pad.GetPadInfo(g_spNotationKeepIdx);
        f = p.isOn ? 3:0;
        // The Keep button shows sprite 66 when the current notation is kept and 65 when it is not.
        batcher.g(p.x+f,p.y+f,Assets.sprUI[ GameActivity.mSaveGame.notations[nv.index].bKeep ? 66:65 ]);

        p = g_pad.GetPadInfo(g_spNotationExitIdx);
        f = p.isOn ? 3:0;
        batcher.g(p.x+f,p.y+f,Assets.sprUI[67]);

        batcher.g(0,350,Assets.sprUI[59]);
        // The current move number turns yellow while nv.bChanged is set.
        if( nv.bChanged )
            fontYellow.a(-9, 348, Integer.toString( nv.cur ), 2, 0.45f);
        else
            fontWhite.a(-9, 348, Integer.toString( nv.cur ), 2, 0.45f);
        fontWhite.a(9,348, Integer.toString( nv.max ), 1, 0.45f);

        batcher.g(0,-311,Assets.sprUI[47]);
        fontWhite.a( 22,-312, Integer.toString( board.iNoWhite ), 1,0.3f);
        batcher.i();
        fontWhite.a(-22,-312, Integer.toString( board.iNoBlack ), 2, 0.3f);

        glGraphics.a().glColor4f( 0.15f,0.15f,0.15f,1 );
        batcher.i();

        // The left name is always the black side's player and the right name the white side's,
        // matching the black and white counts drawn above. bIamWhite decides which one is this
        // player.
        glText.g( -54, -312, GameActivity.mSaveGame.notations[ nv.index ].bIamWhite ?
                GameActivity.mSaveGame.notations[ nv.index ].oppName : board.me.cName,
                2, 20, 66 );
        BeginFontColor();
        glText.g( 54, -312, GameActivity.mSaveGame.notations[ nv.index ].bIamWhite ?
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

    void renderOnline()
    {
        renderBoard();

        // Intro banner for the first 2 s: bars slide in during 0 to 1 s, hold until 1.9 s, then
        // slide out fast. With g_fCW = 240, f is 60 at 0.5 s, 0 at 1.5 s and 240 at 2.0 s.
        if( g_fModeTime<2 )
        {
            GL10 gl = glGraphics.a();
            gl.glColor4f( 1,1,1, 0.7f );
            float f;
            if( g_fModeTime<1 ) f = g_fCW*(1-g_fModeTime)*(1-g_fModeTime);
            else if( g_fModeTime<1.9f ) f = 0;
            else f = g_fCW*10 *(g_fModeTime-1.9f);
            batcher.a(Assets.texUI);
            batcher.e( -f-g_fCW/2,0,g_fCW/2,28,Assets.sprBlack );
            batcher.e( f+g_fCW/2,0,g_fCW/2,28,Assets.sprWhite );
            batcher.i();

            gl.glColor4f( 1,1,1,1 );
            batcher.a(Assets.world);
            // The right half is the white bar, so it gets the white player's flag and name, and
            // the left half gets the black player's.
            batcher.e( f+30,0,0.8f,0.8f, Assets.g_sprWorld[board.me.bIsWhite?board.me.iCountry:board.opp.iCountry] );
            batcher.e( -30-f,0,0.8f,0.8f, Assets.g_sprWorld[board.me.bIsWhite?board.opp.iCountry:board.me.iCountry] );
            batcher.i();

            // Color is still white here, so this name shows on the black bar; it is then switched
            // to black for the name on the white bar.
            glText.e(-f-60,0, board.me.bIsWhite ? board.opp.cName : board.me.cName, 2, 27 );
            gl.glColor4f( 0,0,0,1 );
            glText.e(f+60,0, board.me.bIsWhite ? board.me.cName : board.opp.cName, 1, 27 );
            gl.glColor4f( 1,1,1,1 );
        }

        renderDashBoards();
        renderInfo();
        renderEmoticon();
    }
}

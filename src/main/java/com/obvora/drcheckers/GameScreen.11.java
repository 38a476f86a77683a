package com.obvora.drcheckers;

import android.content.res.Resources;
import android.view.View;
import com.obvora.drcheckers.tool.ScreenPadSet;
import com.obvora.framework.impl.Screen;
import gl.FontRenderer;
import gl.GuiCamera;
import gl.SpriteBatcher;
import javax.microedition.khronos.opengles.GL10;

// 게임 스크린 구조
public class GameScreen extends Screen implements View.OnTouchListener {

    /**
     * Mode values 1, 2 and 4 each get their own set of menu pads in toggleMenu.
     */
    int g_iGameMode;

    /**
     * This is true while the in-game menu is open. Change it only through toggleMenu so the pad
     * activation stays in step.
     */
    boolean g_bOnMenu;
    float g_fMenuToggleTime;
    int g_iEmoticonDepth;
    CheckersBoard board;

    // =================== GL =================
    GuiCamera guiCam;
    /**
     * The batcher's cached bound texture is cleared on resume.
     */
    SpriteBatcher batcher;
    FontRenderer glText, glTextThin;

    // =================== 판 확대 축소 ===================
    float g_fBoardRatio;

    // =================== 패드   ===================
    public ScreenPadSet g_pad;

    /**
     * These are indices into g_pad, passed to ActivatePad and DeActivatePad when the menu is
     * toggled.
     */
    int g_spMyInfoIdx, g_spOppInfoIdx, g_spButtonLeftIdx, g_spButtonRightIdx, g_spBackToMenuIdx, g_spToggleMenuTopIdx, g_spToggleMenuIdx;
    int g_spEmoticon1Idx, g_spEmoticon2Idx, g_spEmoticon3Idx, g_spTopLeftIdx, g_spTopRightIdx, g_spBottomLeftIdx, g_spBottomRightIdx;

    /**
     * Set to 1 or 2 by startOnlineGame.
     */
    int g_iStartOnlineSignal;

    /**
     * This array is filled by setCountryName and indexed by position in that list.
     */
    String g_strCountryName[];

    @Override
    public void resume() {
        // The viewport and matrices are reset before the GL state below is enabled.
        guiCam.setViewportAndMatrices();

        glGraphics.getGL().glEnable(GL10.GL_TEXTURE_2D);
        glGraphics.getGL().glEnable(GL10.GL_BLEND);
        // This blend function is the premultiplied-alpha form: the source colour is added as-is
        // and the destination is scaled by one minus the source alpha.
        glGraphics.getGL().glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // The fonts may not exist yet when resume runs, so reload is called only on those already
        // created.
        if (glText != null)
            glText.reload();
        if (glTextThin != null)
            glTextThin.reload();

        // forget the cached texture so it is bound again after the context returns
        if (batcher != null)
            batcher.boundTexture = null;
    }

    void setCountryName() {
        // 국가 이름 설정
        Resources res = glGame.getResources();
        // The array length must equal the number of assignments below, currently 237. Adding an
        // entry without raising the size throws ArrayIndexOutOfBoundsException, and dropping one
        // leaves the last slot null.
        g_strCountryName = new String[237];

        int idx = 0;

        // Entries are positional: a name's index in the array is its slot in this list. Inserting
        // or removing a line shifts every later name. Several slots intentionally reuse the same
        // string resource, so do not deduplicate them.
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
        // This is the 237th assignment, which leaves idx at 237, the array length.
        g_strCountryName[idx++] = res.getString(R.string.Afghanistan);
    }

    public void startOnlineGame(boolean myMove) {
        // The signal is 1 when this side moves first and 2 otherwise. The field's default of 0 is
        // never written by this method.
        if( myMove )
            g_iStartOnlineSignal = 1;
        else
            g_iStartOnlineSignal = 2;
    }

    // draws a direction marker for each diagonal neighbour flagged on the tile
    void stoneDirection( int x, int y ) {
        int direction = 0;

        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++) {
                // Only the four corner cells of the 3x3 direction grid are examined. The middle
                // row and column, including the centre cell (1,1), are skipped.
                if( i==1 || j==1 ) continue;

                // A marker is drawn once for each corner flagged with exactly 1. Any other value
                // draws nothing.
                if( board.tile[x][y].direction[i][j] == 1) {
                    // The corner picks the rotation: (0,0) gives 0, (2,0) gives 90, (2,2) gives
                    // 180 and (0,2) gives 270 degrees. Every corner that reaches here sets
                    // direction, so the value from an earlier iteration never leaks through.
                    if(i==0&&j==0) direction = 0;
                    if(i==2&&j==0) direction = 90;
                    if(i==2&&j==2) direction = 180;
                    if(i==0&&j==2) direction = 270;
                    // The tile position maps to x*80-280 before scaling. For example, x=0 gives
                    // -280, x=7 gives 280 and x=3 gives -40, so columns are 80 units apart around
                    // the origin. Both position and size scale with g_fBoardRatio. The marker
                    // sprite depends on whose turn it is.
                    batcher.drawSprite((x * 80 - 280)*g_fBoardRatio, (y * 80 - 280)*g_fBoardRatio, g_fBoardRatio, g_fBoardRatio, direction, board.bTurnOnWhite ? Assets.sprBoard[5] : Assets.sprBoard[3]);
                }
            }
    }

    public void toggleMenu() {
        // The state is flipped first, so the branch below tests the new state. The false branch
        // closes the menu and the true branch opens it.
        g_bOnMenu = !g_bOnMenu;
        // The menu timer and emoticon depth restart on every toggle, whether the menu is opening
        // or closing.
        g_fMenuToggleTime = 0;
        g_iEmoticonDepth = 0;

        if (!g_bOnMenu) {
            // Closing deactivates every pad any mode may have opened. It does not need to know
            // which mode opened the menu.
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
            // In mode 1 the top toggle pad is also turned back on. Other modes never activate it
            // here.
            if (g_iGameMode == 1)
                g_pad.ActivatePad(g_spToggleMenuTopIdx);
        } else {
            // Opening the menu hides the info pads and the toggle pad. The back-to-menu pad is
            // always shown. Which other pads appear depends on g_iGameMode.
            g_pad.DeActivatePad(g_spMyInfoIdx);
            g_pad.DeActivatePad(g_spOppInfoIdx);
            g_pad.DeActivatePad(g_spToggleMenuIdx);
            // For a game mode other than 1, 2 or 4, this is the only pad active while the menu is
            // open.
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
                // In mode 1 both toggle pads stay active while the menu is open, and the four
                // corner pads appear.
                g_pad.ActivatePad(g_spToggleMenuIdx);
                g_pad.ActivatePad(g_spToggleMenuTopIdx);
            }
        }
    }
}

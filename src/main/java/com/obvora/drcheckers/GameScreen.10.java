package com.obvora.drcheckers;

import android.content.res.Resources;
import android.view.View;
import com.obvora.drcheckers.tool.NotationScroll;
import com.obvora.drcheckers.tool.PlayerRecord;
import com.obvora.drcheckers.tool.ScreenPad;
import com.obvora.drcheckers.tool.ScreenPadSet;
import com.obvora.framework.impl.Screen;
import graphics.BitmapFont;
import graphics.FontRenderer;
import graphics.SpriteBatcher;

import javax.microedition.khronos.opengles.GL10;

public class GameScreen extends Screen implements View.OnTouchListener {
	
	// Fonts
	FontRenderer glText;
	BitmapFont fontYellow;
	FontRenderer glTextThin;
	SpriteBatcher batcher;

	StringBuffer strBuffer;

	// Main items
	public ScreenPadSet g_pad;
	float g_fModeTime;
	float g_fSandWatchTime;
	String [] g_strRating;
	boolean g_bLeftToRight;

	float g_fSW;
	float g_fCW;
	float g_fCH;
	
	// indexes of UI items showing in each screen
	// options
	int g_spMusicIdx;
	int g_spSoundIdx;
	int g_spSignOutIdx;
	int g_spSignInIdx;
	int g_spResetIdx;
	// profile
	int g_spOfflineIdx;
	int g_spOnlineIdx;
	int g_spAchievementIdx;
	int g_spRateIdx;
	// sandwatch
	int g_spCancelSearchIdx;
	// notation
	int g_spNotationViewIdx;

	CheckersBoard board;

	NotationScroll tabinfoNotation;
	
	
	void renderOptions() {
		float panelx = g_fCW;
		// The panel half-width is capped at 190, so text columns stay inside the panel on wide
		// screens.
		if( panelx > 190 ) panelx = 190;
		GL10 gl = glGraphics.getGL();

		// Slide in from the side while the mode starts
		float fMoveX = 0;
		// The offset falls linearly from 600 to 0 over 0.2s, so the panel ends exactly in place.
		// At 0.1s it is 300.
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
		// A pressed pad is drawn shifted 3 units, to look pushed in.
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

	void renderSandWatch() {
		// Nothing is drawn during the first 0.7s, so short waits show no watch.
		if( g_fSandWatchTime < .7f ) return;
		// The sand spins 180 degrees per second of watch time.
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

			// The dimming follows the growth but stops at .7, which it reaches at 1.4s past the
			// start (2.1s).
			float alpha = scaleX;
			if( alpha > .7f ) alpha = .7f;
			glGraphics.getGL().glColor4f(1, 1, 1, alpha);
			batcher.drawSpriteScaled(0, 0, g_fCW+1, g_fCH+1, Assets.sprBlack);
			batcher.endBatch();
			// Restores opaque white so the drawing that follows is not faded by the overlay alpha.
			glGraphics.getGL().glColor4f(1, 1, 1, 1);
			scaleY = scaleX;
		} else if( g_fSandWatchTime < 6 ) {
			// The watch moves to its resting place and shrinks
			float progress = g_fSandWatchTime - 5.5f;
			// The move lands where the resting branch starts. At progress 0.5, posY is -264 and
			// the scale is .5, matching the fixed values below, so the watch does not jump at 6
			// seconds.
			posX = (g_fSW-60)*progress;
			posY = -progress*528;
			scaleX = 1 - progress;
			scaleY = scaleX;

			// Starts at 1 but is capped to .7 like the first phase. It reaches 0 at 6s, as
			// progress reaches 0.5 and the overlay is gone.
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

		// The cancel button appears only once the watch has settled and the pad is active.
		if( g_fSandWatchTime > 6.0f && g_pad.m_ScreenPad[g_spCancelSearchIdx].isActive ) {
			batcher.drawSpriteScaled(posX + 20, posY - 20, 0.6f, 0.6f, Assets.sprUI[74]);	// cancel search
		}
		batcher.endBatch();
		
		// The waiting text shows only after the watch has partly grown, and is gone before it
		// moves away.
		if( g_fSandWatchTime > 1.5f && g_fSandWatchTime < 5.5f )
			glText.drawText(0, 70, glGame.getResources().getString(R.string.WaitingForPlayer), 0, 30);
	}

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
			// Notations are read in order and the list ends at the first null entry, with at most
			// 20 shown.
			if( notation == null ) break;

			// Rows are 70 apart and start at -140 before scrolling. With scroll 0, row 0 is at
			// -140 and row 7 at 350.
			float yMoving = i*70-140-tabinfoNotation.scroll;
			// Rows above the visible top are skipped, but the loop goes on to the rows below them.
			if( yMoving < -210 ) continue;
			// Later rows only lie further down, so the loop can stop instead of skipping.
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
			// The result sprite is chosen by offsetting iWin from index 77.
			batcher.drawSprite(panelx - 70 + fMoveX, yMoving, Assets.sprUI[notation.iWin+77]);
			if( notation.bKeep ) {
				batcher.drawSprite(32 + fMoveX, yMoving, Assets.sprUI[49]);
			}

			batcher.endBatch();
		}

		// Panel
		batcher.beginBatch(Assets.texBoard);
		batcher.drawSprite(160, 345, Assets.sprBoard[2]);	// right
		// An x scale of -1 mirrors the right-hand piece to make the left one.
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

				// The shared buffer is cleared before reuse, as it keeps its contents between
				// frames.
				strBuffer.setLength(0);
				strBuffer.append(res.getString(R.string.Rating));
				strBuffer.append(" ");
				// Ratings are stored at ten times the shown value, and integer division drops the
				// last digit. For example, 15237 shows as 1523.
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

	void renderTabProfile() {
		SaveData saveData = GameActivity.mSaveGame;
		GL10 gl = glGraphics.getGL();
		float panelx = g_fCW;
		if( panelx > 190 ) panelx = 190;

		renderBackground();

		batcher.beginBatch(Assets.texUI);
		// Offline and online buttons slide in from the left
		float fMoveX = 0;
		// The tab buttons always come from the left here, whatever g_bLeftToRight says.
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
		// Named Y, but this is a horizontal offset moving the other way, from +600 to 0.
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
		// The bars slide on their own timing, from 300 to 0 over 0.3s, so they land after the
		// panels.
		if( g_fModeTime < .3f ) fMoveX = 300 - g_fModeTime*1000;
		float barX = g_fCW - 50;
		// Keeps the bars 50 inside the edge, but no further out than 167.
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
		// A losing streak is stored as a negative number. Its sign picks the icon, and the digits
		// show the size.
		if( streak < 0 ) absstreak = -streak;
		float streak_scale = 1;
		// The text shrinks as digits are added, so 3 and 4+ digit streaks still fit the bar.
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
			// The scale steps down with each added digit of the rank, and single digits are drawn
			// larger.
			if( ranking < 10 ) rank_scale = 1.2f;
			else if( ranking < 100 ) rank_scale = 1;
			else if( ranking < 1000 ) rank_scale = .8f;
			else if( ranking < 10000 ) rank_scale = .6f;
			else if( ranking < 100000 ) rank_scale = .48f;
			else if( ranking < 1000000 ) rank_scale = .42f;
			else rank_scale = .38f;
			fontYellow.drawText(barX +fMoveX, -204, Integer.toString(ranking), 0, rank_scale);
		} else {
			// With no rank record, a fixed sprite is shown in place of a number.
			batcher.drawSprite(barX + fMoveX, -204, Assets.sprUI[36]);
		}
		batcher.endBatch();

		renderBottomTab();
	}
}

package com.obvora.drcheckers;

import android.content.res.Resources;
import android.util.Pair;
import android.view.View;
import com.obvora.drcheckers.tool.RoomInfo;
import com.obvora.drcheckers.tool.RoomListManager;
import com.obvora.drcheckers.tool.ScreenPad;
import com.obvora.drcheckers.tool.ScreenPadSet;
import com.obvora.drcheckers.tool.ValueCounter;
import com.obvora.framework.impl.Screen;
import graphics.BitmapFont;
import graphics.FontRenderer;
import graphics.SpriteBatcher;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class GameScreen extends Screen implements View.OnTouchListener {
	RoomListManager tabinfoRoom;
	
	float g_fDT, g_fModeTime;
	float g_fCW, g_fCH;

	ValueCounter nv;
    
	float g_fSW, g_fBoardRatio;
	boolean g_bLeftToRight;
    
    int g_iLastGameMode;
    public ScreenPadSet g_pad;
	int g_spChannelIdx;
	int g_spExitYesIdx, g_spExitNoIdx;
	int g_spAppListIdx;
    ArrayList<Pair<Integer,String>> sudAppList;
    float g_fExitShift[];
	
	int g_spNotationFirstIdx,g_spNotationPrevIdx, g_spNotationNextIdx,g_spNotationLastIdx,g_spNotationExitIdx;

	int g_spNotationAskIdx;
	boolean g_bWatchGameEnded;

	SpriteBatcher batcher;
	FontRenderer glText;
	BitmapFont fontWhite, fontYellow;
	CheckersBoard board;

	
	private void renderCommunity() {
		GL10 gl = glGraphics.getGL();
		Resources res = glGame.getResources();
		
		// Half of the visible width, capped at 190, is the x extent that the row contents and
		// names are laid out against.
		float fTabShiftedLimit = g_fCW;
		if(fTabShiftedLimit>190) fTabShiftedLimit = 190;
		
		renderBackground();
		
		float fX, fY;

		// slide-in offset while the tab is switching
		float fXs = 0;
		// Slide the tab in over the first 0.2 s: the offset runs from 600 at t=0 to 0 at t=0.2
		// (3000*0.2 = 600), entering from the right or the left depending on g_bLeftToRight.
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
			try {
				info = tabinfoRoom.roomList.get(i);
			} catch(Exception e) {
				// roomList can be shorter than maxindex while the list is being refreshed, so stop
				// at the first missing entry instead of failing.
				break;	// not in sync
			}
			if (info == null) continue;
			
			// Rows are 70 apart. For example, with scroll 0, row 0 is at -140 and row 2 is at 0.
			fY = 70*i-140 - tabinfoRoom.scroll;
			
			// not visible
			if(fY<-210 || fY>330) {
				// fY only grows with i, so once a row is past the top edge no later row can be
				// visible.
				if (fY>330) break;
				continue;
			}

			// background
			batcher.beginBatch(Assets.texUI);
			int nBG = 30;
			// The selected room gets a different background sprite.
			if(i==tabinfoRoom.index) nBG = 31;
			batcher.drawSprite(fX+fXs,fY, Assets.sprUI[nBG]);
			batcher.endBatch();

			// flag
			batcher.beginBatch(Assets.world);
			// White is drawn 15 below the row centre and black 15 above it.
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

			gl.glColor4f(1, 0.8f,0,1);

			glText.setBold(true);
			glText.drawText(fXa+fRH+fXs+90, fY-fRH, info.cWhiteLabel, 0, 20);
			glText.drawText(fXa+fRH+fXs+90, fY+fRH, info.cBlackLabel, 0, 20);
			glText.setBold(false);
			
			gl.glColor4f(1, 1,1,1);
			
			// Names are fitted to fTabShiftedLimit-90. At the 190 cap that is 100.
			glText.drawTextFit(fXa+fRH+fXs+110, fY-fRH, info.cWhiteName, 1, 20, fTabShiftedLimit-40-50);
			glText.drawTextFit(fXa+fRH+fXs+110, fY+fRH, info.cBlackName, 1, 20, fTabShiftedLimit-40-50);

			glText.setBold(true);
			glText.drawText(fX+fTabShiftedLimit-15-10+fXs, fY-fRH, "Move", 0, 20);
			glText.drawText(fX+fTabShiftedLimit-15-10+fXs, fY+fRH, info.strNotationCount, 0, 20);
			glText.setBold(false);
		}
		
		// board
		batcher.beginBatch(Assets.texBoard);
		fX=160;
		fY=345;
		batcher.drawSprite(fX, fY, Assets.sprBoard[2]);
		// The board sprite is one half. A scale of -1 mirrors it to form the other half.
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
		if(pad.isOn) fi = 3;
		batcher.drawSprite(fX+pad.x +fXs+fi,pad.y+fi,Assets.sprUI[50]); // ask notation

		pad = g_pad.m_ScreenPad[g_spChannelIdx];
		fi=0;
		if(pad.isOn) fi = 3;
		batcher.drawSprite(fX+pad.x +fXs+fi,pad.y+fi,Assets.sprUI[40]); // channel
	
		batcher.endBatch();
		
		try {
			int k=tabinfoRoom.index;
			// index may be -1 or beyond the current list, so both the list limit and the real size
			// are checked.
			if(k>=0 && k<tabinfoRoom.maxindex && k<tabinfoRoom.roomList.size()) {
				RoomInfo roomInfo = tabinfoRoom.roomList.get(k);
				
				// your stone
				fX = 15;
				batcher.beginBatch(Assets.texBoard);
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

	private void renderExit() {
		// Whatever tab was open before exit is drawn underneath the dimming layer.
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

		// The exit overlay starts one second into the mode. Alpha climbs with dt and stops at 0.8,
		// so the screen underneath stays faintly visible.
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
		
		// Three icon columns sit at -size, 0 and +size. The size is capped at 140.
		float fIconSize = fCW/3;
		if(fIconSize>140) fIconSize = 140;
		
		// more apps: rows slide in one after another
		g_fExitShift[0] -= ((g_fExitShift[0]-600)*g_fDT*8 + 0.01f);
		if(g_fExitShift[0]>600) g_fExitShift[0] = 600;
		if(g_fExitShift[0]>500) {
			g_fExitShift[1] -= ((-600+g_fExitShift[1])*g_fDT*8 + 0.01f);
			if(g_fExitShift[1]>600) g_fExitShift[1] = 600;
		}
		if(g_fExitShift[1]>500) {
			g_fExitShift[2] -= ((-600+g_fExitShift[2])*g_fDT*8 + 0.01f);
			if(g_fExitShift[2]>600) g_fExitShift[2] = 600;
		}
		
		int iCurrentApp=-1;
		if(g_pad.m_ScreenPad[g_spAppListIdx].isOn) {
			float fAppx = g_pad.m_ScreenPad[g_spAppListIdx].cx;
			float fAppy = g_pad.m_ScreenPad[g_spAppListIdx].cy;
			// Touch cells are 150 wide starting at -225. For example, cy=-200 gives 0.17, which is
			// row 0. Rows settle at y -200, -50 and 100, which match cells 0, 1 and 2.
			float fAppxx = (fAppx + 225)/150, fAppyy = (fAppy + 225)/150;
			int idx = (int)fAppxx;
			int idy = (int)fAppyy;
			if (idx < 0) idx = 0;
			if (idx > 3) idx = 3;
			if (idy < 0) idy = 0;
			if (idy > 3) idy = 3;
			iCurrentApp = idx+idy*3;
		}
		
		batcher.beginBatch(Assets.texLogo);
		fY = 400 - g_fExitShift[0];
		for(int i=0;i<3;i++) {
			float fi = 0;
			if(iCurrentApp == i) fi = 3;
			fX = i*fIconSize-fIconSize;
			
			// sudAppList must hold at least 9 entries. Icon indices are clamped to 1..length-1.
			int k=sudAppList.get(i).first;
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
			// Captions are fitted to half an icon width.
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
	
	private void renderWatchGame() {
		GL10 gl = glGraphics.getGL();
		int k=nv.index;
		// nv.index comes from outside the room list, so it is range-checked before use.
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

		fontWhite.drawText(fPad, -340, Integer.toString(board.iNoWhite), 1, fScore);
		batcher.endBatch();
		
		gl.glColor4f(0.15f,0.15f,0.15f,1);
		// The black count is drawn in dark grey so it reads on the light cover.
		fontWhite.drawText(-fPad, -340, Integer.toString(board.iNoBlack), 2, fScore);
		batcher.endBatch();
		gl.glColor4f(1, 1,1,1);

		// Yellow marks that the viewed move is not the one last received.
		if(nv.bChanged) {
			fontYellow.drawText(-10, 348, Integer.toString(nv.cur), 2, 0.5f);
		} else {
			fontWhite.drawText(-10, 348, Integer.toString(nv.cur), 2, 0.5f);
		}
		fontWhite.drawText(10, 348, Integer.toString(nv.max), 1, 0.5f);

		batcher.drawSprite(0,-325,Assets.sprUI[47]);		// down
		batcher.endBatch();
		
		// Name width follows the screen width but stays within 70..97. For example, g_fCW=160
		// gives 65, which is raised to 70.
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

		// The ended banner shows only while viewing the final move of a finished game.
		if (g_bWatchGameEnded && nv.cur == nv.max
				&& !nv.bChanged) {
			gl.glColor4f(1, 1, 1, 0.7f);
			batcher.beginBatch(Assets.texUI);
			batcher.drawSpriteScaled(0, -204, g_fBoardRatio*320, 40, Assets.sprBlack);
			batcher.endBatch();
			gl.glColor4f(1, 1, 1, 1);
			// The text blinks: it is visible for the first 0.7 of every second of mode time.
			if(g_fModeTime-(int)g_fModeTime<0.7f) {
				Resources res = glGame.getResources();
				glText.drawText(0, -204, res.getString(R.string.TheGameHasEnded), 0, 24);
			}
		}
	}
}

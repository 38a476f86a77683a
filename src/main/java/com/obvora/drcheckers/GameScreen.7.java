package com.obvora.drcheckers;
import android.view.View;

import javax.microedition.khronos.opengles.GL10;

import com.obvora.drcheckers.tool.ScreenPad;
import com.obvora.framework.impl.Screen;

import graphics.BitmapFont;
import graphics.FontRenderer;
import graphics.SpriteBatcher;

public class GameScreen extends Screen implements View.OnTouchListener {

	boolean g_bFlipping;
	
	CheckersBoard board;
	
    SpriteBatcher batcher;    
    
	float	g_fCW, g_fSW;
	float g_fBoardRatio;
	int g_iOffWin, g_iOffLose, g_iOffDraw;
	int gameState, g_iGameMode;
	StringBuffer strBuffer;
	String g_strRating[], g_strW, g_strL, g_strD;
	
	// button index
	int 
		g_spMyInfoIdx,	
		g_spLeaderboardTabIdx,
		g_spCommunityTabIdx,
		g_spProfileTabIdx,
		g_spNotationTabIdx,
		g_spOptionsTabIdx,
		g_spToggleMenuIdx;
 
	BitmapFont fontWhite, fontYellow;
	FontRenderer glText;
	public com.obvora.drcheckers.tool.ScreenPadSet g_pad;
	
	// for board game rendering
	void renderBackground()
	{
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
					
				// Only empty tiles whose rgba is still above zero draw the fading stone, and it is
				// drawn at the move's source square (irfX, irfY), not at this tile.
				if(iStone != 0)
					continue;
					
				fTurn   = board.tile[iX][iY].rgba;

				// the fading stone is drawn at the move's source square
				if((fTurn > 0) && !board.bNotation)
				{
					iStone   = board.tile[board.irfX][board.irfY].rStone;
					glGraphics.getGL().glColor4f(fTurn, fTurn, fTurn, fTurn);
					if(iStone <= 22 && iStone >= 0) {
						// Tile (x, y) maps to ((x * 80) - 280) * g_fBoardRatio, so the eight
						// columns sit at -280 to 280 around the centre; x = 3 gives -40.
						batcher.drawSpriteScaled(g_fBoardRatio * ( (board.irfX * 80.0f) - 280), g_fBoardRatio * ((board.irfY * 80.0f) - 280), g_fBoardRatio, g_fBoardRatio, Assets.sprStone[iStone ]);
					}						
					// Flushed for each fading stone so it is drawn while its own fade colour is
					// set; the next tile may set another.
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

		// Stones with zindex 1 are drawn after the zindex 0 pass so they sit on top, and only in
		// detect mode.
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
			for(iX = 0; iX < 8; iX++)
			{
				for(iY = 0; iY < 8; iY++)
				{
					if(board.tile[iX][iY].bStoneAvailable) {
						if(board.bOnlineMode) {
							// Online, move hints appear only when it is the local player's turn.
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


	void renderBottomTab()
	{
		batcher.beginBatch(Assets.texUI); 
		
		float iScale = 3.0f, fScale ;
		// The tab icons scale with g_fCW and stop growing at 0.85, reached near g_fCW = 218. At
		// 200 the scale is 0.78.
		fScale = g_fCW * 0.0039f;
		if(fScale > 0.85f) fScale = 0.85f;
		
		// profile
		ScreenPad p0 = g_pad.m_ScreenPad[g_spProfileTabIdx];
		// A pressed tab shifts 3 units on both axes. A tab shows sprite 39 instead of 26 when
		// g_iGameMode matches it (6 to 10).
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
		float m_fTick = 0.0f, fInterval = 0, fTime, fTemp;		
		float fWidthHandle = g_pad.m_ScreenPad[g_spMyInfoIdx].x;
		int iDispTimeT = (int) board.me.fTimeDisp , iDispTimeB = (int) board.opp.fTimeDisp;
		// Negative times are shown as 0.
		if(iDispTimeT < 0) iDispTimeT = 0;
		if(iDispTimeB < 0) iDispTimeB = 0;
		
		// fWidthMax is g_fCW capped at 200. The bars run from the icon handle to that limit.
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
		// Under 7 seconds the fractional part of the time drives a bob in the first 0.30 of each
		// second. At 4.2 the fraction is 0.2, the tick is +6, and the icon is drawn 6 units lower.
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
			// In mode 1 the bottom side also gets a menu button, and its timer is drawn flipped.
			if(g_iGameMode == 1) batcher.drawSprite(p0.x, -332 + (-iX), Assets.sprUI[46]);

			fontYellow.drawText(fWidthMax - 5, 382 + iX, Integer.toString(iDispTimeT), 2, 0.35f);			
			if(g_iGameMode == 1)
				fontYellow.drawTextFlipped(fWidthMax - 5, -382 + (-iX), Integer.toString(iDispTimeB), 2, 0.35f, true);
			else
				fontYellow.drawText(fWidthMax - 5, -382 + (-iX), Integer.toString(iDispTimeB), 2, 0.35f);
		}	
			
		// The bar is full at 30 displayed seconds, so 15 gives half of fDispLeft + 3. A value of
		// zero or below draws no bar.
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
		if(board.bOnlineMode) {
			// Online, the opponent's flag, name and rating are left out while gameState is 0 or 9.
			if(gameState != 0 && gameState != 9)
				batcher.drawSpriteScaled(fHeight, -318 + (-iX), 0.85f, 0.85f, Assets.g_sprWorld[board.opp.iCountry]);
		}
		else {
			batcher.drawSpriteScaledRotated(fHeight,-318 + (-iX), 0.85f, 0.85f, 180, Assets.g_sprWorld[board.me.iCountry]);
		}
		batcher.endBatch();

		// font rendering 
		BeginFontColor();
		glText.drawTextFitted(57 +  fWidthHandle, 349 + iX, board.me.cName, 1, 27, g_fCW - 64);
				
		if(board.bOnlineMode) {
			if(gameState != 0 && gameState != 9) //  opp name displaying
				glText.drawTextFitted(57 +fWidthHandle, -349 + (-iX), board.opp.cName, 1, 27, g_fCW - 58);
		}
		else
			glText.drawTextRotated(57 +fWidthHandle, -349 + (-iX), "Player 2", 1, 27, 180);
		
		strBuffer.setLength(0);
		if(board.bOnlineMode) {
			strBuffer.append(g_strRating[iGetLabel(board.me.iRating)]);			
		}
		else {
			strBuffer.append(g_iOffWin); strBuffer.append(g_strW); strBuffer.append(" "); 
			strBuffer.append(g_iOffLose); strBuffer.append(g_strL); strBuffer.append(" "); 
			strBuffer.append(g_iOffDraw); strBuffer.append(g_strD); 
		}
		glText.drawTextFitted(105 + fWidthHandle, 318 + iX, strBuffer.toString(), 1, 27, g_fCW - 88);

		strBuffer.setLength(0);		
				
		if(board.bOnlineMode) {
			if(gameState != 0 && gameState != 9)
				glText.drawTextFitted(105 + fWidthHandle, -318 + (-iX), g_strRating[iGetLabel(board.opp.iRating)], 1, 27, g_fCW - 88);
		}
		else {
			// The bottom side shows the mirrored record: wins and losses are swapped. With 5 wins,
			// 3 losses and 1 draw, the top reads 5, 3, 1 and the bottom reads 3, 5, 1.
			strBuffer.append(g_iOffLose); strBuffer.append(g_strW); strBuffer.append(" ");
			strBuffer.append(g_iOffWin); strBuffer.append(g_strL);	strBuffer.append(" ");
			strBuffer.append(g_iOffDraw); strBuffer.append(g_strD); 

			glText.drawTextRotated(105 + fWidthHandle, -318 + (-iX),strBuffer.toString(),1, 27, 180);
		}
		
		EndFontColor();
		
		// under line
		batcher.beginBatch(Assets.texUI);
		// The top underline uses the same tick as the icon so the two move together.
		batcher.drawSprite(fWidthHandle, 355 + iX + (-m_fTick), Assets.sprUI[12]);
		batcher.drawSprite(fWidthHandle,-355 + (-iX), Assets.sprUI[12]);
		batcher.endBatch();
	
		if(g_iGameMode == 2 || g_iGameMode == 1) {
			gl.glColor4f(0.75f, 0.75f, 0.75f, 0.75f);
			// The bar of the side not on turn is dimmed. On the local player's turn, the bottom
			// bar is dimmed.
			if(board.bTurnOnWhite == board.me.bIsWhite)
				batcher.drawSpriteScaled(0, -344 + (-iX), 233, 56, Assets.sprBlack);
			else 
				batcher.drawSpriteScaled(0, 344 + iX, 233, 56, Assets.sprBlack);
			batcher.endBatch();
			// The colour is reset so later batches are drawn opaque.
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		}
	}
}

package com.obvora.drcheckers;

import android.content.res.Resources;
import android.view.View;

import com.obvora.drcheckers.tool.NumberPopup;
import com.obvora.drcheckers.tool.ScreenPad;
import com.obvora.drcheckers.tool.ScreenPadSet;
import com.obvora.framework.impl.Screen;
import gl.FontRenderer;
import gl.SpriteBatcher;

import javax.microedition.khronos.opengles.GL10;

public class GameScreen extends Screen implements View.OnTouchListener
{
	SpriteBatcher batcher;
	FontRenderer glText;
	CheckersBoard board;

	public ScreenPadSet g_pad;

	float g_fModeTime;
	float g_fMenuToggleTime;

	float g_fSW;
	float g_fCW;

	boolean g_bOnMenu;

	int g_iGameMode;

	// dashboard touch pad indexes
	int g_spButtonLeftIdx;
	int g_spButtonRightIdx;
	int g_spTopLeftIdx;
	int g_spTopRightIdx;
	int g_spBottomLeftIdx;
	int g_spBottomRightIdx;

	// dashboard emoticon indexes
	int g_spEmoticon1Idx;
	int g_spEmoticon2Idx;
	int g_spEmoticon3Idx;

	int g_iEmoticonDepth;

	int g_spRematchIdx;
	int g_spExitIdx;

	String[] g_strEmoticon;
	NumberPopup emoticonMe;
	NumberPopup emoticonOpp;


	// dash board menu
	void renderDashBoardMenu(float t)
	{
		batcher.beginBatch(Assets.texUI);
		batcher.drawSprite(0, 344+t, Assets.sprUI[9]);
		batcher.drawSpriteRotated(0, -344-t, 180, Assets.sprUI[9]);

		// touch pad button plate
		batcher.drawSprite(210, 344+t, Assets.sprUI[46]);
		// The second button plate, at the opposite edge, is drawn only in mode 1.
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
				// Below depth 1 the three pads show sprites 0, 4 and 8. From depth 1 up they show
				// a run of three starting at 3*(depth-1), so depth 2 gives sprites 3, 4 and 5.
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
				// In mode 2 the left button reads Resign, otherwise Add Friend.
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
				// Rotated labels shift 1 unit horizontally and 3 vertically when pressed.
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
		// For the first half second the dashboard slides in: t = 120 - g_fModeTime*240 runs from
		// 120 at 0 s to 0 at 0.5 s. Modes 3 and 4 skip the slide and draw it in place.
		if (g_fModeTime < 0.5f)
		{
			float t;
			if (g_iGameMode == 3 || g_iGameMode == 4) t = 0;
			else t = 120 - g_fModeTime*240;
			renderDashBoard(t);
		}
		else if (g_bOnMenu == true)
		{
			// Opening the menu takes two stages. The dashboard slides out first, by
			// g_fMenuToggleTime*1200 (0 to 120 over 0.1 s). Then the menu slides in, by 220 -
			// g_fMenuToggleTime*1000 (120 at 0.1 s down to 0 at 0.22 s).
			if (g_fMenuToggleTime < 0.1f) renderDashBoard(g_fMenuToggleTime*1200);
			else if (g_fMenuToggleTime < 0.22f) renderDashBoardMenu(220-g_fMenuToggleTime*1000);
			else renderDashBoardMenu(0);
		}
		else
		{
			// Closing the menu mirrors the opening: the menu slides out, then the dashboard slides
			// back in.
			if (g_fMenuToggleTime < 0.1f) renderDashBoardMenu(g_fMenuToggleTime*1200);
			else if (g_fMenuToggleTime < 0.22f) renderDashBoard(220-g_fMenuToggleTime*1000);
			else renderDashBoard(0);
		}
	}

	void renderEmoticon()
	{
		// Returning early skips an empty batch when neither popup is visible.
		if (emoticonMe.bVisible == false && emoticonOpp.bVisible == false) return;

		batcher.beginBatch(Assets.world);
		if(emoticonMe.bVisible) {
			batcher.drawSpriteScaled(-180, 355, emoticonMe.fsize, emoticonMe.fsize, Assets.sprEmoticon[emoticonMe.m_iValue]);
			// The player's popup is drawn with a y scale of -1 so it is flipped vertically,
			// mirroring the opponent's.
			batcher.drawSpriteScaled(-10,  281, 1, -1, Assets.sprPopup);
		}
		if(emoticonOpp.bVisible) {
			batcher.drawSpriteScaled(-180, -355, emoticonOpp.fsize, emoticonOpp.fsize, Assets.sprEmoticon[emoticonOpp.m_iValue]);
			batcher.drawSprite(-10,  -281, Assets.sprPopup);
		}
		batcher.endBatch();

		{
			GL10 gl = glGraphics.getGL();
			// Emoticon labels are drawn in black. The color is reset to white afterwards so later
			// drawing is not tinted.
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
		renderBoard();

		renderDashBoards();
		GL10 gl = glGraphics.getGL();

		batcher.beginBatch(Assets.texUI);
		// The ending animation runs in timed phases after the 0.5 s dashboard slide. From 0.5 to
		// 1.0 s the two half-transparent bands slide in from opposite sides. From 1.0 to 1.4 s the
		// result badge grows, from 1.4 to 1.7 s it shrinks back, and from 1.7 to 2.0 s everything
		// fades and moves away.
		if (g_fModeTime < 0.5f)
		{
			// nothing
		}
		else if (g_fModeTime < 1.0f)
		{
			float t = g_fModeTime-0.5f;
			gl.glColor4f(1, 1, 1, 0.5f);
			// With t from 0 to 0.5, x = g_fSW - g_fSW*2t goes from g_fSW to 0.
			batcher.drawSpriteScaled(+g_fSW-g_fSW*t*2.0f,   6, g_fCW, 80, Assets.sprBlack);
			batcher.drawSpriteScaled(-g_fSW+g_fSW*t*2.0f,  -6, g_fCW, 80, Assets.sprBlack);
			batcher.endBatch();
			gl.glColor4f(1, 1, 1, 1);

			// The badge sprite is chosen by board.me.iResult, counted from UI sprite 77.
			batcher.drawSprite(+g_fSW-g_fSW*t*2.0f, -10, Assets.sprUI[77+board.me.iResult]); batcher.endBatch();
			// Rating text is drawn only when a nonzero rating change was acquired.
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

			// Scale rises from 1.0 to 1.6 over 0.4 s. The next phase shrinks it from 1.6 back to
			// 1.0 over 0.3 s.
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
			// Alpha drops from 0.5 at t = 0 to 0 at t = 0.3.
			gl.glColor4f(1, 1, 1, 0.5f-5*t/3);
			batcher.drawSpriteScaled(0,   6, g_fCW, 80, Assets.sprBlack);
			batcher.drawSpriteScaled(0,  -6, g_fCW, 80, Assets.sprBlack);
			batcher.endBatch();
			gl.glColor4f(1, 1, 1, 1);

			// At t = 0.3 the badge reaches (144, 336): 346*1 - 10 = 336.
			batcher.drawSprite(144*t/0.3f, 346*t/0.3f-10, Assets.sprUI[77+board.me.iResult]); batcher.endBatch();
			if (board.me.iRatingAcquired != 0)
			{
				gl.glColor4f(1, 0.8f, 0, 1);
				glText.drawText(-100*t, 40+296*t/0.3f, board.me.strRatingAcquired, 0, 30);
				gl.glColor4f(1, 1, 1, 1.0f);
			}
		}

		// The rematch and exit buttons appear only once the animation has passed 2.0 s.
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

}

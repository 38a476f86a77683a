/*
 * Manages a fixed pool of 52 touch pads and turns raw touch events into per-pad state. AddPad
 * claims the first slot whose Type is MEPT_NONE and returns its index, or -1 when full; pads start
 * inactive and react to OnBegan, OnMoved and OnEnded only after ActivatePad. A press sets isOn, a
 * release inside sets isClicked, and GetClicked reads and clears that flag, so each click is
 * reported once. Every matching pad is updated, so overlapping pads all react.
 */
package com.obvora.drcheckers.tool;

import com.obvora.drcheckers.Assets;
import com.obvora.drcheckers.GameActivity;

public class ScreenPadSet {


	public static final int DEF_MAX_SCREENPAD = 52;
	public ScreenPad[] m_ScreenPad = new ScreenPad[DEF_MAX_SCREENPAD];

	// 생성자
	public ScreenPadSet() {
		for(int i = 0; i < DEF_MAX_SCREENPAD; i++) {
			m_ScreenPad[i] = new ScreenPad();
		}
	}

	/**
	 * Resets every pad's flags but keeps Type and geometry, so slots stay claimed.
	 */
	public void ClearPad() {
		int i;
		for(i = 0; i < DEF_MAX_SCREENPAD; i++) {
			m_ScreenPad[i].isActive = false;
			m_ScreenPad[i].isOn = false;
			m_ScreenPad[i].isClicked = false;
		} // i End
	}
	/**
	 * padnum must be 0 to 51; other values throw ArrayIndexOutOfBoundsException here and in the
	 * other per-pad methods except set.
	 */
	public void ActivatePad(int padnum) {
		m_ScreenPad[padnum].isActive = true;
		m_ScreenPad[padnum].isOn = false;
		m_ScreenPad[padnum].isClicked = false;
	}
	public void DeActivatePad(int padnum) {
		m_ScreenPad[padnum].isActive = false;
		m_ScreenPad[padnum].isOn = false;
		m_ScreenPad[padnum].isClicked = false;
	}

	public ScreenPad GetPadInfo(int padnum) {
		return m_ScreenPad[padnum];
	}

	public boolean GetClicked(int padnum){
		boolean boolReturn =m_ScreenPad[padnum].isClicked;
		// Plays the click sound at volume 0.4 only when a click is consumed and sound is enabled.
		if(boolReturn && GameActivity.mSaveGame.soundDisabled == false)
		{
			Assets.soundClick.play(0.4f);
		}
		m_ScreenPad[padnum].isClicked = false;

		return boolReturn;
	}

	public void OnBegan(float x, float y) {
		for(int i = 0; i < DEF_MAX_SCREENPAD; i++) {
			// pads are filled in order, so the first empty slot ends the list
			if(m_ScreenPad[i].Type == ScreenPad.MEPT_NONE) {
				break;
			}

			if(m_ScreenPad[i].isActive == false)continue;
			// ignore touches outside the pad plus a 32 unit margin
			if(x < m_ScreenPad[i].x - m_ScreenPad[i].szx - 32)continue;
			if(x > m_ScreenPad[i].x + m_ScreenPad[i].szx + 32)continue;
			if(y < m_ScreenPad[i].y - m_ScreenPad[i].szy - 32)continue;
			if(y > m_ScreenPad[i].y + m_ScreenPad[i].szy + 32)continue;

			// For x = 100, szx = 20: 80 < x < 120 counts as inside, 48 to 152 clears isOn, and
			// beyond that the pad keeps its state.
			m_ScreenPad[i].isOn = false;

			// Strict comparisons, so a touch exactly on an edge is not a hit; both offsets are
			// stored relative to the center.
			if((x > m_ScreenPad[i].x - m_ScreenPad[i].szx) &&
					(x < m_ScreenPad[i].x + m_ScreenPad[i].szx) &&
					(y > m_ScreenPad[i].y - m_ScreenPad[i].szy) &&
					(y < m_ScreenPad[i].y + m_ScreenPad[i].szy)) {//Touched
				m_ScreenPad[i].isOn = true;
				m_ScreenPad[i].cx = x - m_ScreenPad[i].x;
				m_ScreenPad[i].cy = y - m_ScreenPad[i].y;
				m_ScreenPad[i].sx = x - m_ScreenPad[i].x;
				m_ScreenPad[i].sy = y - m_ScreenPad[i].y;
			}
		}
	}

	public void OnEnded(float x, float y) {
		for(int i = 0; i < DEF_MAX_SCREENPAD; i++) {
			// pads are filled in order, so the first empty slot ends the list
			if(m_ScreenPad[i].Type == ScreenPad.MEPT_NONE) {
				break;
			}

			if(m_ScreenPad[i].isActive == false)continue;
			// ignore touches outside the pad plus a 32 unit margin
			if(x < m_ScreenPad[i].x - m_ScreenPad[i].szx - 32)continue;
			if(x > m_ScreenPad[i].x + m_ScreenPad[i].szx + 32)continue;
			if(y < m_ScreenPad[i].y - m_ScreenPad[i].szy - 32)continue;
			if(y > m_ScreenPad[i].y + m_ScreenPad[i].szy + 32)continue;

			m_ScreenPad[i].isOn = false;

			if((x > m_ScreenPad[i].x - m_ScreenPad[i].szx) &&
					(x < m_ScreenPad[i].x + m_ScreenPad[i].szx) &&
					(y > m_ScreenPad[i].y - m_ScreenPad[i].szy) &&
					(y < m_ScreenPad[i].y + m_ScreenPad[i].szy)) {//Touched
				// A release inside sets isClicked even if the press began elsewhere.
				m_ScreenPad[i].isClicked = true;
				m_ScreenPad[i].cx = x - m_ScreenPad[i].x;
				m_ScreenPad[i].cy = y - m_ScreenPad[i].y;
			}
		}
	}

	public void OnMoved(float x, float y) {
		for(int i = 0; i < DEF_MAX_SCREENPAD; i++) {
			// pads are filled in order, so the first empty slot ends the list
			if(m_ScreenPad[i].Type == ScreenPad.MEPT_NONE) {
				break;
			}

			if(m_ScreenPad[i].isActive == false)continue;
			// ignore touches outside the pad plus a 32 unit margin
			if(x < m_ScreenPad[i].x - m_ScreenPad[i].szx - 32)continue;
			if(x > m_ScreenPad[i].x + m_ScreenPad[i].szx + 32)continue;
			if(y < m_ScreenPad[i].y - m_ScreenPad[i].szy - 32)continue;
			if(y > m_ScreenPad[i].y + m_ScreenPad[i].szy + 32)continue;

			if((x > m_ScreenPad[i].x - m_ScreenPad[i].szx) &&
					(x < m_ScreenPad[i].x + m_ScreenPad[i].szx) &&
					(y > m_ScreenPad[i].y - m_ScreenPad[i].szy) &&
					(y < m_ScreenPad[i].y + m_ScreenPad[i].szy)) {//Touched
				m_ScreenPad[i].cx = x - m_ScreenPad[i].x;
				m_ScreenPad[i].cy = y - m_ScreenPad[i].y;
				// sx, sy record where the drag entered the pad, since they update only while isOn
				// is false.
				if(m_ScreenPad[i].isOn == false) {
					m_ScreenPad[i].sx = x - m_ScreenPad[i].x;
					m_ScreenPad[i].sy = y - m_ScreenPad[i].y;
				}
				m_ScreenPad[i].isOn = true;
			} else {//Out of Box
				m_ScreenPad[i].isOn = false;
			}
		}
	}

	/**
	 * Updates geometry only, ignoring indexes outside 0 to 51, and leaves Type, so a never-added
	 * slot still ends the touch loops.
	 */
	public void set(int index, float x, float y , float szx, float szy)
	{
		if(index < 0)return;
		if(index < DEF_MAX_SCREENPAD)
		{
			m_ScreenPad[index].x = x;
			m_ScreenPad[index].y = y;
			m_ScreenPad[index].szx = szx;
			m_ScreenPad[index].szy = szy;
		}
	}

	public int AddPad(int Type)
	{
		int i;
		for(i = 0; i < DEF_MAX_SCREENPAD; i++)
		{
			if (m_ScreenPad[i].Type == ScreenPad.MEPT_NONE)
			{
				m_ScreenPad[i].Type = Type;
				m_ScreenPad[i].isActive = false;
				return i;
			}
		}
		return -1;
	}

	/**
	 * Same claim as the shorter AddPad, also setting center and half sizes.
	 */
	public int AddPad(int Type, float _x, float _y, float _szx, float _szy)
	{
		int i;
		for(i = 0; i < DEF_MAX_SCREENPAD; i++)
		{
			if (m_ScreenPad[i].Type == ScreenPad.MEPT_NONE)
			{
				m_ScreenPad[i].Type = Type;
				m_ScreenPad[i].isActive = false;
				m_ScreenPad[i].x = _x;
				m_ScreenPad[i].y = _y;
				m_ScreenPad[i].szx = _szx;
				m_ScreenPad[i].szy = _szy;
				return i;
			}
		}
		return -1;
	}
}

/*
 * Animates a popup digit: generate takes 1 to 9, stores it minus one and restarts the animation;
 * other values leave any popup untouched.
 */
package com.obvora.drcheckers.tool;

public class NumberPopup {
	public boolean bVisible = false;
	public int m_iValue;
	float fAliveTime = 0.0f;
	public float fsize;
	
	public void generate(int iValue) {
		if(iValue < 1)return;
		if(iValue > 9)return;
		
		m_iValue = iValue - 1;
		
		
		fAliveTime = 0.0f;
		bVisible = true;
		fsize = 0.1f;
	}
	
	public void update(float deltaTime) {
		if(bVisible) {
			fAliveTime = fAliveTime + deltaTime;
			// fsize grows from 0.1 to 1.1 by 0.5 s, wobbles 0.9, 1.1, 0.9 until 0.8 s, holds 1.0
			// until 2.7 s, then swings to 1.2, 1.0 and 1.2 before hiding once past 3.0 s.
			if(fAliveTime < 0.5f) {
				fsize = 0.1f + fAliveTime * 2.0f;
			} else if(fAliveTime < 0.6f) {
				fsize = 2.1f - fAliveTime * 2.0f;
			} else if(fAliveTime < 0.7f) {
				fsize = -0.3f + fAliveTime * 2.0f;
			} else if(fAliveTime < 0.8f) {
				fsize = 2.5f - fAliveTime * 2.0f;
			} else if(fAliveTime < 2.7f) {
				fsize = 1.0f;
			} else if(fAliveTime < 2.8f) {
				fsize = -4.4f + fAliveTime * 2.0f;
			} else if(fAliveTime < 2.90f) {
				fsize = 6.8f - fAliveTime * 2.0f;
			} else {
				fsize = -4.8f + fAliveTime * 2.0f;
			}
			
			
			
			if(fAliveTime > 3.0f) {
				bVisible = false;
				fAliveTime = 0.0f;
			}
		}
	}
}

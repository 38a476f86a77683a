/*
 * Pulses rgba between 0 and 0.8 while started; the step, fAliveTime * 0.17, grows until fAliveTime
 * resets at a bound.
 */
package com.obvora.drcheckers.tool;

public class BreathePulse {
	boolean breathingUp = false;
	public float rgba = 0.0f;
	public boolean bTBreathe = false;
	
	float fDeadTime = 0.0f;
	float fAliveTime = 0.0f;
	
	public void Breathe(float deltaTime) {
		if(bTBreathe == false) return;//Return Here
		
		fAliveTime = fAliveTime + deltaTime;//Alive Time
		
		// Bounds are checked before stepping, so rgba can pass 0 or 0.8 by one step until the next
		// call.
		if(rgba < 0.0f) {
			fAliveTime = 0.0f;
			rgba = 0.0f;
			breathingUp = true;
		}
		
		if(rgba > 0.80f) {
			fAliveTime = 0.0f;
			rgba = 0.80f;
			breathingUp = false;
		}
		
		if(breathingUp) {
			rgba += fAliveTime * 0.17f;
		} else {
			rgba -= fAliveTime * 0.17f;
		}	
	}
	
	public void vStartBreathe() {
		bTBreathe = true;
	}
	public void vStopBreathe() {
		bTBreathe = false;
		rgba = 0.0f;
		fAliveTime= 0.0f;
	}
}

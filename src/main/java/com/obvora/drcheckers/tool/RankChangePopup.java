/*
 * Animates a rank change over 4.5 s: the old rank shows for 0.5 s, counts toward the new one until
 * 2.5 s, then holds before hiding.
 */
package com.obvora.drcheckers.tool;

public class RankChangePopup {
	public int iRankLast;
	public int iRankNew;
	public int iRankDisp;
	
	public boolean bVisible = false;
	
	public float fAliveTime = 0.0f;
	
	public void generate(int _iRankLast, int _iRankNew) {
		iRankLast = _iRankLast;
		iRankNew = _iRankNew;
		iRankDisp = iRankLast;
		
		fAliveTime = 0.0f;
		bVisible = true;
	}
	
	public void update(float deltaTime) {
		if(bVisible) {
			fAliveTime = fAliveTime + deltaTime;
			if(fAliveTime > 4.5f) {
				bVisible = false;
				fAliveTime = 0.0f;
			} else if(fAliveTime > 2.5f){
				iRankDisp = iRankNew;
			} else if(fAliveTime > 0.5f) {
				// Linear with rounding: last 10, new 2 at 1.5 s gives 2 + 8 * 1.0 * 0.5 + 0.5 =
				// 6.5, shown as 6.
				iRankDisp = (int)(iRankNew + (iRankLast-iRankNew)*(2.5f-fAliveTime)*0.5f + 0.5f);
			} else {
				iRankDisp = iRankLast;
			}
		}
	}
}

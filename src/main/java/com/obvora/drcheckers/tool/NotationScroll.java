/*
 * Resets scroll state and counts leading non-null saved notations, up to 20; index is 0 when any
 * exist, otherwise -1.
 */
package com.obvora.drcheckers.tool;

import com.obvora.drcheckers.GameActivity;

public class NotationScroll {
	public float scroll;
	public float scrollLast;
	public float scrollV;
	public int maxindex;
	public int index;
	

	public void init() {
		index = -1;
		maxindex = 0;
		
		scroll = 0;
		scrollLast = 0;
		scrollV = 0;
		
		int i;
		for(i=0; i<20; i++) {
			if(GameActivity.mSaveGame.notations[i] == null) {
				break;
			}
		}
		maxindex = i;
		if(i > 0)index = 0;
	}

}

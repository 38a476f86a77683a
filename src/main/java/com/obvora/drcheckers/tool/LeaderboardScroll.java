/*
 * Holds scroll state for a leaderboard list; maxindex is the count of leading non-null
 * Assets.gpLeaderboards entries, stopping at the first null and capped at 100.
 */
package com.obvora.drcheckers.tool;

import com.obvora.drcheckers.Assets;

public class LeaderboardScroll {
	public float scroll;
	public float scrollLast;
	public float scrollV;
	public int maxindex;
	

	public void init() {
		scroll = 0;
		scrollLast = 0;
		scrollV = 0;
		maxindex = 0;
		for(int i=0; i<100; i++) {
			if(Assets.gpLeaderboards[i] == null) {
				maxindex = i;
				return;
			}
		}
		maxindex = 100;
	}
	
	public void refreshMaxIndex() {
		for(int i=0; i<100; i++) {
			if(Assets.gpLeaderboards[i] == null) {
				maxindex = i;
				return;
			}
		}
		maxindex = 100;
	}
	
	
	
	
}

/*
 * Receives a loaded page of leaderboard scores and copies ranks 1 to 100 into the shared
 * Assets.gpLeaderboards array, at slot rank-1, creating each PlayerRecord the first time its slot
 * is used. bConnecting is cleared on every callback, even one with no data, and the activity is
 * told only after the array is filled and the buffer released.
 */
package com.obvora.drcheckers;

import com.obvora.drcheckers.tool.PlayerRecord;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.OnSuccessListener;

public class LeaderboardListener implements OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>{
	public boolean bConnecting;
	public LeaderboardScoreBuffer scorebuffer=null;
	private GameActivity activity=null;
	
	public LeaderboardListener(GameActivity _activity)
    {
		activity=_activity;
        bConnecting=false;
    }
	
	@Override
	public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
		bConnecting=false;
		if (leaderboardScoresAnnotatedData == null) return;

		LeaderboardsClient.LeaderboardScores leaderboardScores = leaderboardScoresAnnotatedData.get();
		if (leaderboardScores == null) return;

		LeaderboardScoreBuffer sb = leaderboardScores.getScores();
		int c = sb.getCount();
		for (int i=0;i<c;++i) {
			LeaderboardScore LS = sb.get(i);
			int rank = (int)LS.getRank();
			// Ranks outside 1..100 are skipped, which keeps the index rank-1 inside the 100 slots;
			// rank 1 fills slot 0.
			if (rank>0 && rank<101) {
				if (Assets.gpLeaderboards[rank-1]==null) Assets.gpLeaderboards[rank-1]=new PlayerRecord();
				Assets.gpLeaderboards[rank-1].setData(LS.getScoreHolderDisplayName(),LS.getScoreTag(),LS.getRawScore(),rank);
			}
		}
		// release the loaded buffer
		scorebuffer=sb;
		// Released only after the loop has read every entry.
		scorebuffer.release();
		
		activity.onLeaderboardLoaded();
	}
}

// Stand-in for Play Games' LeaderboardScore (Play Games is not served here): one player's best
// score on a leaderboard, with its tag, holder's name and rank.
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore {
	private final long rank;
	private final String displayName;
	private final String tag;
	private final long rawScore;

	public LeaderboardScore(long rank, String displayName, String tag, long rawScore) {
		this.rank = rank;
		this.displayName = displayName;
		this.tag = tag;
		this.rawScore = rawScore;
	}

	public long getRank() {
		return rank;
	}

	public String getScoreHolderDisplayName() {
		return displayName;
	}

	public String getScoreTag() {
		return tag;
	}

	public long getRawScore() {
		return rawScore;
	}
}

// Stand-in for Play Games' entry point (Play Games is not served here): the clients of the one
// local player of this device.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
	/** The player that signing in on this device answers for. */
	static final Player LOCAL_PLAYER = new Player("local-player", "You");

	private PlayGames() {
	}

	public static GamesSignInClient getGamesSignInClient(Activity activity) {
		return new GamesSignInClient();
	}

	public static PlayersClient getPlayersClient(Activity activity) {
		return new PlayersClient();
	}

	public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
		return new LeaderboardsClient(LOCAL_PLAYER);
	}

	public static AchievementsClient getAchievementsClient(Activity activity) {
		return new AchievementsClient();
	}

	public static SnapshotsClient getSnapshotsClient(Activity activity) {
		return new SnapshotsClient(LOCAL_PLAYER);
	}
}

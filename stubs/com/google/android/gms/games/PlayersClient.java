// Stand-in for Play Games' PlayersClient (Play Games is not served here).
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
	public Task<Player> getCurrentPlayer() {
		return Tasks.forResult(PlayGames.LOCAL_PLAYER);
	}
}

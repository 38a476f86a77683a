// Stand-in for Play Games' AchievementsClient (Play Games is not served here): keeps the steps
// reported for each achievement and hands out an intent for the achievements screen.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class AchievementsClient {
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
	private static final Map<String, Integer> steps = new HashMap<>();

	public Task<Intent> getAchievementsIntent() {
		return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
	}

	public void setSteps(String achievementId, int numSteps) {
		steps.merge(achievementId, numSteps, Math::max);
	}
}

// Stand-in for Play Games' LeaderboardsClient (Play Games is not served here): keeps each
// player's best score on each leaderboard, with its tag and the player's name, ranks them from
// the highest (the earlier first on a tie) and answers loads with finished tasks.
package com.google.android.gms.games;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardsClient {
	private static final Map<String, Map<String, LeaderboardScore>> boards = new LinkedHashMap<>();
	private final Player player;

	/** A client that submits and reads as player. */
	public LeaderboardsClient(Player player) {
		this.player = player;
	}

	public static class LeaderboardScores {
		private final LeaderboardScoreBuffer scores;

		LeaderboardScores(LeaderboardScoreBuffer scores) {
			this.scores = scores;
		}

		public LeaderboardScoreBuffer getScores() {
			return scores;
		}
	}

	public void submitScore(String leaderboardId, long score, String scoreTag) {
		synchronized (boards) {
			Map<String, LeaderboardScore> board = boards.computeIfAbsent(leaderboardId, k -> new LinkedHashMap<>());
			LeaderboardScore best = board.get(player.getPlayerId());
			if (best == null || score > best.getRawScore()) {
				board.remove(player.getPlayerId());
				board.put(player.getPlayerId(), new LeaderboardScore(0, player.getDisplayName(), scoreTag, score));
			}
		}
	}

	/** Each player's id with the score, in rank order, ranks set. */
	private List<Map.Entry<String, LeaderboardScore>> ranked(String leaderboardId) {
		List<Map.Entry<String, LeaderboardScore>> list = new ArrayList<>();
		synchronized (boards) {
			Map<String, LeaderboardScore> board = boards.get(leaderboardId);
			if (board == null) return list;
			list.addAll(board.entrySet());
		}
		list.sort((a, b) -> Long.compare(b.getValue().getRawScore(), a.getValue().getRawScore()));
		for (int i = 0; i < list.size(); i++) {
			LeaderboardScore s = list.get(i).getValue();
			list.set(i, Map.entry(list.get(i).getKey(), new LeaderboardScore(i + 1, s.getScoreHolderDisplayName(), s.getScoreTag(), s.getRawScore())));
		}
		return list;
	}

	public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String leaderboardId, int timeSpan, int collection, int maxResults) {
		List<LeaderboardScore> top = new ArrayList<>();
		for (Map.Entry<String, LeaderboardScore> e : ranked(leaderboardId)) {
			if (top.size() < maxResults) top.add(e.getValue());
		}
		return Tasks.forResult(new AnnotatedData<>(new LeaderboardScores(new LeaderboardScoreBuffer(top))));
	}

	/** The player's own score and rank; null data when the player has none. */
	public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int timeSpan, int collection) {
		LeaderboardScore mine = null;
		for (Map.Entry<String, LeaderboardScore> e : ranked(leaderboardId)) {
			if (e.getKey().equals(player.getPlayerId())) mine = e.getValue();
		}
		return Tasks.forResult(new AnnotatedData<>(mine));
	}
}

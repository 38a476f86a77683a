// Stand-in for Play Games' saved games (Play Games is not served here): keeps the bytes last
// committed under each player's snapshot name.
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class SnapshotsClient {
	public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;
	private static final Map<String, byte[]> saved = new HashMap<>();
	private final Player player;

	SnapshotsClient(Player player) {
		this.player = player;
	}

	public static class DataOrConflict<T> {
		private final T data;

		DataOrConflict(T data) {
			this.data = data;
		}

		public T getData() {
			return data;
		}
	}

	/** Opens the snapshot; one not yet written is empty, or missing when createIfNotFound is false. */
	public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
		String key = player.getPlayerId() + "/" + fileName;
		byte[] bytes;
		synchronized (saved) {
			bytes = saved.get(key);
		}
		if (bytes == null && !createIfNotFound) return Tasks.forException(new IllegalStateException("No snapshot " + fileName));
		return Tasks.forResult(new DataOrConflict<>(new Snapshot(key, bytes == null ? new byte[0] : bytes)));
	}

	public Task<Snapshot> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
		synchronized (saved) {
			saved.put(snapshot.key, snapshot.getSnapshotContents().readFully());
		}
		return Tasks.forResult(snapshot);
	}
}

// Stand-in for Play Games' Snapshot (Play Games is not served here): an opened saved game.
package com.google.android.gms.games.snapshot;

public class Snapshot {
	public final String key;
	private final SnapshotContents contents;

	public Snapshot(String key, byte[] bytes) {
		this.key = key;
		this.contents = new SnapshotContents(bytes);
	}

	public SnapshotContents getSnapshotContents() {
		return contents;
	}
}

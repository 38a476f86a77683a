// Stand-in for Play Games' SnapshotContents (Play Games is not served here): a saved game's bytes.
package com.google.android.gms.games.snapshot;

public class SnapshotContents {
	private byte[] bytes;

	SnapshotContents(byte[] bytes) {
		this.bytes = bytes.clone();
	}

	public byte[] readFully() {
		return bytes.clone();
	}

	public boolean writeBytes(byte[] content) {
		bytes = content.clone();
		return true;
	}
}

// Stand-in for Play Games' SnapshotMetadataChange (Play Games is not served here): no metadata is kept.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {
	public static final SnapshotMetadataChange EMPTY_CHANGE = new SnapshotMetadataChange();
}

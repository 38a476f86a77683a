// Stand-in for Firebase's DataSnapshot (the Firebase Realtime Database is not served here): the
// value at a path when it was read, as Firebase gives it (Map, List, Long, Double, String,
// Boolean, or null where nothing is).
package com.google.firebase.database;

public class DataSnapshot {
	private final String key;
	private final Object value;

	DataSnapshot(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}

	public boolean exists() {
		return value != null;
	}
}

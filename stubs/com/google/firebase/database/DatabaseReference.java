// Stand-in for Firebase's DatabaseReference (the Firebase Realtime Database is not served here):
// a path in the in-process tree of FirebaseDatabase.
package com.google.firebase.database;

public class DatabaseReference {
	private final FirebaseDatabase database;
	private final String path;

	DatabaseReference(FirebaseDatabase database, String path) {
		this.database = database;
		this.path = path.replaceAll("^/+|/+$", "");
	}

	public DatabaseReference child(String pathString) {
		return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
	}

	/** A child under a new key that sorts after the keys made before it. */
	public DatabaseReference push() {
		return child(database.newKey());
	}

	public String getKey() {
		return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
	}

	public void setValue(Object value) {
		database.write(path, value);
	}

	public void removeValue() {
		database.write(path, null);
	}

	public ValueEventListener addValueEventListener(ValueEventListener listener) {
		database.addListener(path, listener);
		return listener;
	}

	public void addListenerForSingleValueEvent(ValueEventListener listener) {
		database.addListener(path, new FirebaseDatabase.SingleEvent(database, listener));
	}

	public void removeEventListener(ValueEventListener listener) {
		database.removeListener(listener);
	}
}

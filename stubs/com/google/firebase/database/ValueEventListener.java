// Stand-in for Firebase's ValueEventListener (the Firebase Realtime Database is not served here).
package com.google.firebase.database;

public interface ValueEventListener {
	void onDataChange(DataSnapshot snapshot);

	void onCancelled(DatabaseError error);
}

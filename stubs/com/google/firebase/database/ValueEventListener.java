package com.google.firebase.database;

/** Stand-in for the Firebase Realtime Database listener (not served here): read callbacks. */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}

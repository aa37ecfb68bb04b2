// Stand-in for the Firebase Realtime Database SDK: a listener for the value at a place.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}

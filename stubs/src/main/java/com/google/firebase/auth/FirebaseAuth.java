// Stand-in for Firebase Authentication: remembers which user is signed in, in this process.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    // Stand-in hook: signs that user in; null signs out.
    public synchronized void signIn(String uid) {
        currentUser = uid == null ? null : new FirebaseUser(uid);
    }
}

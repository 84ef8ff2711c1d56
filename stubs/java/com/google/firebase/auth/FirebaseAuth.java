// Stand-in for the sign-in service's FirebaseAuth: not the real library; nobody is signed in unless a test puts a user in place.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        // Only clears the user; the library also tells its auth state listeners.
        currentUser = null;
    }

    /** Test-only: puts a signed-in user in place (null signs out). App code never calls this. */
    public static void setUserForTest(FirebaseUser user) {
        instance.currentUser = user;
    }
}

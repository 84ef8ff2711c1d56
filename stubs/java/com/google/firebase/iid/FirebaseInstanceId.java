// Stand-in for the push instance id: not the real library; the service is not here, so there is no token.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        // Always null; the library returns a token once one exists.
        return null;
    }
}

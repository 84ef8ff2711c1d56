// Stand-in for the app analytics client: not the real library; it records nothing.
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        // Offers no logEvent, unlike the library client.
        return instance;
    }
}

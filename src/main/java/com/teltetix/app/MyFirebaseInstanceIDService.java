/*
 * Handles Firebase instance ID token refreshes by fetching the current token and logging an info
 * entry through AnalyticsHelper.
 */
package com.teltetix.app;

import com.teltetix.mapps.common.AnalyticsHelper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        FirebaseInstanceId.getInstance().getToken();
        AnalyticsHelper.logInfo(getApplicationContext(),"InstanceId Token Rcvd");
    }
}

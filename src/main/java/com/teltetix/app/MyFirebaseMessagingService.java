/*
 * Receives Firebase messages, logs them, and for a "dv" data entry stores the announced app data
 * version, then starts a sync when background sync is on and that version is newer. Any exception
 * is reported through AnalyticsHelper.
 */
package com.teltetix.app;

import com.teltetix.mapps.common.AnalyticsHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage rm) {
        AnalyticsHelper.logInfo(getApplicationContext(),"onMR");
        try {
            Map<String, String> data = rm.getData();
            if(data!=null){
                AnalyticsHelper.trackEvent(getApplicationContext(),"CLOUD","SYNC-MR");
                AnalyticsHelper.logInfo(getApplicationContext(),"onMR::data");
                if(data.containsKey("dv")){
                    String dv=data.get("dv");
                    AnalyticsHelper.logInfo(getApplicationContext(),"rx dv:"+dv);
                    // Long.parseLong throws on a non-numeric value, which the catch below reports;
                    // a parsed version is stored even when no sync starts.
                    AppManager.getPrefs().setAppDataNewVersion(Long.parseLong(dv));
                    // Example: new version 7 over current 6 with background sync on starts a sync;
                    // 6 over 6 does not.
                    if(AppManager.getPrefs().isBackgroundSyncEnabled()  && AppManager.getPrefs().getAppDataNewVersion()>AppManager.getPrefs().getAppDataVersion()) {
                        SyncScheduler.startSync(getApplicationContext());
                    }
                }
            }

            RemoteMessage.Notification noti = rm.getNotification();
            if(noti!=null){
                AnalyticsHelper.logInfo(getApplicationContext(),"onMR::noti: "+noti.getBody());
            }
        } catch (Exception e) {
            AnalyticsHelper.trackException(getApplicationContext(),e);
        }
    }
}

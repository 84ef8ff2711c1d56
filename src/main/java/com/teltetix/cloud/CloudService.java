/*
 * Runs cloud sync work on the IntentService worker thread, one intent at a time. Offline intents
 * are dropped; otherwise the ACTION_ACCOUNT_SYNC and ACTION_APP_DATA_SYNC boolean extras each
 * trigger their own step, in that order, and exceptions are tracked instead of escaping.
 */
package com.teltetix.cloud;

import android.app.IntentService;
import android.content.Intent;

import com.teltetix.app.AppManager;
import com.teltetix.app.MyAppHost;
import com.teltetix.mapps.core.AppUtils;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.common.cloud.model.UserModel;

public class CloudService extends IntentService {

    public CloudService() {
        super("vidp-CloudService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            log("onHandleIntent");
            AppUtils.ConnectionType ctype = AppUtils.getConnectionType(this);
            // No sync flag is kept, so a sync requested while offline needs a new intent.
            if (AppUtils.ConnectionType.NotConnected == ctype) {
                log("ConnStatus.NotConnected");
                return;
            }

            if (intent.getBooleanExtra("ACTION_ACCOUNT_SYNC", false)) {
                try {
                    // Each step has its own catch, so a failed account sync still lets the app
                    // data sync run.
                    syncAccount();
                } catch (Exception ex) {
                    MyAppHost.get(getApplicationContext()).trackHandledException(ex);
                }
            }

            if (intent.getBooleanExtra("ACTION_APP_DATA_SYNC", false)) {
                try {
                    syncAppData();
                } catch (Exception ex) {
                    MyAppHost.get(getApplicationContext()).trackHandledException(ex);
                }
            }
        } catch (Exception ex) {
            MyAppHost.get(getApplicationContext()).trackHandledException(ex);
        }
    }

    private void syncAccount() {
        log("cloudSyncAccount");

        String accountEmail = AppManager.getPrefs().getAccountEmail();
        if (accountEmail.isEmpty()) {
            log("getUserAccountEmail().isEmpty()");
            return;
        }

        String userId = AppManager.getPrefs().getUid();
        UserModel model = null;

        // Registration runs when no uid is stored yet or the local account changed; both branches
        // make the same call, and otherwise model stays null.
        if (userId.isEmpty()) {
            AppDataClient client = new AppDataClient(getApplicationContext());
            model = client.register(accountEmail, AppManager.getPrefs().getPendingAccount());
        } else if (AppManager.getPrefs().isAccountLocalChanged()) {
            AppDataClient client = new AppDataClient(getApplicationContext());
            model = client.register(accountEmail, AppManager.getPrefs().getPendingAccount());
        }

        // A null model leaves the uid and the changed flag untouched, so the next account sync
        // tries the registration again.
        if (null != model) {
            AppManager.getPrefs().setUid(model.id);
            AppManager.getPrefs().setAccountLocalChanged(false);
        }
    }


    private void syncAppData() {
        AppManager.getPrefs().refreshAll();
    }

    private void log(String str) {
        AnalyticsHelper.logInfo(getApplicationContext(), "CloudService::" + str);
    }

}

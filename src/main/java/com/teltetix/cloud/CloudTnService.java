package com.teltetix.cloud;

import android.app.IntentService;
import android.content.Intent;

import com.teltetix.app.AppManager;
import com.teltetix.app.Events;
import com.teltetix.app.MyAppHost;
import com.teltetix.mapps.core.AppUtils;
import com.teltetix.mapps.common.AnalyticsHelper;

import de.greenrobot.event.EventBus;

/**
 * Caches thumbnails for the playlist ids in ACTION_YT_PL_TN_FETCH and then posts a MessageEvent
 * that carries the request id.
 */
public class CloudTnService extends IntentService {

    public CloudTnService() {
        super("vidp-CloudTnService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            AppUtils.ConnectionType ctype = AppUtils.getConnectionType(this);
            if (AppUtils.ConnectionType.NotConnected == ctype) {
                log("ConnStatus.NotConnected");
                return;
            }

            String playlistIds = intent.getStringExtra("ACTION_YT_PL_TN_FETCH");
            // Without those ids the intent does nothing. The event is posted only after
            // cachePlaylistThumbnails returns, so a failure sends no event. The requestId may be null.
            if (null != playlistIds) {
                String requestId = intent.getStringExtra("ACTION_YT_PL_TN_FETCH_REQID");
                try {
                    AppManager.getPrefs().cachePlaylistThumbnails(playlistIds);
                    EventBus.getDefault().post(new Events.MessageEvent(requestId));
                } catch (Exception ex) {
                    MyAppHost.get(getApplicationContext()).trackHandledException(ex);
                }
            }

        } catch (Exception ex) {
            MyAppHost.get(getApplicationContext()).trackHandledException(ex);
        }
    }

    private void log(String str) {
        AnalyticsHelper.logInfo(getApplicationContext(), "CloudTnService::" + str);
    }
}

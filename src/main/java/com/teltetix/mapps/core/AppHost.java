/*
 * Contract through which the core helpers reach the hosting app's context, identity, storage
 * paths, analytics and logging. AppUtils uses it for the application context and to report handled
 * exceptions. The two nested classes are plain holders returned by getDataFieldMap and
 * getPlaceholderIconResByTitle.
 */
package com.teltetix.mapps.core;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.util.HashMap;

public interface AppHost {
    String getUid();
    void setUid(String uid);
    Context getApplicationContext();

    RecoManager getRecoMgr();
    String getSupportEmail();
    String getDownloadSubFolder();
    File getDownloadPath();
    File createEmailSharePath();
    String getIconBaseURL(HashMap<String, Object> item);

    class DataFieldMap {
        public String key;
    }
    DataFieldMap getDataFieldMap();

    /**
     * Carries both a resource id and a bitmap field for a placeholder looked up by title.
     */
    class PlaceholderIcon {
        public int resId;
        public Bitmap bitmap;
    }

    PlaceholderIcon getPlaceholderIconResByTitle(String name);

    void setupAnalytics();

    AppLogger logr();

    void trkEvent(String cat, String action, String label, Long value, String utmParams);
    void trkTime(String category, Long timeMillis, String name, String label);
    void trackHandledException(Throwable th);

    void setUserAccountEmail(String email);
    String getFileProviderAuthority();
    boolean isKnownBadUrl(String href);
    Object trk();
}

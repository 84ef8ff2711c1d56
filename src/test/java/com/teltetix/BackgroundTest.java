package com.teltetix;

import android.content.Intent;

import com.teltetix.app.AppManager;
import com.teltetix.app.ContentUtils;
import com.teltetix.app.MyFirebaseMessagingService;
import com.teltetix.cloud.CloudService;
import com.teltetix.cloud.CloudTnService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackgroundTest extends AppTestBase {

    @Test
    public void appDataSyncFetchesAndCachesThenPushWithNewerVersionStartsSync() throws Exception {
        AppManager.AppPrefs prefs = store("PREVIEW1");
        prefs.syncData();
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(CloudService.class.getName(), sync.getComponent().getClassName());
        Robolectric.buildService(CloudService.class, sync).create().startCommand(0, 1);
        waitFor(() -> prefs.getAppData() != null);
        assertEquals("hello@bakery.example", prefs.getAppData().about.get("email"));
        assertEquals(3L, (long) prefs.getAppDataVersion());
        assertTrue(new File(app.getFilesDir(), "ad.json").length() > 0);

        push("3");
        assertEquals(3L, (long) prefs.getAppDataNewVersion());
        assertNull(shadowOf(app).getNextStartedService());
        push("4");
        assertEquals(4L, (long) prefs.getAppDataNewVersion());
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("ACTION_APP_DATA_SYNC", false));
    }

    @Test
    public void thumbnailServiceCachesPlaylistThumbnailsOnly() throws Exception {
        HashMap<String, Object> loaf = loadStore("PREVIEW1", "im1");
        loaf.remove("image_tn");
        loaf.put("eid", "SKU-loaf-01");
        ContentUtils.fetchCloudThumbnails(app, AppManager.getPrefs().getAppData().items, "R1");
        Intent fetch = shadowOf(app).getNextStartedService();
        assertEquals("PLsample01", fetch.getStringExtra("ACTION_YT_PL_TN_FETCH"));
        Robolectric.buildService(CloudTnService.class, fetch).create().startCommand(0, 1);
        waitFor(() -> AppManager.getPrefs().getCache().get("PLsample01") != null);
        assertEquals(backend.url() + "img/pl1_mq.jpg", AppManager.getPrefs().getCache().get("PLsample01"));
    }

    private void push(String dv) {
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent().putExtra("dv", dv)).create().startCommand(0, 1);
    }
}

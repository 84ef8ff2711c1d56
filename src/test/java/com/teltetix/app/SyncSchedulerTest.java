/*
 * Checks how AppPrefs reads store settings and when it schedules a data sync through CloudService.
 * The about helper, which other tests share, edits the about object of the cached ad.json file and
 * reloads it. Each sync case sets the data time and the announced version, then calls syncData. It
 * checks whether a service was started, and isSyncDue must agree with that.
 */
package com.teltetix.app;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teltetix.AppTestBase;
import com.teltetix.cloud.CloudService;
import com.teltetix.mapps.common.AppUtils;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SyncSchedulerTest extends AppTestBase {

    /** Rewrites settings in the cached app data (null removes one) and reloads it as a screen start does. */
    static void about(Context app, Object... kv) {
        // Each key is removed before it is re-added, so a null value leaves the key removed. Any
        // other value is written through Gson as JSON, which keeps numbers and strings distinct.
        JsonObject ad = JsonParser.parseString(AppUtils.readFile(app, "ad.json")).getAsJsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            ad.getAsJsonObject("about").remove((String) kv[i]);
            if (kv[i + 1] != null) ad.getAsJsonObject("about").add((String) kv[i], new Gson().toJsonTree(kv[i + 1]));
        }
        AppUtils.writeFile(app, "ad.json", ad.toString());
        // Stamping the data time as now keeps syncData from treating the rewritten file as stale,
        // so the call only reloads the cache.
        AppManager.getPrefs().setAppDataTime(System.currentTimeMillis() / 1000);
        AppManager.getPrefs().syncData();
    }

    @Test
    public void settingsComeFromTheStoreOrTheirDefaults() {
        AppManager.AppPrefs p = store("PREVIEW1");
        p.refreshAll();
        assertEquals(2, p.getColumnCount());
        assertEquals("$", p.getCurrency());
        assertEquals("hello@bakery.example", p.getSupportEmail());
        assertTrue(p.isSectionFooterEnabled() && p.isSectionHeaderEnabled() && p.isCartFeatureEnabled());
        assertTrue(p.isBackgroundSyncEnabled() && p.isImageFitEnabled() && p.isAutoPlayEnabled() && p.isCartFooterEnabled() && p.isCtEnabled());
        // A store without sign-in has no cloud session; DEMO1 below enables sign-in and does have
        // one.
        assertFalse(p.isSinEnabled());
        assertNull(p.getCloudSession());

        p.setEndpoint(backend.url() + "stores/DEMO1/");
        p.refreshAll();
        assertEquals(1, p.getColumnCount());
        assertFalse(p.isSectionFooterEnabled() || p.isCartFeatureEnabled());
        assertNull(p.getCoupon());
        assertTrue(p.isSinEnabled());
        assertNotNull(p.getCloudSession());

        // lm g gives two columns, and removing email falls back to a default support address. A
        // string "0" for sec_h leaves headers on, while the numbers 0 for bgs and 2 for sin turn
        // those features off.
        about(app, "lm", "g", "email", null, "sec_h", "0", "bgs", 0, "sin", 2);
        assertEquals(2, p.getColumnCount());
        assertEquals("contact@app.example", p.getSupportEmail());
        assertTrue(p.isSectionHeaderEnabled());
        assertFalse(p.isBackgroundSyncEnabled() || p.isSinEnabled());
        // An explicit c overrides the column count that lm set.
        about(app, "c", 3);
        assertEquals(3, p.getColumnCount());
    }

    @Test
    public void syncStartsWhenDataIsOldOrANewerVersionWasAnnounced() {
        AppManager.AppPrefs p = store("DEMO1");
        p.refreshAll();
        long now = System.currentTimeMillis() / 1000;
        // Data 30 seconds younger than 720 minutes is fresh, and data 30 seconds older is due. A
        // zero time is due, and an announced version of 4 is due where 3 is not.
        Object[][] cases = {{now - 720 * 60 + 30, 0L, false}, {now - 720 * 60 - 30, 0L, true}, {0L, 0L, true},
                {now, 3L, false}, {now, 4L, true}};
        for (Object[] c : cases) {
            p.setAppDataTime((Long) c[0]);
            p.setAppDataNewVersion((Long) c[1]);
            p.syncData();
            android.content.Intent sync = shadowOf(app).getNextStartedService();
            assertEquals(c[0] + "/" + c[1], c[2], sync != null);
            assertEquals(c[2], p.isSyncDue());
            if (sync != null) {
                assertEquals(CloudService.class.getName(), sync.getComponent().getClassName());
                assertTrue(sync.getBooleanExtra("ACTION_APP_DATA_SYNC", false));
            }
        }
        p.setAppDataNewVersion(0L);
        // A numeric dsmin of 2 makes data that is 150 seconds old due, but the string "2" does
        // not, so the value's JSON type decides whether the setting applies.
        about(app, "dsmin", 2);
        p.setAppDataTime(now - 150);
        assertTrue(p.isSyncDue());
        about(app, "dsmin", "2");
        p.setAppDataTime(now - 150);
        assertFalse(p.isSyncDue());
    }

    @Test
    public void failedFetchKeepsTheCachedStore() {
        AppManager.AppPrefs p = store("PREVIEW1");
        p.refreshAll();
        // A data time of 1 makes the cache stale, and the endpoint points at a store the backend
        // does not have.
        p.setAppDataTime(1L);
        p.setEndpoint(backend.url() + "stores/GONE/");
        try {
            p.refreshAll();
        } catch (RuntimeException e) {
            // CloudService catches and tracks it
        }
        // After the failed fetch, the cached coupon and about fields remain and the sync stays
        // due.
        p.syncData();
        assertEquals("SAVE10", p.getCoupon());
        assertEquals("1 Market Lane, Sampletown", p.getAppData().about.get("address"));
        assertTrue(p.isSyncDue());
    }
}

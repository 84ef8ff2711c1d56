/*
 * Tests background work against StubBackend: the app data sync through CloudService, with caching
 * to ad.json and a push-triggered resync by version; playlist thumbnail caching through
 * CloudTnService; and device account registration when a store opens. Started services only queue
 * their intents, so each test takes the queued intent and runs the service by hand.
 */
package com.teltetix;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.letuslife.R;

import com.teltetix.app.AppManager;
import com.teltetix.app.ContentUtils;
import com.teltetix.app.MyFirebaseMessagingService;
import com.teltetix.cloud.CloudService;
import com.teltetix.cloud.CloudTnService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.HashMap;

import stubs.backend.StubBackend;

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
        // startCommand with flags 0 and start id 1 runs the queued sync by hand.
        Robolectric.buildService(CloudService.class, sync).create().startCommand(0, 1);
        waitFor(() -> prefs.getAppData() != null);
        assertEquals("hello@bakery.example", prefs.getAppData().about.get("email"));
        assertEquals(3L, (long) prefs.getAppDataVersion());
        assertTrue(new File(app.getFilesDir(), "ad.json").length() > 0);

        // A push with the version already held records it but starts no sync; only a newer one, 4
        // over 3, starts a sync flagged ACTION_APP_DATA_SYNC.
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
        // With image_tn removed and an eid set, the item needs a fetched thumbnail, yet the fetch
        // intent carries PLsample01 rather than this eid.
        loaf.remove("image_tn");
        loaf.put("eid", "SKU-loaf-01");
        ContentUtils.fetchCloudThumbnails(app, AppManager.getPrefs().getAppData().items, "R1");
        Intent fetch = shadowOf(app).getNextStartedService();
        assertEquals("PLsample01", fetch.getStringExtra("ACTION_YT_PL_TN_FETCH"));
        Robolectric.buildService(CloudTnService.class, fetch).create().startCommand(0, 1);
        waitFor(() -> AppManager.getPrefs().getCache().get("PLsample01") != null);
        assertEquals(backend.url() + "img/pl1_mq.jpg", AppManager.getPrefs().getCache().get("PLsample01"));
    }

    @Test
    public void openingAStoreRegistersTheDeviceAccountWithTheBackend() throws Exception {
        openMain(chosen("PREVIEW1"));
        // With no device account, opening a store queues no account sync.
        assertNull(accountSync());
        shadowOf(AccountManager.get(app)).addAccount(new Account("Sam.Rower@Example.org", "com.google"));
        openMain(chosen("PREVIEW1"));
        Robolectric.buildService(CloudService.class, accountSync()).create().startCommand(0, 1);
        // The uid stays empty until the backend's answer has been stored.
        waitFor(() -> !AppManager.getPrefs().getUid().isEmpty());

        assertEquals(1, backend.posts().size());
        StubBackend.Post post = backend.posts().get(0);
        assertEquals("api-v1/users", post.path);
        JsonObject user = JsonParser.parseString(post.body).getAsJsonObject();
        // The posted address is lowercased, so it is compared in lowercase.
        assertEquals("sam.rower@example.org", user.get("email").getAsString());
        assertEquals("android", user.get("account_auth_provider").getAsString());
        // The stored uid equals the id in the backend's answer to the post.
        assertEquals(JsonParser.parseString(post.answer).getAsJsonObject().get("id").getAsString(), AppManager.getPrefs().getUid());
    }

    /** The screen the chooser starts for this code. */
    private Intent chosen(String code) {
        AppChooserActivity chooser = launch(AppChooserActivity.class, null);
        ((EditText) chooser.findViewById(R.id.appCode)).setText(code);
        chooser.findViewById(R.id.previewButton).performClick();
        return nextStarted();
    }

    /** The account sync the app asked CloudService for, if any. */
    private Intent accountSync() {
        // Drains the started-service queue, so intents before the match are used up; returns null
        // when none carries ACTION_ACCOUNT_SYNC.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getBooleanExtra("ACTION_ACCOUNT_SYNC", false)) return started;
        }
        return null;
    }

    private void push(String dv) {
        // The dv extra carries the new data version as a string.
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent().putExtra("dv", dv)).create().startCommand(0, 1);
    }
}

package com.teltetix;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.teltetix.app.AppManager;
import com.teltetix.mapps.common.AppHostBase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;

import de.greenrobot.event.EventBus;
import stubs.backend.StubBackend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test on a fresh app: the backend stand-in on 127.0.0.1, the endpoint settings pointed at it, and the
 * process-wide singletons (the app host with its AppManager, the default EventBus, the stand-ins' state) built anew on first use, as at
 * a process start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubBackend backend;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        setStatic(AppHostBase.class, "host", null);
        setStatic(EventBus.class, "defaultInstance", null);
        FirebaseAuth.setUserForTest(null);
        FirebaseMessaging.subscribedTopics.clear();
        FirebaseDatabase.getInstance().resetForTest();
        backend = StubBackend.start();
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_appch_endpoint", backend.url())
                .putString("pref_store_endpoint", backend.url() + "stores/")
                .putString("pref_yt_endpoint", backend.url())
                .commit();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Builds the app host as a first screen would, and opens the given store as the chooser does. */
    protected AppManager.AppPrefs store(String code) {
        AppHostBase.get(app);
        AppManager.AppPrefs prefs = AppManager.getPrefs();
        prefs.setEndpoint(backend.url() + "stores/" + code + "/");
        return prefs;
    }

    protected <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets background tasks and the main looper run until both are quiet. */
    protected void settle() {
        for (int i = 0; i < 8; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            sleep(40);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            sleep(25);
        }
        fail("condition not reached");
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}

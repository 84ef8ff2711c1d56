/*
 * Base for the Robolectric tests. Before each test it clears the static singletons and the
 * FileProvider cache, starts StubBackend and writes the endpoint preferences; after each test it
 * stops the backend. store and loadStore build the app host and point AppPrefs at one store, while
 * launch, settle and waitFor drive activities by idling the main looper between short sleeps.
 * lists, rows, names and row walk the view tree for ItemAdapter lists, draw renders the window,
 * and formScreen with submit runs a JsonFormActivity round trip.
 */
package com.teltetix;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.letuslife.R;
import com.teltetix.app.AppManager;
import com.teltetix.items.ItemAdapter;
import com.teltetix.mapps.common.AppHostBase;
import com.vijay.jsonwizard.activities.JsonFormActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
 * a process start. Also the helpers the tests share: opening screens and reading their lists and forms.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubBackend backend;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        // With host null, AppHostBase.get builds a new host and AppManager on its next call
        // instead of reusing the previous test's.
        setStatic(AppHostBase.class, "host", null);
        // EventBus.getDefault creates a new instance when this field is null, so subscribers from
        // earlier tests get no events.
        setStatic(EventBus.class, "defaultInstance", null);
        // Firebase test state starts over: no signed-in user, no topics and an empty database.
        FirebaseAuth.setUserForTest(null);
        FirebaseMessaging.subscribedTopics.clear();
        FirebaseDatabase.getInstance().resetForTest();
        // FileProvider keeps its roots (the files dir, new for each test) in a static cache
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The backend starts before the preferences are written because its url is part of each
        // value.
        backend = StubBackend.start();
        app = RuntimeEnvironment.getApplication();
        // pref_endpoint is not written here; store sets the store endpoint through AppPrefs.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_appch_endpoint", backend.url())
                .putString("pref_store_endpoint", backend.url() + "stores/")
                .putString("pref_yt_endpoint", backend.url())
                .putString("pref_cloud_endpoint", backend.url())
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
        // For a code X the endpoint becomes the backend url followed by stores/X/.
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
        // Eight rounds of idle and a 40 ms sleep, about 320 ms in all, give background threads
        // time to post their results back to the looper.
        for (int i = 0; i < 8; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            sleep(40);
        }
        // A final idle runs the callbacks posted during the last sleep.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 200 checks 25 ms apart, about 5 seconds, before the test fails; the looper is
        // idled before each check so posted results are seen.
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
            // The interrupt flag is set again so callers can still see it.
            Thread.currentThread().interrupt();
        }
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The target is null because the field is static, and setAccessible lets private fields
        // such as host be written.
        field.set(null, value);
    }

    /** Loads the store's app data as the background sync does and returns the item with this id. */
    protected HashMap<String, Object> loadStore(String code, String id) {
        store(code);
        // item reads AppData right after refreshAll returns, so refreshAll must have loaded it by
        // then.
        AppManager.getPrefs().refreshAll();
        return item(id);
    }

    protected static HashMap<String, Object> item(String id) {
        // Linear search by id in which the first match wins; no match throws an AssertionError
        // with the id as its message.
        for (HashMap<String, Object> item : AppManager.getPrefs().getAppData().items) {
            if (id.equals(item.get("id"))) return item;
        }
        throw new AssertionError(id);
    }

    protected MainActivity openMain(String code) throws Exception {
        store(code);
        return openMain(new Intent(app, MainActivity.class));
    }

    protected MainActivity openMain(Intent intent) throws Exception {
        final MainActivity main = launch(MainActivity.class, intent);
        // Either the content list existing or the connection error view showing counts as loaded.
        waitFor(() -> main.findViewById(R.id.recyclerViewContent) != null
                || main.findViewById(R.id.connectionErrorView).isShown());
        settle();
        return main;
    }

    /** Chooses a drawer entry and returns the screen or intent it started. */
    protected Intent drawer(MainActivity main, int id) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(id, 0);
        settle();
        // Returns null when the entry starts nothing.
        return nextStarted();
    }

    protected static List<RecyclerView> lists(View view, List<RecyclerView> found) {
        // Only RecyclerViews with an ItemAdapter are collected, and their children are not
        // searched; results are appended to found in tree order.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof ItemAdapter) {
            found.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** The rows of the item lists under root (items, section headers and footers). */
    protected static List<HashMap<String, Object>> rows(View root) {
        List<HashMap<String, Object>> rows = new ArrayList<>();
        for (RecyclerView list : lists(root, new ArrayList<>())) {
            ItemAdapter adapter = (ItemAdapter) list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // The rows of all lists are joined in list order.
                rows.add(adapter.getItem(i));
            }
        }
        return rows;
    }

    protected static List<Object> names(View root) {
        List<Object> names = new ArrayList<>();
        for (HashMap<String, Object> row : rows(root)) {
            // A row without a name adds null, so positions still match the rows.
            names.add(row.get("name"));
        }
        return names;
    }

    /** The screen's row for the item with this id, bound as the list binds it. */
    protected static View row(Activity activity, String id) {
        for (RecyclerView list : lists(activity.getWindow().getDecorView(), new ArrayList<>())) {
            ItemAdapter adapter = (ItemAdapter) list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (id.equals(adapter.getItem(i).get("id"))) {
                    // A new holder is created and bound instead of using a displayed one, so the
                    // row is available even when it is scrolled out of view.
                    RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                    adapter.bindViewHolder(holder, i);
                    return holder.itemView;
                }
            }
        }
        throw new AssertionError("no row " + id);
    }

    /** The screen laid out and drawn at 480x800 (pixels need native graphics). */
    protected static Bitmap draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force the 480x800 size whatever the device configuration is.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The form screen FormActivity started for its result. */
    protected JsonFormActivity formScreen(Activity form) throws Exception {
        // Waits until FormActivity has asked for a JsonFormActivity result; peek leaves the intent
        // queued for the get below.
        waitFor(() -> shadowOf(form).peekNextStartedActivityForResult() != null
                && shadowOf(form).peekNextStartedActivityForResult().intent.getComponent().getClassName().endsWith("JsonFormActivity"));
        return Robolectric.buildActivity(JsonFormActivity.class, shadowOf(form).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Types the values into the form screen, submits it and hands its result back to FormActivity. */
    protected static void submit(Activity form, Activity screen, String... keyValues) {
        // keyValues must alternate tag and value; for example, ("age", "30") sets the EditText
        // tagged age to 30.
        for (int i = 0; i < keyValues.length; i += 2) {
            ((EditText) screen.getWindow().getDecorView().findViewWithTag(keyValues[i])).setText(keyValues[i + 1]);
        }
        screen.getWindow().getDecorView().findViewWithTag("submit").performClick();
        // The result is handed over by hand because the two activities were built separately; the
        // screen's intent is used to match the original request.
        shadowOf(form).receiveResult(screen.getIntent(), Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    }
}

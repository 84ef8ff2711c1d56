/*
 * Robolectric run that starts StubBackend, points every endpoint preference at it, resolves the
 * launcher activity from the manifest and drives it through setup. show then waits for the
 * progress view to go away, prints the toolbar title, the visible texts and any open dialog, and
 * writes the window to a PNG through AppTestBase.draw. With the appcode system property set, it
 * also types that code, clicks preview and renders the screen that opens.
 */
package com.teltetix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubs.backend.StubBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): the backend stand-in on 127.0.0.1 with stubs/data, the settings pointed at it, and the
 * manifest's launcher activity run in Robolectric until its loading is done. Prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubBackend backend = StubBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        // commit writes the values synchronously, so they are stored before the launcher activity
        // reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_appch_endpoint", backend.url())
                .putString("pref_store_endpoint", backend.url() + "stores/")
                .putString("pref_yt_endpoint", backend.url())
                .putString("pref_cloud_endpoint", backend.url())
                .putString("pref_endpoint", backend.url() + "stores/PREVIEW1/")
                .commit();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Finds the activity that declares MAIN and LAUNCHER in this package; with no such
        // activity the result is null and the next line throws.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(app, launcher.activityInfo.name);
        // setup runs create, start, resume and visible, so the first screen is laid out before
        // show reads it.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        show(activity, launcher.activityInfo.name, "target/app-start.png");

        // Going on with the same settings: -Dappcode=PREVIEW1 enters that code and opens the store's main screen.
        String code = System.getProperty("appcode");
        if (code != null) {
            ((EditText) activity.findViewById(com.letuslife.R.id.appCode)).setText(code);
            activity.findViewById(com.letuslife.R.id.previewButton).performClick();
            // The click only queues the intent; the next activity is built here from it.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                System.out.println("no store opened for " + code);
            } else {
                Activity store = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                show(store, next.getComponent().getClassName(), "target/app-store.png");
            }
        }
        backend.stop();
    }

    /** Lets the screen's loading finish, then prints its toolbar title and visible texts and draws it to a PNG. */
    private static void show(Activity activity, String name, String pngPath) throws Exception {
        View progress = null;
        // Polls up to 100 times, about 5 seconds of sleeps, until the progress view exists and is
        // hidden; a screen that never has one uses all 100 rounds.
        for (int i = 0; i < 100 && (progress == null || progress.isShown()); i++) {
            shadowOf(activity.getMainLooper()).idle();
            progress = activity.findViewById(com.letuslife.R.id.progressView);
            Thread.sleep(50);
        }
        // One last idle runs whatever was still queued after the final check.
        shadowOf(activity.getMainLooper()).idle();

        System.out.println("== " + name);
        System.out.println("toolbar: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        print(activity.getWindow().getDecorView());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog is printed only while it is still showing.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        }

        Bitmap bitmap = AppTestBase.draw(activity);
        File png = new File(pngPath);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window drawn to " + png);
    }

    private static void print(View view) {
        // A hidden view is skipped along with all its children, because isShown is false for any
        // view under a hidden parent.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("field: [" + ((EditText) view).getText() + "] hint: " + ((EditText) view).getHint());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

/*
 * Checks the settings, about and support screens opened from the main screen's drawer, for a store
 * without sign-in (PREVIEW1) and a store with it (DEMO1). Screens are started from the intents the
 * drawer returns. The text helper reads a view only when it is visible, so a null result asserts
 * that the field is hidden. The support test follows a dialog choice into the chooser intent, then
 * inspects the wrapped mail intent and its attachment.
 */
package com.teltetix;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.letuslife.R;
import com.teltetix.fetched.SettingsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsAboutSupportTest extends AppTestBase {

    /**
     * Starts SettingsActivity from the drawer's settings intent and finds the preference fragment
     * by its class-name tag.
     */
    private PreferenceFragment openSettings(MainActivity main) {
        SettingsActivity settings = launch(SettingsActivity.class, drawer(main, R.id.action_settings));
        return (PreferenceFragment) settings.getFragmentManager().findFragmentByTag(SettingsFragment.class.getName());
    }

    private static String text(android.app.Activity a, int id) {
        View v = a.findViewById(id);
        // Returns null for a view that is not visible, so one call lets assertNull check hiding
        // and assertEquals check content.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    @Test
    public void settingsShowVersionAndHideAccountWithoutSignIn() throws Exception {
        // Built with an ActivityController rather than launch, so the test can later pause and
        // stop this same screen.
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class, drawer(openMain("PREVIEW1"), R.id.action_settings)).setup();
        settle();
        PreferenceFragment prefs = (PreferenceFragment) screen.get().getFragmentManager().findFragmentByTag(SettingsFragment.class.getName());
        // The version summary is filled in, and the account entry is absent because this store
        // does not use sign-in.
        assertEquals("1.0.1", prefs.findPreference("pref_version").getSummary());
        assertNull(prefs.findPreference("pref_account"));

        // preference taps reach the screen while it is started, and no longer once it stops
        assertSame(prefs, ReflectionHelpers.getField(prefs.getPreferenceManager(), "mOnPreferenceTreeClickListener"));
        screen.pause().stop();
        assertNull(ReflectionHelpers.getField(prefs.getPreferenceManager(), "mOnPreferenceTreeClickListener"));
    }

    @Test
    public void signInStoreShowsAccountEntryAndOnlyItsAboutFields() throws Exception {
        MainActivity main = openMain("DEMO1");
        PreferenceFragment prefs = openSettings(main);
        // A sign-in store shows the account entry with its unset summary while nobody is signed
        // in.
        assertEquals(app.getString(R.string.pref_account_unset_summary), prefs.findPreference("pref_account").getSummary());

        AboutActivity about = launch(AboutActivity.class, drawer(main, R.id.action_about));
        assertEquals("7 Kiln Road, Sampletown", text(about, R.id.address));
        // Fields this store leaves out are hidden rather than shown empty, so text returns null
        // for them.
        assertNull(text(about, R.id.phone));
        assertNull(text(about, R.id.aaPow));
    }

    @Test
    public void aboutShowsStoreFieldsAndOpensBundledLicences() throws Exception {
        AboutActivity about = launch(AboutActivity.class, drawer(openMain("PREVIEW1"), R.id.action_about));
        assertEquals("1 Market Lane, Sampletown", text(about, R.id.address));
        assertEquals("+1 555 0100", text(about, R.id.phone));
        assertEquals(backend.url() + "pages/privacy", text(about, R.id.privacyLink));
        assertEquals("Videos are provided by YouTube.", text(about, R.id.ytTermsLink));
        assertEquals("Built with appmaker", text(about, R.id.aaPow));

        // The licence button starts AttributionActivity, which is launched here from the recorded
        // intent so the test can see what its WebView loaded.
        about.findViewById(R.id.licenceButton).performClick();
        AttributionActivity licences = launch(AttributionActivity.class, nextStarted());
        String url = shadowOf((WebView) licences.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/attribution.html", url);
        // Reads the whole asset as one token: the \A delimiter matches only at the start of input,
        // so next returns the full stream.
        try (InputStream in = app.getAssets().open("attribution.html")) {
            assertTrue(new Scanner(in).useDelimiter("\\A").next().contains("Open-source licences"));
        }
    }

    @Test
    public void supportChoicesStartEmailWithAndWithoutTheLog() throws Exception {
        MainActivity main = openMain("PREVIEW1");

        // Choice 0 sends the report with the log attached. The chooser wraps a SENDTO mail intent
        // whose stream is a FileProvider content URI for log.txt under email_share.
        Intent report = support(main, 0);
        Intent mail = report.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:hello@bakery.example?"));
        Uri log = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.letuslife.fileprovider/email_share/log.txt", log.toString());
        // The shared file is written to the app's files directory and holds device details such as
        // an SDK_INT line.
        assertTrue(new String(Files.readAllBytes(new File(app.getFilesDir(), "email_share/log.txt").toPath())).contains("SDK_INT:"));

        // Choice 1 starts the same mail with no attachment.
        mail = support(main, 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getDataString().startsWith("mailto:hello@bakery.example?"));
        assertNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
        // a well-formed mailto: the body's spaces and line breaks are encoded
        assertTrue(new URI(mail.getDataString()).getSchemeSpecificPart().contains("\nPlease write your note above this.\n"));
    }

    /** Opens the drawer's support dialog and picks the given choice; returns the started chooser. */
    private Intent support(MainActivity main, int choice) {
        // The feedback drawer entry starts no activity and opens a dialog instead, which is then
        // found as the latest AlertDialog.
        assertNull(drawer(main, R.id.action_feedback));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        shadowOf(dialog).clickOnItem(choice);
        Intent chooser = nextStarted();
        // Every choice must go through a chooser, and its EXTRA_INTENT is the mail intent that the
        // caller inspects.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser;
    }
}

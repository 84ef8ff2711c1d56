/*
 * Drives the store chooser screen. A known preview code loads that store's settings into the prefs
 * and starts the main screen, while an unknown code shows a toast and starts nothing.
 */
package com.teltetix;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.letuslife.R;
import com.teltetix.app.AppManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ChooserTest extends AppTestBase {

    @Test
    public void previewCodeOpensThatStore() {
        AppChooserActivity chooser = launch(AppChooserActivity.class, null);
        assertEquals("Welcome to the sample app gallery", ((TextView) chooser.findViewById(R.id.about_aa1)).getText().toString());
        assertEquals("Or open one of the demo apps", ((TextView) chooser.findViewById(R.id.about_aa3)).getText().toString());

        ((EditText) chooser.findViewById(R.id.appCode)).setText("PREVIEW1");
        // The preview button reads the code from the text field and looks up the store it names.
        chooser.findViewById(R.id.previewButton).performClick();

        Intent started = nextStarted();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The prefs now hold the chosen store's name, theme, logo and endpoint. The endpoint is
        // the backend URL plus "stores/PREVIEW1/".
        AppManager.AppPrefs prefs = AppManager.getPrefs();
        assertEquals("Corner Bakery", prefs.getAppName());
        assertEquals(R.style.AppThemeTeal1, prefs.getTheme());
        assertEquals("ic_logo_white", prefs.getLogoName());
        assertEquals(backend.url() + "stores/PREVIEW1/", prefs.getEndpoint());
    }

    @Test
    public void unknownCodeShowsToastAndStartsNothing() {
        AppChooserActivity chooser = launch(AppChooserActivity.class, null);
        ((EditText) chooser.findViewById(R.id.appCode)).setText("NOPE");
        chooser.findViewById(R.id.previewButton).performClick();

        // The invalid-code toast is the only reaction; nextStarted returning null proves no
        // activity was started.
        assertEquals(chooser.getString(R.string.aa_productCodeInvalid), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }
}

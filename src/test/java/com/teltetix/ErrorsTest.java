/*
 * Covers two failure paths. When the first fetch fails, a connection error view appears, and
 * tapping it restarts the main screen. When a store lookup fails, an error dialog appears whose
 * contact button shares a report while the close button finishes the activity.
 */
package com.teltetix;

import android.app.AlertDialog;
import android.content.Intent;

import com.letuslife.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ErrorsTest extends AppTestBase {

    @Test
    public void failedFetchShowsConnectionErrorAndRetryLoadsAgain() throws Exception {
        // Stopping the backend before the main screen opens makes its data fetch fail.
        backend.stop();
        MainActivity main = openMain("PREVIEW1");
        assertTrue(main.findViewById(R.id.connectionErrorView).isShown());
        // The content list is never created when the fetch fails.
        assertNull(main.findViewById(R.id.recyclerViewContent));

        // A fresh backend is started and the store served again, since the earlier backend was
        // stopped.
        backend = StubBackend.start();
        store("PREVIEW1");
        main.findViewById(R.id.connectionErrorView).performClick();
        // Tapping the error view finishes this activity and starts a new one, which is launched
        // from the started intent.
        assertTrue(main.isFinishing());
        MainActivity retried = openMain(nextStarted());
        assertNotNull(retried.findViewById(R.id.indicator));
    }

    @Test
    public void errorDialogContactUsReportsAndCloseRunsTheCallback() throws Exception {
        // An unknown store code makes the lookup fail, which shows the error dialog.
        store("NOSUCHSTORE");
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The message is the lookup error and the report prompt joined by a blank line.
        assertEquals(app.getString(R.string.lookupError) + "\n\n" + app.getString(R.string.reportToUsError),
                org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());

        // Contact us starts a chooser whose inner intent carries an attached stream, while the
        // dialog stays open and the activity keeps running.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertNotNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(dialog.isShowing());
        assertFalse(main.isFinishing());

        // The negative button runs the close callback, which finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(main.isFinishing());
    }
}

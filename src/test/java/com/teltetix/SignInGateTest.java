/*
 * Checks the sign-in gate of a store that requires sign-in. Tapping a guarded item starts the
 * sign-in flow for a result, cancelling it records a skip time, and once a skip is recorded the
 * same tap opens the item. It also checks that a result delivered to a newly launched main screen
 * is still handled.
 */
package com.teltetix;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.letuslife.R;
import com.teltetix.app.AppManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInGateTest extends AppTestBase {

    @Test
    public void deniedItemStartsSignInAndCancelRecordsSkip() throws Exception {
        store("DEMO1");
        MainActivity main = launch(MainActivity.class, null);
        waitFor(() -> lists(main.getWindow().getDecorView(), new ArrayList<>()).size() == 1);

        row(main, "d1").performClick();
        settle();
        Intent signIn = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals("com.firebase.ui.auth.SIGN_IN", signIn.getAction());
        // No skip is recorded before the first cancel, which is why the gate starts sign-in.
        assertEquals(0L, (long) AppManager.getPrefs().getSkipTimestamp());

        long now = System.currentTimeMillis() / 1000;
        shadowOf(main).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        // The skip time is stored in seconds, and a two-second margin covers the time taken to
        // deliver the result.
        assertTrue(Math.abs(AppManager.getPrefs().getSkipTimestamp() - now) <= 2);

        row(main, "d1").performClick();
        settle();
        // With a skip recorded, the same row now opens the article screen instead of sign-in.
        assertEquals(ArticleItemActivity.class.getName(), shadowOf(main).peekNextStartedActivityForResult().intent.getComponent().getClassName());

        // a screen recreated while sign-in was open still takes the result
        MainActivity recreated = launch(MainActivity.class, null);
        FirebaseAuth.setUserForTest(new FirebaseUser("u1", "ann@clay.example", "Ann", null));
        // Delivers a successful result directly to the new screen with a test user set; the
        // success toast shows that the new screen handled it.
        recreated.onActivityResult(12345, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.signInSuccess), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Checks a booking form end to end. The signed-in user prefills the fields, a submission goes both
 * to the backend and to the realtime database, and the next opening of the form prefills from the
 * last submission. It also checks that a form whose config cannot be loaded shows a lookup error.
 * Fields are found by their view tag, which equals the field key.
 */
package com.teltetix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.letuslife.R;
import com.vijay.jsonwizard.activities.JsonFormActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import stubs.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FormTest extends AppTestBase {

    @Test
    public void bookingGoesToBackendAndRealtimeDatabaseAndPrefillsNextTime() throws Exception {
        // The test user supplies the name and email that prefill the empty form.
        FirebaseAuth.setUserForTest(new FirebaseUser("u1", "ann@clay.example", "Ann Clay", null));
        HashMap<String, Object> booking = loadStore("DEMO1", "d2");
        // The slug passed to the form is the booking item's eid.
        Intent open = new Intent(app, FormActivity.class).putExtra("SELECTED_ITEM", booking).putExtra("SELECTED_SLUG", (String) booking.get("eid"));

        FormActivity form = launch(FormActivity.class, open);
        JsonFormActivity screen = formScreen(form);
        assertEquals("Ann Clay", field(screen, "name"));
        assertEquals("ann@clay.example", field(screen, "email"));
        // The arguments after the screen are key and value pairs entered before submitting.
        submit(form, screen, "name", "Ann B", "date", "May 2");
        waitFor(() -> backend.posts().size() == 1);

        StubBackend.Post post = backend.posts().get(0);
        assertEquals("submissions/booking/d2", post.path);
        assertTrue(post.body, post.body.contains("\"name\":\"Ann B\"") && post.body.contains("\"date\":\"May 2\"") && post.body.contains("\"id\":\"d2\""));
        // The database copy sits under bookings, then the user id, then the item id. It keeps the
        // user's email beside the typed fields and adds a Long modifiedAt.
        Map<?, ?> stored = (Map<?, ?>) FirebaseDatabase.getInstance().getValueForTest("bookings/u1/d2");
        assertEquals("Ann B", stored.get("name"));
        assertEquals("ann@clay.example", stored.get("email"));
        assertTrue(stored.get("modifiedAt") instanceof Long);
        waitFor(() -> "Booked, see you at the studio.".equals(((TextView) form.findViewById(R.id.info)).getText().toString()));

        // The same intent now prefills "Ann B" from the stored booking instead of the account name
        // "Ann Clay".
        FormActivity again = launch(FormActivity.class, open);
        assertEquals("Ann B", field(formScreen(again), "name"));
    }

    @Test
    public void formWithoutConfigShowsLookupError() {
        store("PREVIEW1");
        // The slug points at a form address with no config behind it, which must end in the lookup
        // error dialog.
        launch(FormActivity.class, new Intent(app, FormActivity.class).putExtra("SELECTED_ITEM", new HashMap<String, Object>())
                .putExtra("SELECTED_SLUG", backend.url() + "stores/PREVIEW1/forms/noconfig"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("This content could not be shown."));
    }

    private static String field(Activity screen, String key) {
        return ((EditText) screen.getWindow().getDecorView().findViewWithTag(key)).getText().toString();
    }
}

/*
 * Tests how a form's "aa" config chooses where a submission goes: an rtd path in the realtime
 * database and a cld URL to post to, with the $gid, $uid and $id placeholders and {{backend}}.
 * open writes a one-field form to a temporary folder served by a second stub backend and opens it
 * through ItemFilter.openForm. It returns the intent FormActivity started next, or null when a
 * dialog appeared instead. startStore must run first, because open needs the forms backend.
 */
package com.teltetix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.letuslife.R;
import com.teltetix.app.ItemFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import stubs.backend.StubBackend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FormConfigTest extends AppTestBase {
    /**
     * JUnit removes this folder after each test, so the served files never carry over between
     * tests.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    /**
     * A second backend serving files from the temporary folder, so a file name maps directly to a
     * URL.
     */
    private StubBackend forms;
    /**
     * Set by each call to open, so the assertions can read the latest form's dialogs and results.
     */
    private FormActivity form;

    /** Serves a one-field form with the given "aa" config and opens it for an item with the given id. */
    private Intent open(String aa, String id) throws Exception {
        // A fresh temporary name per call gives every case its own URL within one test.
        File f = File.createTempFile("form", ".json", dir.getRoot());
        // For example, aa "{}" serves {"s":{"fields":[{"key":"name"}]},"aa":{}}.
        Files.write(f.toPath(), ("{\"s\":{\"fields\":[{\"key\":\"name\"}]},\"aa\":" + aa + "}").getBytes());
        HashMap<String, Object> item = new HashMap<>();
        item.put("id", id);
        ItemFilter.openForm(app, item, forms.url() + f.getName(), null);
        // The dialog shown before launch is recorded so the wait can tell a new error dialog from
        // one left by an earlier case.
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        form = launch(FormActivity.class, nextStarted());
        // The form either starts its editing screen or shows an error dialog, and the wait ends on
        // whichever happens first.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != before);
        // Taking the next started activity consumes it, and null means the form stopped at an
        // error.
        return shadowOf(form).getNextStartedActivity();
    }

    private void startStore() throws Exception {
        store("DEMO1").refreshAll();
        forms = StubBackend.start(dir.getRoot());
    }

    @Test
    public void placeholdersResolveFromGroupUserAndFormId() throws Exception {
        startStore();
        FirebaseAuth.setUserForTest(new FirebaseUser("u1", "ann@shop", "Ann", null));
        com.teltetix.app.AppManager.getPrefs().syncData();
        // The user's email maps to group G1, which $gid resolves from.
        FirebaseDatabase.getInstance().getReference().child("groups_by_user").child("ann@shop")
                .updateChildren(Collections.<String, Object>singletonMap("G1", true), null);

        // With the form id F9, rtd "g/$gid/$uid/$id" resolves to g/G1/u1/F9 and cld posts to
        // sub/F9. $id takes the config's id rather than the item id d2.
        Intent started = open("{\"dst\":{\"id\":\"F9\",\"rtd\":\"g/$gid/$uid/$id\",\"cld\":\"{{backend}}/sub/$id\"}}", "d2");
        // This stands in for the editing screen returning the filled form as JSON.
        shadowOf(form).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("json", "{\"s\":{\"fields\":[{\"key\":\"name\",\"value\":\"Ann\"}]}}"));
        waitFor(() -> forms.posts().size() == 1);
        forms.stop();
        assertEquals("sub/F9", forms.posts().get(0).path);
        assertTrue(forms.posts().get(0).body.contains("\"id\":\"F9\""));
        assertEquals("Ann", ((Map<?, ?>) FirebaseDatabase.getInstance().getValueForTest("g/G1/u1/F9")).get("name"));
    }

    @Test
    public void missingDestinationOrUnresolvedPlaceholderShowsLookupError() throws Exception {
        startStore();
        // The cases are: no dst at all; both destinations empty; $uid or $gid with no user or
        // group set in this test; and $id with a null item id and no dst id.
        String[][] cases = {{"{}", "d2"}, {"{\"dst\":{\"rtd\":\"\",\"cld\":\"\"}}", "d2"},
                {"{\"dst\":{\"rtd\":\"b/$uid\"}}", "d2"}, {"{\"dst\":{\"rtd\":\"b/$gid\"}}", "d2"},
                {"{\"dst\":{\"cld\":\"x/$id\"}}", null}};
        for (String[] c : cases) {
            // Each case stops before the editing screen and shows a dialog that begins with the
            // lookup error.
            assertNull(c[0], open(c[0], c[1]));
            assertTrue(c[0], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                    .startsWith(form.getString(R.string.lookupError)));
        }
        // An empty rtd next to a resolvable cld is accepted, so one usable destination is enough.
        assertNotNull(open("{\"dst\":{\"rtd\":\"\",\"cld\":\"x/$id\"}}", "d2"));
        forms.stop();
    }
}

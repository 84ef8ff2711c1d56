/*
 * Checks that group progress stored in the realtime database before the main screen opens shows on
 * its rows. It also checks that later writes to the same group update both the cached cloud
 * session and the rows. Data is seeded through the Firebase test references, the screen is
 * launched, and after settle the status indicators of items d1, d3 and d4 are read.
 */
package com.teltetix;

import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.letuslife.R;
import com.teltetix.app.AppManager;
import com.teltetix.cloud.FirebaseSync;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;

public class SyncTest extends AppTestBase {

    @Test
    public void groupItemsDoneBeforeOpenMarkTheirRowsAndLaterChangesFollow() throws Exception {
        FirebaseAuth.setUserForTest(new FirebaseUser("u1", "Ann@clay.example", "Ann Clay", null));
        store("DEMO1");
        DatabaseReference db = FirebaseDatabase.getInstance().getReference();
        // The groups_by_user key is the signed-in email lowercased, with its dot written as a
        // comma, and it lists the user in both g1 and g2.
        db.child("groups_by_user").child("ann@clay,example").updateChildren(map("g1", true, "g2", true), null);
        // Only g1 has progress before launch, so the session selects g1 and holds its one item.
        db.child("groups").child("g1").child("udata").updateChildren(map("items", map("d4", map("progress", 100))), null);
        MainActivity main = launch(MainActivity.class, null);
        waitFor(() -> lists(main.getWindow().getDecorView(), new ArrayList<>()).size() == 1);

        // the group's snapshot comes after the user's, so it is what the session holds right after open
        FirebaseSync.SyncState session = AppManager.getPrefs().getCloudSession();
        assertEquals("g1", session.selectedKey);
        assertEquals(1, session.items.size());
        assertEquals(View.VISIBLE, row(main, "d4").findViewById(R.id.statusIndicator).getVisibility());

        db.child("groups").child("g2").child("udata").updateChildren(map("items", map("d1", map("progress", 100))), null);
        // g1 now holds d4 and d3, which makes two session items. d3's string "40" does not mark it
        // done, and d1's progress in g2 shows nothing because the session still follows g1.
        db.child("groups").child("g1").child("udata").updateChildren(map("items", map("d4", map("progress", 100), "d3", map("progress", "40"))), null);
        settle();
        assertEquals(2, AppManager.getPrefs().getCloudSession().items.size());
        assertEquals(View.VISIBLE, row(main, "d4").findViewById(R.id.statusIndicator).getVisibility());
        assertEquals(View.GONE, row(main, "d3").findViewById(R.id.statusIndicator).getVisibility());
        assertEquals(View.GONE, row(main, "d1").findViewById(R.id.statusIndicator).getVisibility());
    }

    /**
     * Builds a map from alternating key and value arguments, casting each key to String.
     */
    private static HashMap<String, Object> map(Object... kv) {
        HashMap<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}

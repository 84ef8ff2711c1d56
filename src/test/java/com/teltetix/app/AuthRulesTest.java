/*
 * Checks AuthManager's access rules against the store's sign-in settings, which the tests rewrite
 * in the cached app data through SyncSchedulerTest.about. The allowed helper turns the three
 * access levels into a string of plus and minus signs, so each case states the whole result at
 * once. The tests also cover the dialog and denied view shown when access fails, how a loaded
 * group lifts a write restriction, and the sign-in provider order read through reflection.
 */
package com.teltetix.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.letuslife.R;
import com.teltetix.AppTestBase;
import com.teltetix.BaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AuthRulesTest extends AppTestBase {

    /** "+" or "-" for viewListing, viewItem, write. */
    private static String allowed() {
        // Iterates AccessLevel in declaration order, so each character's position follows that
        // enum's order.
        String s = "";
        for (AuthManager.AccessLevel level : AuthManager.AccessLevel.values()) {
            s += AuthManager.isAccessAllowed(level) ? "+" : "-";
        }
        return s;
    }

    @Test
    public void accessLevelsFollowTheStoreSignInSettings() {
        store("DEMO1").refreshAll();
        // DEMO1's defaults allow listings only.
        assertEquals("+--", allowed());
        // Each case is sin_prot, sin_mode and the expected string. For example, w with s allows
        // listings and items but not writes, while mode ws denies everything because no group is
        // loaded.
        String[][] cases = {{"l", "s", "---"}, {"w", "s", "++-"}, {"", "s", "---"}, {"x", "s", "+++"},
                {"w", "ws", "---"}};
        for (String[] c : cases) {
            SyncSchedulerTest.about(app, "sin_prot", c[0], "sin_mode", c[1]);
            assertEquals(c[0] + "/" + c[1], c[2], allowed());
        }
        // A recorded skip time lets a signed-out user past the l/s gate and gives +++. An empty
        // mode still denies everything, and sin 0 turns the gate off entirely.
        AppManager.getPrefs().setSkipTimestamp(5L);
        SyncSchedulerTest.about(app, "sin_prot", "l", "sin_mode", "s");
        assertEquals("+++", allowed());
        SyncSchedulerTest.about(app, "sin_mode", "");
        assertEquals("---", allowed());
        SyncSchedulerTest.about(app, "sin", 0);
        assertEquals("+++", allowed());
    }

    @Test
    public void writeRestrictedStoreNeedsALoadedGroup() {
        store("DEMO1").refreshAll();
        SyncSchedulerTest.about(app, "sin_mode", "w");
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // nobody signed in: listings are not denied, but there is no group, so sign-in is asked for
        assertFalse(AuthManager.checkAccess(activity, AuthManager.AccessLevel.viewListing, null));
        assertEquals(activity.getString(R.string.accessDenied), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        FirebaseAuth.setUserForTest(new FirebaseUser("u1", "ann@shop", "Ann", null));
        SyncSchedulerTest.about(app, "sin_mode", "w");
        assertEquals("---", allowed());
        // A signed-in user without a group gets the dialog naming their email, and no screen is
        // started.
        assertFalse(AuthManager.checkAccess(activity, AuthManager.AccessLevel.viewItem, null));
        assertEquals(activity.getString(R.string.accessDeniedForEmailDialog, "ann@shop"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        TextView text = AuthManager.createAccessDeniedView(activity, LayoutInflater.from(activity), null, null)
                .findViewById(R.id.accessDeniedText);
        assertEquals(activity.getString(R.string.accessDeniedForEmail, "ann@shop"), text.getText().toString());

        // Adding the user to group G1 in the database and idling the looper loads the group, which
        // grants all three levels.
        FirebaseDatabase.getInstance().getReference().child("groups_by_user").child("ann@shop")
                .updateChildren(Collections.<String, Object>singletonMap("G1", true), null);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("+++", allowed());
        assertTrue(AuthManager.checkAccess(activity, AuthManager.AccessLevel.write, null));

        // without the realtime database no group can load
        SyncSchedulerTest.about(app, "rtd", 0);
        // With rtd set to 0 no group can load, so even the signed-in user is denied every level
        // again.
        assertEquals("---", allowed());
    }

    @Test
    public void signInOffersTheStoreProvidersInFixedOrder() throws Exception {
        store("DEMO1").refreshAll();
        // getSignInProviders is private, so it is reached by reflection and called on a fresh
        // AuthManager.
        Method providers = AuthManager.class.getDeclaredMethod("getSignInProviders");
        providers.setAccessible(true);
        assertEquals("[google, email]", providers.invoke(new AuthManager()).toString());
        // Each sin_prov code yields the provider list shown, in that order, and an unknown or
        // empty value falls back to google alone.
        String[][] cases = {{"fg", "[google, facebook]"}, {"fe", "[email, facebook]"}, {"x", "[google]"}, {"", "[google]"}};
        for (String[] c : cases) {
            SyncSchedulerTest.about(app, "sin_prov", c[0]);
            assertEquals(c[0], c[1], providers.invoke(new AuthManager()).toString());
        }
    }
}

/*
 * Checks the main screen's drawer and audience choice. Each drawer entry starts the screen or
 * intent it names, and switching stores finishes the main screen. Saving a new audience changes
 * the stored selection and the messaging topics, then rebuilds the main screen so it shows only
 * matching items.
 */
package com.teltetix;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.letuslife.R;
import com.teltetix.app.AppManager;
import com.teltetix.fetched.AudienceDialogFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigationTest extends AppTestBase {

    @Test
    public void drawerEntriesOpenTheScreensTheyName() throws Exception {
        MainActivity main = openMain("PREVIEW1");

        // drawer picks an entry and returns the intent it started.
        assertEquals(CartActivity.class.getName(), drawer(main, R.id.action_cart).getComponent().getClassName());
        assertEquals(CouponsActivity.class.getName(), drawer(main, R.id.action_coupons).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), drawer(main, R.id.action_about).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), drawer(main, R.id.action_settings).getComponent().getClassName());

        Intent share = drawer(main, R.id.action_share_app);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Sharing sends text ending in the store listing path, and rating opens the market URI for
        // the same package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.letuslife"));
        assertEquals("market://details?id=com.letuslife", drawer(main, R.id.action_thumbsup).getDataString());

        assertFalse(main.isFinishing());
        // Only the switch-app entry finishes the main screen as well as starting the chooser.
        assertEquals(AppChooserActivity.class.getName(), drawer(main, R.id.action_switch_app).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void audienceChoiceIsStoredSubscribedAndFiltersTheMainScreen() throws Exception {
        MainActivity main = openMain("PREVIEW1");
        // With every audience selected, both topics are subscribed when the main screen opens.
        assertTrue(FirebaseMessaging.subscribedTopics.containsAll(Arrays.asList("kids", "adults")));

        shadowOf(main).clickMenuItem(R.id.action_audience);
        settle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        assertTrue(list.isItemChecked(0) && list.isItemChecked(1));
        shadowOf(dialog).clickOnItem(0);
        shadowOf(dialog).clickOnItem(1);
        // Unchecking both audiences disables OK, so an empty selection can never be saved.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        shadowOf(dialog).clickOnItem(1);
        // Checking adults again enables OK.
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();

        assertEquals(Collections.singleton("adults"), AppManager.getPrefs().getSelectedAudience());
        assertTrue(FirebaseMessaging.subscribedTopics.contains("adults"));
        // Saving subscribes only the chosen topic and drops kids.
        assertFalse(FirebaseMessaging.subscribedTopics.contains("kids"));
        // Saving also finishes and restarts the main screen, and the rebuilt one is launched from
        // the started intent.
        assertTrue(main.isFinishing());
        MainActivity rebuilt = openMain(nextStarted());
        List<Object> menu = names(((android.support.v4.view.ViewPager) rebuilt.findViewById(R.id.pager)).getChildAt(0));
        // Items for adults or for everyone stay, while the sourdough starter entry disappears.
        assertTrue(menu.contains("Country loaf"));
        assertFalse(menu.contains("Baking basics: Sourdough starter"));
        assertTrue(menu.contains("Oven tour"));

        // the same dialog shown again lists each audience once
        AudienceDialogFragment choice = new AudienceDialogFragment();
        // Showing the same fragment twice checks that each audience is listed once each time, not
        // added again on every show.
        for (int shown = 0; shown < 2; shown++) {
            choice.show(rebuilt.getFragmentManager(), "audience");
            settle();
            assertEquals(2, ((AlertDialog) choice.getDialog()).getListView().getCount());
            choice.dismiss();
            settle();
        }
    }
}

/*
 * Drives a preview store's main screen under Robolectric and checks where a tap on each kind of
 * grid item leads: to a new screen that carries the item, to an external view or dial intent, or
 * only to a toast. Every tap goes through the private tap helper. It clicks the row, runs the main
 * looper and takes the next started intent, so the checks must read intents in the same order the
 * taps were made.
 */
package com.teltetix;

import android.app.Activity;
import android.content.Intent;

import com.teltetix.app.ItemFilter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

public class OpenItemsTest extends AppTestBase {

    @Test
    public void tapOnEachItemTypeOpensItsScreenOrIntent() throws Exception {
        store("PREVIEW1");
        MainActivity main = launch(MainActivity.class, null);
        // Waits until both lists exist in the view tree, so every row looked up below has already
        // been bound.
        waitFor(() -> lists(main.getWindow().getDecorView(), new ArrayList<>()).size() == 2);

        // Each pair is an item id and the screen class it must open; the started intent carries
        // the item's map as SELECTED_ITEM with that same id.
        String[][] pages = {{"v1", "VideoItemActivity"}, {"gv1", "GenericVideoItemActivity"},
                {"im1", "ImageItemActivity"}, {"ar1", "ArticleItemActivity"}, {"ch1", "ChapterItemActivity"}};
        for (String[] page : pages) {
            Intent started = tap(main, page[0]);
            assertEquals("com.teltetix." + page[1], started.getComponent().getClassName());
            assertEquals(page[0], ((HashMap) started.getSerializableExtra("SELECTED_ITEM")).get("id"));
        }
        // Web and form items pass an absolute URL as SELECTED_SLUG, and a form key resolves under
        // this store's endpoint, so contact becomes stores/PREVIEW1/forms/contact.
        Intent web = tap(main, "wb1");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(backend.url() + "pages/hours", web.getStringExtra("SELECTED_SLUG"));
        Intent form = tap(main, "fm1");
        assertEquals(FormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(backend.url() + "stores/PREVIEW1/forms/contact", form.getStringExtra("SELECTED_SLUG"));
        Intent cat = tap(main, "ct1");
        assertEquals(CatActivity.class.getName(), cat.getComponent().getClassName());
        assertEquals("cakes", ((HashMap) cat.getSerializableExtra("SELECTED_ITEM")).get("slug"));
        Intent view = tap(main, "wb2");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(backend.url() + "pages/home", view.getDataString());
        Intent dial = tap(main, "dl1");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550100", dial.getDataString());

        // An offer starts nothing, so tap returns null and the offer text appears as a toast
        // instead.
        assertNull(tap(main, "of1"));
        assertEquals("Offer: 10% off all cakes this week", ShadowToast.getTextOfLatestToast());

        // a cart item with its own form opens that form while the cart is empty
        HashMap<String, Object> order = new HashMap<>();
        order.put("itype", "cart");
        order.put("eid", backend.url() + "stores/PREVIEW1/forms/order");
        // Calls openItem directly with a hand-built cart record and null for the last two
        // arguments, without going through the grid.
        ItemFilter.openItem(main, order, null, null);
        assertEquals(backend.url() + "stores/PREVIEW1/forms/order", nextStarted().getStringExtra("SELECTED_SLUG"));
    }

    /** Taps the grid row of the given item as the user would, and returns the next started activity. */
    private Intent tap(Activity activity, String id) {
        row(activity, id).performClick();
        // Idles the main looper so any work the click posted has run before nextStarted is read.
        shadowOf(getMainLooper()).idle();
        return nextStarted();
    }
}

/*
 * Runs the shopping cart end to end under Robolectric: the quantity picker on an item page, the
 * cart list, checkout through a form that posts to the stub backend, and the stored cart surviving
 * simulated process restarts. The helper pick drives the picker dialog. The helpers texts and
 * collect read the visible texts after forcing a layout. The helper restart clears the static app
 * host and the database state, so AppManager is built again only from what was stored on disk.
 */
package com.teltetix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.letuslife.R;
import com.teltetix.app.AppManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubs.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CartTest extends AppTestBase {

    @Test
    public void addChangeRemoveListCheckout() throws Exception {
        HashMap<String, Object> loaf = loadStore("PREVIEW1", "im1");
        ImageItemActivity page = launch(ImageItemActivity.class, new Intent(app, ImageItemActivity.class).putExtra("SELECTED_ITEM", loaf));
        TextView left = page.findViewById(R.id.action_left);
        TextView right = page.findViewById(R.id.action_right);
        assertEquals("Add to cart", left.getText().toString());

        // Picking 2 and then 3 replaces the quantity rather than adding to it, so the label reads
        // "3 in cart", not 5.
        pick(left, 2);
        assertEquals("2 in cart", left.getText().toString());
        assertEquals(View.VISIBLE, right.getVisibility());
        pick(left, 3);
        assertEquals("3 in cart", left.getText().toString());
        // The right action removes the item entirely. The label resets, the remove button is
        // hidden, and the cart counts as empty, so no zero-quantity entry is left behind.
        right.performClick();
        assertEquals("Add to cart", left.getText().toString());
        assertEquals(View.GONE, right.getVisibility());
        assertTrue(AppManager.getPrefs().isCartEmpty());
        // One loaf is put back so checkout has exactly one cart line to order.
        pick(left, 1);

        CartActivity cart = launch(CartActivity.class, new Intent(app, CartActivity.class));
        List<String> shown = texts(cart.findViewById(R.id.recyclerViewContent));
        assertTrue(shown.toString(), shown.contains("Country loaf") && shown.contains("1 in cart"));
        // Besides the item row, the cart lists an "Order by form" entry that leads to checkout.
        assertTrue(shown.toString(), shown.contains("Order by form"));

        shadowOf(cart).clickMenuItem(R.id.action_checkout);
        // The checkout menu item starts FormActivity, and the test launches it from that started
        // intent.
        FormActivity form = launch(FormActivity.class, nextStarted());
        submit(form, formScreen(form), "name", "Ann");
        // The wait covers both the post reaching the stub backend and the cart activity closing
        // itself after submission.
        waitFor(() -> !backend.posts().isEmpty() && cart.isFinishing());

        StubBackend.Post post = backend.posts().get(0);
        assertEquals("submissions/contact", post.path);
        // Each cart line is written as "name - qty" plus a newline, so one loaf gives "Country
        // loaf - 1\n", which is escaped inside the JSON body.
        assertTrue(post.body, post.body.contains("\"items_ordered\":\"Country loaf - 1\\n\"") && post.body.contains("\"name\":\"Ann\""));
        assertEquals("Thanks, we will be in touch.", ((TextView) form.findViewById(R.id.info)).getText().toString());
        // A successful checkout empties the cart.
        assertTrue(AppManager.getPrefs().isCartEmpty());
    }

    @Test
    public void storedCartOutlivesRestartAndKeysPreferEid() throws Exception {
        HashMap<String, Object> loaf = loadStore("PREVIEW1", "im1");
        HashMap<String, Object> playlist = item("vp1");
        // A restart follows every change, so each quantity must be read back from storage rather
        // than from memory.
        AppManager.getPrefs().setCartQuantity(loaf, 2);
        restart();
        AppManager.getPrefs().setCartQuantity(playlist, 1);
        restart();
        String summary = AppManager.getPrefs().getCartSummaryText();
        assertTrue(summary, summary.contains("Country loaf - 2\n") && summary.contains("Baking basics - 1\n"));
        // A map that matches only by name finds nothing, which shows entries are keyed by an id
        // field rather than by the display name.
        HashMap<String, Object> sameName = new HashMap<>();
        sameName.put("name", "Baking basics");
        assertEquals(0, AppManager.getPrefs().getCartQuantity(sameName));

        AppManager.getPrefs().clearCart();
        restart();
        assertTrue(AppManager.getPrefs().isCartEmpty());

        // a cart file cut short, or left empty, reads as an empty cart
        for (String stored : new String[] {"{\"im1\":{\"qty\":2.0,\"item\":", ""}) {
            // Writing cd.json in the app's files directory replaces the stored cart read on the
            // next restart. The first string stops mid-object.
            java.nio.file.Files.write(app.getFileStreamPath("cd.json").toPath(), stored.getBytes());
            restart();
            assertTrue(AppManager.getPrefs().isCartEmpty());
        }
    }

    /** A new process: the app host and its AppManager are built again from what is stored. */
    private void restart() throws Exception {
        // Nulling the static host makes AppHostBase.get build a fresh one. Resetting the database
        // drops its in-memory values. Without both steps the cached objects would be reused and
        // storage would never be read.
        setStatic(com.teltetix.mapps.common.AppHostBase.class, "host", null);
        com.google.firebase.database.FirebaseDatabase.getInstance().resetForTest();
        com.teltetix.mapps.common.AppHostBase.get(app);
    }

    /** Sets the quantity picker opened by the cart button and confirms it. */
    private static void pick(View button, int value) {
        // Clicking the cart button opens an AlertDialog, and the latest shown dialog is the one
        // acted on.
        button.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setValue(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the UI updates posted by the confirm button before the label
        // is asserted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The texts of the shown text views under root, in layout order. */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // An exact 1080 by 4000 measure and layout makes the RecyclerView bind its rows. Without
        // it the view would have no children to read, and the tall height lets every row bind.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden view stops the walk, so nothing under it is collected, including when the root
        // itself is hidden.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped. Visiting the parent before its children in index order gives
        // layout order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}

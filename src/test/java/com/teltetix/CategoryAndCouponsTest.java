/*
 * Checks that the category screen shows only the items of one category slug for the selected
 * audience, and that the coupons screen draws a QR code only when the store has a coupon. Store
 * data is loaded with refreshAll before each page is launched. The QR code is checked by drawing
 * the screen and decoding its pixels with ZXing.
 */
package com.teltetix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.letuslife.R;
import com.teltetix.app.AppManager;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;

public class CategoryAndCouponsTest extends AppTestBase {

    @Test
    public void categoryPageListsThatCategorysItemsForTheSelectedAudiences() throws Exception {
        store("PREVIEW1");
        AppManager.getPrefs().refreshAll();
        // Only "kids" is selected, so items for adults alone must be left out while items for
        // everyone stay.
        AppManager.getPrefs().setSelectedAudience(new HashSet<>(Collections.singleton("kids")));
        // The category is passed by slug only; its title and header text come from the loaded
        // store data.
        HashMap<String, Object> cat = new HashMap<>();
        cat.put("slug", "cakes");
        CatActivity page = launch(CatActivity.class, new Intent(app, CatActivity.class).putExtra("SELECTED_ITEM", cat));
        // Rows are filled asynchronously, so the assertions wait until at least one named row
        // exists.
        waitFor(() -> names(page.getWindow().getDecorView()).size() > 0);

        // the category header, then its items for kids or for everyone
        assertEquals(Arrays.asList("Cakes", "Lemon cake", "How to order a cake"), names(page.getWindow().getDecorView()));
        // Row 0 is the category header, whose map carries the description.
        assertEquals("Whole cakes to order", rows(page.getWindow().getDecorView()).get(0).get("description"));
        assertEquals("Cakes", page.getTitle().toString());
    }

    /**
     * Native graphics mode is needed so draw yields real pixels for the QR reader to decode.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void couponsPageShowsOneScannableQrOnlyForAStoreWithACoupon() throws Exception {
        store("PREVIEW1");
        AppManager.getPrefs().refreshAll();
        CouponsActivity page = launch(CouponsActivity.class, null);
        waitFor(() -> rows(page.getWindow().getDecorView()).size() > 0);
        assertEquals(1, rows(page.getWindow().getDecorView()).size());
        Bitmap screen = draw(page);
        // One ARGB int per pixel with a stride of 480 copies the full 480 by 800 frame in the
        // layout RGBLuminanceSource expects.
        int[] pixels = new int[480 * 800];
        screen.getPixels(pixels, 0, 480, 0, 0, 480, 800);
        // HybridBinarizer turns luminance into black and white. decode throws if it finds no code,
        // so a missing QR fails the test rather than returning null.
        assertEquals("SAVE10", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(480, 800, pixels)))).getText());

        // DEMO1 has no coupon, so after the switch the list must be empty and the empty view
        // shown.
        store("DEMO1");
        AppManager.getPrefs().refreshAll();
        CouponsActivity none = launch(CouponsActivity.class, null);
        waitFor(() -> none.findViewById(R.id.recyclerViewEmpty) != null);
        assertEquals(View.VISIBLE, none.findViewById(R.id.recyclerViewEmpty).getVisibility());
        assertEquals(0, rows(none.getWindow().getDecorView()).size());
    }
}

/*
 * Checks how the main screen lays out each store. PREVIEW1 has one tab per main category, each
 * page listing its sections in order, and its fetched data is cached in prefs and in ad.json.
 * DEMO1 has a single sectioned grid with no tabs, and its drawer hides the cart.
 */
package com.teltetix;

import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.letuslife.R;
import com.teltetix.app.AppManager;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainScreenTest extends AppTestBase {

    @Test
    public void previewShowsOneTabPerMainCategoryAndCachesData() throws Exception {
        MainActivity main = openMain("PREVIEW1");

        TabLayout tabs = (TabLayout) main.findViewById(R.id.indicator);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Menu", tabs.getTabAt(0).getText());
        assertEquals("Visit", tabs.getTabAt(1).getText());

        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // The Menu page lists its entries in order, with section headers and "More" links mixed
        // among the items.
        assertEquals(Arrays.asList("Oven tour", "Live from the bakery",
                "Breads", "Baking basics: Sourdough starter", "Baking basics", "Country loaf", "More Breads",
                "Cakes", "10% off all cakes this week", "All cakes", "More Cakes"), names(pager.getChildAt(0)));
        // The Visit page has its own content; "Oven tour" belongs to Menu only.
        List<Object> visit = names(pager.getChildAt(1));
        assertEquals("Bread course", visit.get(0));
        assertFalse(visit.contains("Oven tour"));

        // After loading, the data time is set, the raw data is written to ad.json, and the stored
        // data version is 3.
        assertTrue(AppManager.getPrefs().getAppDataTime() > 0);
        assertTrue(new String(java.nio.file.Files.readAllBytes(app.getFileStreamPath("ad.json").toPath())).contains("Country loaf"));
        assertEquals(3L, (long) AppManager.getPrefs().getAppDataVersion());
    }

    @Test
    public void demoShowsOneSectionedGridWithoutTabs() throws Exception {
        MainActivity main = openMain("DEMO1");

        // Without tabs, the tab indicator is absent and the items sit in fetchedContent.
        assertNull(main.findViewById(R.id.indicator));
        assertEquals(Arrays.asList("Pottery basics", "Book a class", "Wheel throwing", "Glazed vase"),
                names(main.findViewById(R.id.fetchedContent)));
        // no cart in this store: the drawer hides its entry
        assertFalse(((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().findItem(R.id.action_cart).isVisible());
    }
}

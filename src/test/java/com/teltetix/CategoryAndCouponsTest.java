package com.teltetix;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.letuslife.R;
import com.teltetix.app.AppManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class CategoryAndCouponsTest extends AppTestBase {

    @Test
    public void categoryPageListsThatCategorysItemsForTheSelectedAudiences() throws Exception {
        store("PREVIEW1");
        AppManager.getPrefs().refreshAll();
        AppManager.getPrefs().setSelectedAudience(new HashSet<>(Collections.singleton("kids")));
        HashMap<String, Object> cat = new HashMap<>();
        cat.put("slug", "cakes");
        CatActivity page = launch(CatActivity.class, new Intent(app, CatActivity.class).putExtra("SELECTED_ITEM", cat));
        waitFor(() -> names(page.getWindow().getDecorView()).size() > 0);

        // the category header, then its items for kids or for everyone
        assertEquals(Arrays.asList("Cakes", "Lemon cake", "How to order a cake"), names(page.getWindow().getDecorView()));
        assertEquals("Whole cakes to order", rows(page.getWindow().getDecorView()).get(0).get("description"));
        assertEquals("Cakes", page.getTitle().toString());
    }

    @Test
    public void couponsPageShowsOneQrItemOnlyForAStoreWithACoupon() throws Exception {
        store("PREVIEW1");
        AppManager.getPrefs().refreshAll();
        CouponsActivity page = launch(CouponsActivity.class, null);
        waitFor(() -> rows(page.getWindow().getDecorView()).size() > 0);
        assertEquals(1, rows(page.getWindow().getDecorView()).size());
        RecyclerView list = lists(page.getWindow().getDecorView(), new ArrayList<>()).get(0);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(holder, 0);
        assertEquals("SAVE10", ((TextView) holder.itemView.findViewById(R.id.title)).getText().toString());
        assertNotNull(((ImageView) holder.itemView.findViewById(R.id.image)).getDrawable());

        store("DEMO1");
        AppManager.getPrefs().refreshAll();
        CouponsActivity none = launch(CouponsActivity.class, null);
        waitFor(() -> none.findViewById(R.id.recyclerViewEmpty) != null);
        assertEquals(View.VISIBLE, none.findViewById(R.id.recyclerViewEmpty).getVisibility());
        assertEquals(0, rows(none.getWindow().getDecorView()).size());
    }
}

package com.teltetix;

import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.letuslife.R;
import com.teltetix.items.ItemAdapter;

import org.junit.Before;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Opens a store's main screen as the chooser does, and reads what its lists show. */
public abstract class StoreScreenTestBase extends AppTestBase {

    /** FileProvider keeps its roots (the files dir, new for each test) in a static cache. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    protected MainActivity openMain(String code) throws Exception {
        store(code);
        return openMain(new Intent(app, MainActivity.class));
    }

    protected MainActivity openMain(Intent intent) throws Exception {
        final MainActivity main = launch(MainActivity.class, intent);
        waitFor(() -> main.findViewById(R.id.recyclerViewContent) != null
                || main.findViewById(R.id.connectionErrorView).isShown());
        settle();
        return main;
    }

    /** Chooses a drawer entry and returns the screen or intent it started. */
    protected Intent drawer(MainActivity main, int id) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(id, 0);
        settle();
        return nextStarted();
    }

    /** Names of the rows of the given list (items, section headers and footers). */
    protected static List<Object> rows(View list) {
        ItemAdapter adapter = (ItemAdapter) ((RecyclerView) list.findViewById(R.id.recyclerViewContent)).getAdapter();
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            names.add(adapter.getItem(i).get("name"));
        }
        return names;
    }
}

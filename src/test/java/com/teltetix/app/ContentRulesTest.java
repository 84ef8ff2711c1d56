/*
 * Checks ContentUtils' helpers that turn cached store records into display rows: category
 * sections, detail rows, name-rewrite config, URL resolution, and item actions shown on the
 * article screen. Records are built as plain maps with map and list. The sections helper flattens
 * the rows from buildCategorySections into short strings, either an item's id or H: or F: plus a
 * header or footer name, so a whole layout compares as one list. The cached helper loads a store
 * and refreshes its settings first, because headers and footers follow those settings.
 */
package com.teltetix.app;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.letuslife.R;
import com.teltetix.AppTestBase;
import com.teltetix.ArticleItemActivity;
import com.teltetix.BaseActivity;
import com.teltetix.FormActivity;
import com.teltetix.items.ItemAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ContentRulesTest extends AppTestBase {

    /**
     * The category order every section test uses: breads before cakes, whatever order the records
     * arrive in.
     */
    private final ArrayList<HashMap<String, Object>> cats = list(map("slug", "breads", "name", "Breads"), map("slug", "cakes", "name", "Cakes"));

    @Test
    public void categorySectionsFollowTheCategoryOrderWithHeadersAndFooters() {
        cached("PREVIEW1");
        // A footer is named with the more label, a space and the category name.
        String more = app.getString(R.string.moreButtonLabel) + " ";
        HashMap<String, Object> a = map("id", "a", "itype", "image", "cats", list("cakes"));
        HashMap<String, Object> noCats = map("id", "noCats", "itype", "text");
        // In the first case noCats comes before every section. c is dropped for its bogus type and
        // e for its unknown category. d, which has no type, lands under Breads, and Breads
        // precedes Cakes by category order even though a is listed first.
        HashMap<String, Object> emptyCats = map("id", "emptyCats", "cats", list());
        // unknown types and categories outside the list are left out; a missing type is known
        assertEquals(Arrays.asList("noCats", "H:Breads", "d", "F:" + more + "Breads", "H:Cakes", "a", "F:" + more + "Cakes"),
                sections(list(a, noCats, map("id", "c", "itype", "bogus", "cats", list("breads")),
                        map("id", "d", "cats", list("breads")), map("id", "e", "itype", "text", "cats", list("nope"))), null, null));
        // one category: sections only when some record had an empty category list
        assertEquals(Arrays.asList("noCats", "a"), sections(list(a, noCats), null, null));
        // emptyCats sits before the sections just as noCats did, and its presence gives the single
        // Cakes category a header and a footer.
        assertEquals(Arrays.asList("emptyCats", "H:Cakes", "a", "F:" + more + "Cakes"), sections(list(a, emptyCats), null, null));
    }

    @Test
    public void categorySectionsFilterByTabAndAudiencesAndFollowTheStoreSettings() {
        cached("DEMO1"); // headers on, footers off by default
        // Each record has a tab list, mcats, and an audience list, auds; the empty auds of all
        // still matches the kids audience below.
        ArrayList<HashMap<String, Object>> records = list(
                map("id", "kids", "mcats", list("menu"), "auds", list("kids"), "cats", list("breads")),
                map("id", "adults", "mcats", list("menu"), "auds", list("adults"), "cats", list("cakes")),
                map("id", "all", "mcats", list("menu"), "auds", list(), "cats", list("cakes")),
                map("id", "both", "mcats", list("menu", "visit"), "auds", list("adults", "kids"), "cats", list("breads")),
                map("id", "visit", "mcats", list("visit"), "cats", list("cakes")),
                map("id", "noTab", "cats", list("breads")));
        // For tab menu and audience kids: adults fails the audience, visit and noTab lack the tab,
        // and both passes because kids is among its audiences. No footers appear because DEMO1 has
        // them off.
        assertEquals(Arrays.asList("H:Breads", "kids", "both", "H:Cakes", "all"),
                sections(records, "menu", new HashSet<>(Collections.singleton("kids"))));
        // With no tab and no audiences nothing is filtered, and records keep their input order
        // within each category.
        assertEquals(Arrays.asList("H:Breads", "kids", "both", "noTab", "H:Cakes", "adults", "all", "visit"), sections(records, null, null));
    }

    @Test
    public void detailItemsAndRegexConfig() {
        cached("PREVIEW1");
        // self's name carries the Part prefix that video's rexf pattern replaces with an empty
        // string.
        HashMap<String, Object> self = map("eid", "x", "name", "Part 1: Self");
        HashMap<String, Object> video = map("eid", "x", "description_long", "Long", "props", list("span-full", "rexf:{\"p\":\"^Part \\d+: \",\"r\":\"\"}"));
        // only the video itself is related: no heading, only its long description
        List<HashMap<String, Object>> items = ContentUtils.buildDetailItems(app, video, list(self), "More");
        // self shares video's eid x, so it is dropped as the video itself, which leaves only the
        // long-description row.
        assertEquals(1, items.size());
        assertEquals("Long", items.get(0).get("description_long"));
        // without an eid nothing is left out; names the pattern does not match stay, a missing name is skipped
        video.remove("eid");
        video.remove("description_long");
        HashMap<String, Object> noName = map("eid", "y");
        items = ContentUtils.buildDetailItems(app, video, list(self, map("name", "Intro"), noName), "More");
        // Once eid is removed, self counts as related, so the given heading More comes first as a
        // section header, and self's name shows as Self after the rewrite.
        assertEquals(ItemAdapter.ViewType.SECTION_HEADER.ordinal(), items.get(0).get(ItemAdapter.dataTypeKey));
        assertEquals(Arrays.asList("More", "Self", "Intro", null), names(items));
        // a header holder bound to this heading (no slug), then to a category's, shows the more button again
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Both rows use the header view type, but only the second has a slug, so one reused holder
        // is bound first without a slug and then with one.
        ItemAdapter adapter = new ItemAdapter(activity, list(items.get(0), map(ItemAdapter.dataTypeKey, items.get(0).get(ItemAdapter.dataTypeKey), "slug", "breads")), null);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.button_more).getVisibility());

        // Only the first rexf prop is used and other props are ignored. Malformed JSON gives null,
        // and so does a record without props.
        assertEquals("a", ContentUtils.parseRegexConfig(app, map("props", list("lay-vert", "rexf:{\"p\":\"a\",\"r\":\"b\"}", "rexf:{\"p\":\"c\"}"))).get("p"));
        assertNull(ContentUtils.parseRegexConfig(app, map("props", list("rexf:{\"p\":"))));
        assertNull(ContentUtils.parseRegexConfig(app, map("name", "no props")));
    }

    @Test
    public void relativeKeysResolveAgainstTheStoreEndpoint() {
        store("PREVIEW1");
        String endpoint = backend.url() + "stores/PREVIEW1/";
        // Relative keys get the store endpoint as a prefix, while absolute URLs, null and the
        // empty string pass through unchanged.
        assertEquals(endpoint + "forms/contact", ContentUtils.withBaseUrl("forms/contact"));
        assertEquals("https://x.example/a", ContentUtils.withBaseUrl("https://x.example/a"));
        assertNull(ContentUtils.withBaseUrl(null));
        assertEquals("", ContentUtils.withBaseUrl(""));
        // resolveHomeUrl prefixes a fixed host plus the store path rather than the backend URL,
        // and it also leaves absolute URLs as they are.
        assertEquals("https://www.appmaker.example/stores/PREVIEW1/submissions/c", ContentUtils.resolveHomeUrl("submissions/c"));
        assertEquals("http://x.example/a", ContentUtils.resolveHomeUrl("http://x.example/a"));
        // An endpoint set without a trailing slash still yields exactly one slash before the key.
        AppManager.getPrefs().setEndpoint(backend.url() + "stores/DEMO1");
        assertEquals(backend.url() + "stores/DEMO1/forms/b", ContentUtils.withBaseUrl("forms/b"));
    }

    @Test
    public void itemActionsAreParsedBoundAndOpened() {
        cached("PREVIEW1");
        HashMap<String, Object> ar1 = null;
        // Looks up ar1 in the cached app data, so the article gets the same record the grid would
        // pass.
        for (HashMap<String, Object> item : AppManager.getPrefs().getAppData().items) {
            if ("ar1".equals(item.get("id"))) ar1 = item;
        }
        ArticleItemActivity page = article(ar1);
        // The first two actions fill the left and right buttons. ar1's actions open a dial intent
        // and the contact form resolved under the endpoint.
        assertEquals("Call us", text(page, R.id.action_left));
        assertEquals("Ask us", text(page, R.id.action_right));
        page.findViewById(R.id.action_left).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550100", dial.getDataString());
        page.findViewById(R.id.action_right).performClick();
        Intent form = nextStarted();
        assertEquals(FormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(backend.url() + "stores/PREVIEW1/forms/contact", form.getStringExtra("SELECTED_SLUG"));

        // a malformed action is skipped; colons inside the action's JSON stay
        page = article(map("name", "n", "actions", list("broken", " view : {\"name\": \"Site: home\", \"to\": \"https://x.example/a\"}")));
        // An action is a type, a colon and JSON, with spaces trimmed. Only the first colon splits,
        // so the name keeps its own colon, and with just one valid action the right button is
        // gone.
        assertEquals("Site: home", text(page, R.id.action_left));
        assertEquals(View.GONE, page.findViewById(R.id.action_right).getVisibility());
        page.findViewById(R.id.action_left).performClick();
        assertEquals("https://x.example/a", nextStarted().getDataString());

        // A record with no actions hides the whole actions container.
        page = article(map("name", "no actions"));
        assertEquals(View.GONE, page.findViewById(R.id.actions_container).getVisibility());
    }

    private ArticleItemActivity article(HashMap<String, Object> item) {
        // Passes the record as the SELECTED_ITEM extra, the same key the grid's intents use.
        return launch(ArticleItemActivity.class, new Intent(app, ArticleItemActivity.class).putExtra("SELECTED_ITEM", item));
    }

    private void cached(String code) {
        store(code);
        // refreshAll loads the store's settings into the prefs, which the section builder reads.
        AppManager.getPrefs().refreshAll();
    }

    private List<String> sections(ArrayList<HashMap<String, Object>> records, String tab, HashSet<String> audiences) {
        List<String> rows = new ArrayList<>();
        for (HashMap<String, Object> row : ContentUtils.buildCategorySections(app, cats, records, tab, audiences)) {
            Object type = row.get(ItemAdapter.dataTypeKey);
            // Rows without a view type are records and map to their id; typed rows are headers or
            // footers and map to their name.
            rows.add(type == null ? (String) row.get("id")
                    : (type.equals(ItemAdapter.ViewType.SECTION_HEADER.ordinal()) ? "H:" : "F:") + row.get("name"));
        }
        return rows;
    }

    private static List<Object> names(List<HashMap<String, Object>> rows) {
        List<Object> names = new ArrayList<>();
        for (HashMap<String, Object> row : rows) names.add(row.get("name"));
        return names;
    }

    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static HashMap<String, Object> map(Object... pairs) {
        HashMap<String, Object> map = new HashMap<>();
        // Arguments alternate key and value, and each key is cast to String.
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    @SafeVarargs
    private static <T> ArrayList<T> list(T... values) {
        // Copies into a new ArrayList, so the returned list can be changed without touching the
        // varargs array.
        return new ArrayList<>(Arrays.asList(values));
    }
}

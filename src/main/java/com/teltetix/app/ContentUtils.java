/*
 * Static helpers shared by the app's screens. They route options-menu selections to handlers or
 * EventBus events, turn lists of record maps into adapter rows for a RecyclerView, and read layout
 * and commerce flags from a record's "props" list. Records are HashMap<String, Object> maps whose
 * lists are read as ArrayList<String> and whose numbers are read as Double. buildCategorySections
 * and buildDetailItems produce row lists that ItemAdapter renders; synthetic rows such as headers
 * and footers are marked with ItemAdapter.dataTypeKey. The URL helpers prefix relative keys with
 * the endpoint from AppManager.getPrefs(), and fetchCloudThumbnails hands batches of record ids to
 * CloudTnService.
 */
package com.teltetix.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.LruCache;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teltetix.cloud.CloudTnService;
import com.teltetix.items.BaseViewHolder;
import com.teltetix.items.ItemAdapter;
import com.teltetix.items.ProductViewHolder;
import com.teltetix.mapps.core.AppException;
import com.teltetix.mapps.core.ShareHelper;
import com.teltetix.mapps.core.AppUtils;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.common.AppHostBase;
import com.teltetix.mapps.common.CommonEvent;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.letuslife.R;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

public class ContentUtils {
    /**
     * Shows the cart action only when AccessGate reports the cart feature for this activity. A
     * menu without R.id.action_cart is left untouched.
     */
    public static boolean updateCartVisibility(final Menu menu, final Activity activity) {

        final MenuItem item = menu.findItem(R.id.action_cart);
        if (item != null) {
            if (AccessGate.hasCartFeature(activity)) {
                item.setVisible(true);
            } else {
                item.setVisible(false);
            }
        }

        // Returns true in every case, so the menu is always displayed when this serves as the
        // result of onPrepareOptionsMenu.
        return true;
    }

    public static boolean handleMenuItem (final MenuItem item, final Activity activity) {
        // -1 stands for "no help section" and is passed on unchanged to HelpClicked if the help
        // item is chosen.
        return handleMenuItem(item, activity, -1);
    }

    /**
     * Home goes back, feedback and problem reports are handled here directly, and most other
     * actions only post an event on the default EventBus for whichever subscriber handles it.
     * Returns true when the item id is one of the listed cases.
     */
    public static boolean handleMenuItem (final MenuItem item, final Activity activity, int helpSection) {
        switch (item.getItemId()) {
            // Respond to the user's selection
            case android.R.id.home:
                activity.onBackPressed();
                break;

            case R.id.action_share:
                EventBus.getDefault().post(new CommonEvent.ShareContentClicked(activity));
                break;

            case R.id.action_cart:
                EventBus.getDefault().post(new Events.CartClickedEvent(activity));
                break;

            case R.id.action_feedback:
                EventBus.getDefault().post(new CommonEvent.FeedbackClicked(activity));
                break;

            case R.id.action_send_feedback:
                sendFeedback(activity);
                break;

            case R.id.action_report_problem:
                reportProblem(activity);
                break;

            case R.id.action_thumbsup:
                EventBus.getDefault().post(new CommonEvent.ThumbsupClicked(activity));
                break;

            case R.id.action_share_app:
                EventBus.getDefault().post(new CommonEvent.ShareAppClicked(activity));
                break;

            case R.id.action_refer:
                EventBus.getDefault().post(new CommonEvent.ReferClicked(activity));
                break;

            case R.id.action_settings:
                EventBus.getDefault().post(new CommonEvent.SettingsClicked(activity));
                break;

            case R.id.action_help:
                // helpSection rides along in the event so the help screen can open at that
                // section; the one-argument overload sends -1.
                EventBus.getDefault().post(new CommonEvent.HelpClicked(activity, helpSection));
                break;

            case R.id.action_about:
                EventBus.getDefault().post(new CommonEvent.AboutClicked(activity));
                break;

            case R.id.action_azyapps:
                EventBus.getDefault().post(new CommonEvent.AzyAppsClicked(activity));
                break;

            case R.id.action_test:
                // Reports a non-fatal error, then deliberately crashes
                AnalyticsHelper.trackException(activity, new AppException("Testing non-fatal error"));
                final String stub = null;
                stub.length();
                break;

            case R.id.action_search:
                EventBus.getDefault().post(new CommonEvent.SearchButtonClicked(activity));
                break;

            default:
                // Unknown ids return false so the caller can pass the item on, for example to the
                // superclass handler.
                return false;
        }

        return true;
    }

    /**
     * Expects the view to contain both R.id.recyclerViewContent and R.id.recyclerViewEmpty. With
     * an empty list, the layout manager and adapter are never attached, so items added to
     * adapterData later stay hidden until this runs again.
     */
    private static void bindRecyclerView(final View view, final ArrayList<HashMap<String, Object>> adapterData, final ItemAdapter itemAdapter, final RecyclerView.LayoutManager layoutManager) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewContent);
        View recyclerViewEmpty = view.findViewById(R.id.recyclerViewEmpty);

        if (adapterData.size() >= 1) {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerViewEmpty.setVisibility(View.GONE);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(itemAdapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            recyclerViewEmpty.setVisibility(View.VISIBLE);
        }
    }

    public static ItemAdapter createGridAdapter(final Activity activity, final View view, final ArrayList<HashMap<String, Object>> adapterData, BaseViewHolder.ItemClickListener itemClickListener) {
        // Takes the span count from the column count stored in preferences.
        return createGridAdapter(activity, view, adapterData, itemClickListener, AppManager.getPrefs().getColumnCount());
    }

    public static ItemAdapter createGridAdapter(final Activity activity, final View view, final ArrayList<HashMap<String, Object>> adapterData, BaseViewHolder.ItemClickListener itemClickListener, int spanCount) {
        ItemAdapter itemAdapter = new ItemAdapter(activity, adapterData, itemClickListener);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, spanCount);
        // The span lookup needs the same adapter and span count as the grid, so it can size each
        // row, for example letting headers take a different width than items.
        layoutManager.setSpanSizeLookup(new ItemAdapter.GridSpanLookup(itemAdapter, spanCount));
        bindRecyclerView(view, adapterData, itemAdapter, layoutManager);
        return itemAdapter;
    }

    /**
     * Groups records of known types by the first entry of their "cats" list and keeps only records
     * that pass the mcat and audience filters. Records without a category come first, with no
     * header. Then each category in the given order whose slug has records adds its records,
     * optionally wrapped by a header row and a "more" footer row. Records whose first category is
     * not listed in categories are dropped.
     */
    public static ArrayList<HashMap<String, Object>> buildCategorySections(final Context context, ArrayList<HashMap<String, Object>> categories, ArrayList<HashMap<String, Object>> records, String mcat, Set<String> audiences) {
        boolean inMcat = false, inAudience = false;

        ArrayList<HashMap<String, Object>> result = new ArrayList<>();

        final HashMap<String, ArrayList<HashMap<String, Object>>> sectionObjs = new HashMap<>();
        String sectionCode, recordCat = null;
        int nullCatCount = 0;

        for (HashMap<String, Object> rec : records) {
            if (ItemFilter.isKnownType(rec)) {
                // Records with no "cats" key, or an empty or null list, stay in the "--NCAT"
                // bucket. Only the empty or null case increments nullCatCount; a missing key does
                // not.
                sectionCode = "--NCAT";

                if (rec.containsKey("cats")) {
                    ArrayList<String> recCats = (ArrayList<String>) rec.get("cats");
                    if ((recCats != null) && (recCats.size() > 0)) {
                        recordCat = recCats.get(0);
                        sectionCode = recordCat;
                    } else {
                        ++nullCatCount;
                    }
                }

                // The bucket is created before filtering, so it can exist and stay empty. The
                // later size() > 0 checks rely on this and skip such buckets.
                if (!sectionObjs.containsKey(sectionCode)) {
                    sectionObjs.put(sectionCode, new ArrayList<HashMap<String, Object>>());
                }

                ArrayList<HashMap<String, Object>> catObjs = sectionObjs.get(sectionCode);

                // When mcat is given, a record must list it in mcats. When mcat is null, every
                // record passes this step.
                inMcat = false;
                if (mcat != null) {
                    ArrayList<String> recMcats = (ArrayList<String>) rec.get("mcats");
                    if ((recMcats != null) && recMcats.contains(mcat)) {
                        inMcat = true;
                    }
                } else {
                    inMcat = true;
                }

                if (inMcat) {
                    inAudience = false;
                    // With audiences given, a record that lists no "auds" is shown to everyone.
                    // Otherwise it needs at least one audience in common, for example auds [a, b]
                    // with audiences {b} passes.
                    if (audiences != null) {
                        ArrayList<String> recAuds = (ArrayList<String>) rec.get("auds");
                        if ((recAuds != null) && (recAuds.size() > 0)) {
                            for (String audienceKey : audiences) {
                                if (recAuds.contains(audienceKey)) {
                                    inAudience = true;
                                    break;
                                }
                            }
                        } else {
                            inAudience = true;
                        }
                    } else {
                        inAudience = true;
                    }

                    if (inAudience) {
                        catObjs.add(rec);
                    }
                }
            }
        }

        ArrayList<HashMap<String, Object>> catObjs;

        int numberOfSections = 0;


        // Counts the category buckets that have records. Duplicate slugs in categories would be
        // counted, and emitted, twice.
        for (HashMap<String, Object> cat : categories) {
            catObjs = sectionObjs.get((String) cat.get("slug"));
            if ((catObjs != null) && (catObjs.size() > 0)) {
                ++numberOfSections;
            }
        }

        // Uncategorised records are added first, ahead of every category section.
        catObjs = sectionObjs.get("--NCAT");

        if (catObjs != null) {
            result.addAll(catObjs);
        }

        String catCode, catName;
        HashMap<String, Object> sectionObj;
        for (HashMap<String, Object> cat : categories) {
            catCode = (String) cat.get("slug");
            catName = (String) cat.get("name");
            catObjs = sectionObjs.get(catCode);
            if ((catObjs != null) && (catObjs.size() > 0)) {
                // Header and footer rows are only worth showing when there is more than one group.
                // With two populated categories, numberOfSections is 2 and both get headers. With
                // one category plus a record whose "cats" list is empty, the count is 1 and
                // nullCatCount is 1, so the header is shown. With one category alone, no header is
                // shown. Preferences can turn headers off in any case.
                if (((numberOfSections > 1) || ((numberOfSections == 1) && (nullCatCount > 0))) && AppManager.getPrefs().isSectionHeaderEnabled()) {
                    sectionObj = new HashMap<>();
                    sectionObj.put("slug", catCode);
                    sectionObj.put(ItemAdapter.dataTypeKey, ItemAdapter.ViewType.SECTION_HEADER.ordinal());
                    sectionObj.put("name", catName);

                    result.add(sectionObj);
                }

                result.addAll(catObjs);

                if (((numberOfSections > 1) || ((numberOfSections == 1) && (nullCatCount > 0))) && AppManager.getPrefs().isSectionFooterEnabled()) {
                    sectionObj = new HashMap<>();
                    sectionObj.put("slug", catCode);
                    sectionObj.put(ItemAdapter.dataTypeKey, ItemAdapter.ViewType.SECTION_FOOTER.ordinal());
                    // The footer label is the localised "more" text followed by the category name,
                    // and the footer carries the slug so that a tap can open that category.
                    sectionObj.put("name", context.getString(R.string.moreButtonLabel) + " " + catName);

                    result.add(sectionObj);
                }
            }
        }

        return result;
    }

    /**
     * Builds the detail screen rows from top to bottom: an expandable long description, a header
     * with pHeaderText, and the related records. The record itself is removed from the related
     * list. The header appears only if at least one related record remains.
     */
    public static ArrayList<HashMap<String, Object>> buildDetailItems(final Context context,
                                                                      final HashMap<String, Object> pRecord,
                                                                      final ArrayList<HashMap<String, Object>> pRelatedRecords,
                                                                      final String pHeaderText) {
        ArrayList<HashMap<String, Object>> mainListData = new ArrayList<>();
        String eid;

        if ((pRelatedRecords != null) && (pRelatedRecords.size() > 0)) {
            eid = (String) pRecord.get("eid");
            Pattern relatedPattern = null;
            String replstring = "";

            // A "rexf:" prop on the main record supplies a pattern and replacement that shorten
            // related names, for example by stripping a prefix they share with this record.
            HashMap<String, Object> config = parseRegexConfig(context, pRecord);

            if (config != null) {
                relatedPattern = Pattern.compile((String) config.get("p"));
                replstring = (String) config.get("r");
            }

            for (HashMap<String, Object> obj : pRelatedRecords) {
                // Skips the related entry whose eid matches the shown record. If the shown record
                // has no eid, every related record is kept.
                if ((eid == null) || !eid.equals(obj.get("eid"))) {
                    if (relatedPattern != null) {
                        try {
                            String truncName = (String) obj.get("name");
                            if (AppUtils.isNotEmpty(truncName)) {
                                // Only the first match is replaced, and the surrounding whitespace
                                // left behind is trimmed.
                                truncName = relatedPattern.matcher(truncName).replaceFirst(replstring).trim();

                                // Writes the shortened name back into the caller's related-record
                                // map, so the change is visible to anyone else holding that map.
                                obj.put("name", truncName);
                            }
                        } catch (Exception ignore) {
                            // A failure while renaming one record is reported and the record is
                            // still added with its name unchanged.
                            AnalyticsHelper.trackException(context, ignore);
                        }
                    }
                    mainListData.add(obj);
                }
            }
        }

        if (mainListData.size() > 0) {
            HashMap<String, Object> headerData = new HashMap<>();
            headerData.put(ItemAdapter.dataTypeKey, ItemAdapter.ViewType.SECTION_HEADER.ordinal());
            headerData.put("name", pHeaderText);

            // Inserted at index 0 before the description row, which then also goes to index 0 and
            // ends up above the header.
            mainListData.add(0, headerData);
        }

        // Add TOPline for the page
        if (AppUtils.isNotEmpty((String) pRecord.get("description_long"))) {
            HashMap<String, Object> expTxtItem = new HashMap<>();
            expTxtItem.put(ItemAdapter.dataTypeKey, ItemAdapter.ViewType.EXP_TEXT_ITEM.ordinal());
            expTxtItem.put("description_long", pRecord.get("description_long"));
            mainListData.add(0, expTxtItem);
        }

        return mainListData;
    }

    public static String formatSlugName(final String pText) {
        // Hyphens become spaces before title casing, so a slug such as "news-today" is title-cased
        // as "news today".
        return com.teltetix.mapps.common.AppUtils.toTitleCase(pText.replace("-", " "));
    }

    public static String videoCountText(final Context pContext, final HashMap<String, Object> pRecord) {
        // The cast expects the count as a Double, the type Gson gives to JSON numbers in an Object
        // map. The fraction is dropped by intValue().
        int count = ((Double) pRecord.get("count")).intValue();
        return String.format(pContext.getString(R.string.videoCount), count);
    }

    public static int getAppTheme() {
        return AppManager.getPrefs().getTheme();
    }

    /**
     * True when "props" contains "span-full". A props value of the wrong type is reported and
     * treated as false.
     */
    public static boolean isSpanFull(final Context context, final HashMap<String, Object> record) {
        boolean result = false;

        try {
            ArrayList<String> props = (ArrayList<String>) record.get("props");
            if (props != null) {
                for (String prop : props) {
                    if ("span-full".equals(prop)) {
                        result = true;
                        break;
                    }
                }
            }
        } catch (Exception ignore) {
            AnalyticsHelper.trackException(context, ignore);
        }

        return result;
    }

    public static boolean isHorizontalLayout(final HashMap<String, Object> record) {
        // The default follows the grid. With one column (or fewer) records are laid out
        // horizontally; with more columns they are laid out vertically.
        boolean result = (AppManager.getPrefs().getColumnCount() <= 1);

        try {
            ArrayList<String> props = (ArrayList<String>) record.get("props");
            if (props != null) {
                for (String prop : props) {
                    // The first "lay-vert" or "lay-horiz" prop overrides the default. If both are
                    // present, whichever comes first in the list wins. An exception leaves the
                    // column-count default and is not reported.
                    if ("lay-vert".equals(prop)) {
                        result = false;
                        break;
                    } else if ("lay-horiz".equals(prop)) {
                        result = true;
                        break;
                    }
                }
            }
        } catch (Exception ignore) {
        }

        return result;
    }

    public static boolean hasImageThumbnail(final Context context, final HashMap<String, Object> record) {
        boolean result = false;

        try {
            // Any non-null "image_tn" counts, including an empty string. A value that is not a
            // String fails the cast and the result is false.
            if ((String) record.get("image_tn") != null)
                result = true;
        } catch (Exception ignore) {
            AnalyticsHelper.trackException(context, ignore);
        }

        return result;
    }

    public static boolean isPortraitImage(final Context context, final HashMap<String, Object> record) {
        boolean result = false;

        try {
            ArrayList<String> props = (ArrayList<String>) record.get("props");
            if (props != null) {
                for (String prop : props) {
                    // Either "vertical" or "img-portrait" marks the image as portrait.
                    if ("vertical".equals(prop) || "img-portrait".equals(prop)) {
                        result = true;
                        break;
                    }
                }
            }
        } catch (Exception ignore) {
            AnalyticsHelper.trackException(context, ignore);
        }

        return result;
    }

    /**
     * Exact-match membership test for "sicats" in "props". Errors are reported and give false.
     */
    public static boolean hasSiCatsProp(Context context, HashMap<String, Object> record) {
        boolean result = false;

        try {
            ArrayList<String> props = (ArrayList<String>) record.get("props");
            if (props != null) {
                for (String prop : props) {
                    if ("sicats".equals(prop)) {
                        result = true;
                        break;
                    }
                }
            }
        } catch (Exception ignore) {
            AnalyticsHelper.trackException(context, ignore);
        }

        return result;
    }

    /**
     * Exact-match membership test for "si"; a prop such as "sicats" does not match.
     */
    public static boolean hasSiProp(Context context, HashMap<String, Object> record) {
        boolean result = false;

        try {
            ArrayList<String> props = (ArrayList<String>) record.get("props");
            if (props != null) {
                for (String prop : props) {
                    if ("si".equals(prop)) {
                        result = true;
                        break;
                    }
                }
            }
        } catch (Exception ignore) {
            AnalyticsHelper.trackException(context, ignore);
        }

        return result;
    }

    /**
     * Returns the first entry of "cats", or null when the list is missing or empty or its first
     * entry is empty.
     */
    public static String getFirstCategory(Context context, HashMap<String, Object> record) {
        ArrayList<String> recCats = (ArrayList<String>) record.get("cats");
        String recordCat = null;
        if ((recCats != null) && (recCats.size() > 0)) {
            recordCat = recCats.get(0);
        }

        if (!AppUtils.isNotEmpty(recordCat)) {
            recordCat = null;
        }

        return recordCat;
    }

    /**
     * Returns the JSON object from the first prop starting with "rexf:", or null when there is
     * none or parsing fails. Callers read its "p" and "r" keys.
     */
    public static HashMap<String, Object> parseRegexConfig(final Context context, final HashMap<String, Object> record) {
        try {
            ArrayList<String> props = (ArrayList<String>) record.get("props");
            if (props != null) {
                // Prop format: rexf:{"p":"<pattern>","r":"<replacement>"}
                for (String prop : props) {
                    if ((prop != null) && prop.startsWith("rexf:")) {
                        // Doubles every backslash so that regex escapes survive JSON unescaping.
                        // For example, \d in the prop becomes \\d in the JSON text, and Gson turns
                        // it back into \d in the pattern string.
                        String configStr = prop.replaceAll("\\\\", "\\\\\\\\");
                        // Splits only at the first colon, so colons inside the JSON are kept.
                        configStr = configStr.split(":", 2)[1];

                        Gson gson = new Gson();
                        Type type = new TypeToken<HashMap<String, Object>>() {
                        }.getType();

                        return gson.fromJson(configStr, type);
                    }
                }
            }
        } catch (Exception ignore) {
            AnalyticsHelper.trackException(context, ignore);
        }

        return null;
    }

    public static void shareApp(final Activity activity) {
        // Shares a Play Store link built from this app's package name, with titles taken from the
        // string resources.
        ShareHelper.shareText(AppHostBase.get(activity), activity,
                activity.getString(R.string.action_share_app_short_title),
                activity.getString(R.string.action_share_app_title),
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName()
        );
    }

    /**
     * The cast assumes the view's layout params are FrameLayout params or are not set yet. Any
     * other params type throws ClassCastException.
     */
    public static void matchParentLayout(final View view) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // Params are set again even when edited in place, because setLayoutParams is what makes
        // the view request a new layout.
        view.setLayoutParams(lp);
    }

    /**
     * Collects the eids of video-playlist records that have no image_tn and are not yet in the
     * thumbnail LruCache. It then starts CloudTnService once per batch, passing the joined eids
     * and reqId so the results can be matched to this request.
     */
    public static void fetchCloudThumbnails(final Context context, final ArrayList<HashMap<String, Object>> records, String reqId) {
        ArrayList<ArrayList<String>> eidBatches = new ArrayList<>();

        LruCache<String, String> thumbnailCache = AppManager.getPrefs().getCache();

        ArrayList<String> batch = new ArrayList<String>();
        String eid;

        for (HashMap<String, Object> rec : records) {
            // Eligible records are video playlists, have no image_tn, and have a non-empty eid that is
            // not already in the provider cache.
            if (ItemFilter.isVideoPlaylist(rec)) {
                if (!hasImageThumbnail(context, rec)) {
                    eid = (String) rec.get("eid");
                    if (AppUtils.isNotEmpty(eid) && (thumbnailCache.get(eid) == null)) {
                        // Batches hold at most 50 eids. The 51st eid closes the full batch and
                        // starts a new one, so 120 eligible records give batches of 50, 50 and 20.
                        if (batch.size() < 50) {
                            batch.add(eid);
                        } else {
                            eidBatches.add(batch);

                            batch = new ArrayList<String>();
                            batch.add(eid);
                        }
                    }
                }
            }
        }

        if (batch.size() > 0) {
            eidBatches.add(batch);
        }

        if (eidBatches.size() > 0) {
            int i = 1;
            for (ArrayList<String> eidList : eidBatches) {
                AnalyticsHelper.logInfo(context, "CloudTnService:" + eidList.size());

                context.startService(new Intent(context, CloudTnService.class)
                        .putExtra("ACTION_YT_PL_TN_FETCH", AppUtils.joinList(eidList))
                        .putExtra("ACTION_YT_PL_TN_FETCH_REQID", reqId)
                );

                // The counter is checked after each start: i reaches 4 on the fourth batch and the
                // loop stops. So at most four services start and at most 200 eids are requested
                // per call, and further eligible records wait for a later call.
                if (i > 3) {
                    break;
                }
                ++i;
            }
        }
    }

    public static void bindDetails(final Activity activity, final HashMap<String, Object> record) {
        // Binds the shared product card inside R.id.details, then shows the long description below
        // it or hides that view when it is empty.
        ProductViewHolder vh = new ProductViewHolder(activity, activity.findViewById(R.id.details));
        vh.bind(record, null, false);

        TextView bodyTextView = (TextView) activity.findViewById(R.id.description_long);
        String descriptionLong = (String) record.get("description_long");
        if (AppUtils.isNotEmpty(descriptionLong)) {
            bodyTextView.setVisibility(View.VISIBLE);
            bodyTextView.setText(descriptionLong);
        } else {
            bodyTextView.setVisibility(View.GONE);
        }
    }

    public static void loadEmbedHtml(final Context context, WebView webView, final String videoId) {
        String html = com.teltetix.mapps.common.AppUtils.readAsset(context, "embed.html");
        // Only the first placeholder in the embed.html asset is replaced with the video id before
        // the page is loaded as UTF-8 HTML.
        webView.loadData(html.replaceFirst("AA-CONTENT-PLACEHOLDER", videoId), "text/html", "utf-8");
    }

    public static String normalizeKey(String str) {
        // Lowercasing with Locale.ENGLISH gives the same result on every device locale. Dots
        // become commas, so "A.B" turns into "a,b".
        return str.toLowerCase(Locale.ENGLISH).replaceAll("\\.", ",");
    }

    /**
     * Relative keys get the configured endpoint in front, with a slash ensured between them. With
     * endpoint "base" and key "img/a.png" the result is "base/img/a.png". Null, empty and http(s)
     * keys are returned unchanged.
     */
    public static String withBaseUrl(String key) {
        if ((key != null) && AppUtils.isNotEmpty(key) && !isAbsoluteUrl(key)) {
            String baseUrl = AppManager.getPrefs().getEndpoint();

            if (!baseUrl.endsWith("/")) {
                baseUrl += "/";
            }
            key = baseUrl + key;
        }

        return key;
    }

    /**
     * Prefixes the endpoint as withBaseUrl does, then keeps only the path of the result and
     * resolves it against the fixed home URL. The endpoint's host, query and fragment are
     * therefore dropped and only its path survives.
     */
    public static String resolveHomeUrl(String key) {
        if ((key != null) && AppUtils.isNotEmpty(key) && !isAbsoluteUrl(key)) {
            String homeUrl = "https://www.appmaker.example";

            String baseUrl = AppManager.getPrefs().getEndpoint();
            if (!baseUrl.endsWith("/")) {
                baseUrl += "/";
            }
            key = baseUrl + key;

            try {
                URI homeUri = new URI(homeUrl);

                Uri uri = Uri.parse(key);
                // The path begins with "/", so resolve replaces any path the home URL has instead
                // of appending to it.
                key = homeUri.resolve(uri.getPath()).toString();
            } catch (URISyntaxException use) {
                // The method declares no checked exception, so a malformed home URL surfaces to
                // callers as AppException.
                throw new AppException("uri syntax error");
            }
        }

        return key;
    }


    public static boolean isAbsoluteUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    public static void restartAfterSignIn(Activity activity, int resultCode) {
        // Restarts the activity whatever the result code is.
        com.teltetix.mapps.common.AppUtils.restartActivity(activity);
    }

    public static void reportProblem(Activity activity) {
        // Passes the signed-in user's email when there is one, otherwise null, so the report can
        // be sent without a signed-in user.
        FirebaseUser user = AuthManager.getCurrentUser();
        String email = (user != null) ? user.getEmail() : null;
        com.teltetix.mapps.common.AppUtils.reportProblem(activity, email);
    }

    public static void sendFeedback(Activity activity) {
        FirebaseUser user = AuthManager.getCurrentUser();
        String email = (user != null) ? user.getEmail() : null;
        com.teltetix.mapps.common.AppUtils.sendFeedback(activity, email);
    }

    public static Account[] getGoogleAccounts(Context context) {
        // Returns only accounts of type "com.google" that the AccountManager exposes to this app;
        // the array can be empty.
        AccountManager accountManager = AccountManager.get(context);
        return accountManager.getAccountsByType("com.google");
    }

    /**
     * A record is cartable only when its quantity is not zero and "props" contains "cartable". The
     * quantity check runs first and outside the try block.
     */
    public static boolean isCartable(Context context, HashMap record) {
        if (!isQuantityAvailable(context, record)) {
            return false;
        }

        try {
            ArrayList<String> props = (ArrayList<String>) record.get("props");
            if (props != null) {
                for (String prop : props) {
                    if ("cartable".equals(prop)) {
                        return true;
                    }
                }
            }
        } catch (Exception ignore) {
            AnalyticsHelper.trackException(context, ignore);
        }

        return false;
    }

    public static boolean isQuantityAvailable(final Context context, final HashMap record) {
        Double qty = (Double) record.get("quantity");
        // A missing quantity means unlimited stock. Only exactly 0.0 makes the item unavailable,
        // so any other value, including a negative one, passes.
        return ((qty == null) || (qty != 0.0D));
    }
}

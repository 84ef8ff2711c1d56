/*
 * Turns a content item, a map keyed by strings, into a user action. The static openItem checks
 * access, then picks one handler by the item's "itype" value. Most handlers start a screen with
 * the whole map in the "SELECTED_ITEM" extra and any URL or form id in "SELECTED_SLUG"; the others
 * dial, open a browser, post a bus event or show a toast. An instance serves one item's action
 * bar: bindActions parses the item's "actions" list and wires the left and right labels to this
 * listener, and clicks on them reach the same launchers. bindActions must run before any click,
 * since the click handler reads the list that bindActions fills.
 */
package com.teltetix.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.teltetix.ArticleItemActivity;
import com.teltetix.CartActivity;
import com.teltetix.ChapterItemActivity;
import com.teltetix.EmbedItemActivity;
import com.teltetix.FormActivity;
import com.teltetix.GenericVideoItemActivity;
import com.teltetix.ImageItemActivity;
import com.teltetix.VideoItemActivity;
import com.teltetix.WebViewActivity;
import com.teltetix.WvVideoItemActivity;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.core.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.letuslife.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class ItemFilter implements View.OnClickListener {
    /**
     * Shared by all instances and empty until the first isKnownType call fills it.
     */
    static HashSet<String> validItemTypes = new HashSet<String>();
    /**
     * Holds the same object as context; handleActionClick passes this one to openForm.
     */
    private final Activity activity;
    private final Context context;
    private final HashMap<String, Object> item;
    /**
     * Null until bindActions first runs, then parsed once and reused.
     */
    private ArrayList<HashMap<String, Object>> actions;

    /**
     * Only stores references; the item's actions are parsed later, on the first bindActions call.
     */
    public ItemFilter(Activity context, HashMap<String, Object> item) {
        this.activity = context;
        this.context = context;
        this.item = item;
    }

    /**
     * Shows at most two actions; any beyond the second are parsed but never shown. A null view is
     * ignored and nothing is parsed.
     */
    public void bindActions(View v) {
        if (v == null) {
            return;
        }
        if (actions == null) {
            actions = parseActions(context, item);
        }
        // When there are no parsed actions the whole bar is hidden, including when every raw entry
        // failed to parse.
        if (actions.size() <= 0) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
            TextView actionTextView = (TextView) v.findViewById(R.id.action_left);
            actionTextView.setVisibility(View.VISIBLE);
            actionTextView.setText((CharSequence) actions.get(0).get("name"));
            actionTextView.setOnClickListener(this);
            View separator = v.findViewById(R.id.separator);
            actionTextView = (TextView) v.findViewById(R.id.action_right);
            actionTextView.setOnClickListener(this);
            // With exactly one action the right label and separator are hidden, so action index 1
            // is only reachable when it exists.
            if (actions.size() > 1) {
                actionTextView.setText((CharSequence) actions.get(1).get("name"));
                actionTextView.setVisibility(View.VISIBLE);
                separator.setVisibility(View.VISIBLE);
            } else {
                actionTextView.setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps the clicked view's id to action index 0 or 1, then launches by the action's "type"
     * using its "to" value. Targets are widened with ContentUtils.withBaseUrl, except call
     * numbers, which are dialed as given. An unrecognised type launches nothing but is still
     * tracked.
     */
    private void handleActionClick(int actionId) {
        HashMap<String, Object> action = null;
        if (actionId == R.id.action_left) {
            action = actions.get(0);
        } else if (actionId == R.id.action_right) {
            action = actions.get(1);
        }
        if (action != null) {
            String type = (String) action.get("type");
            String to = (String) action.get("to");
            if ("web".equals(type) || "view".equals(type)) {
                openUrl(context, ContentUtils.withBaseUrl(to), null);
            } else if ("webview".equals(type) || "appview".equals(type)) {
                openWebView(context, ContentUtils.withBaseUrl(to), null);
            } else if ("call".equals(type)) {
                dialPhone(context, to, null);
            } else if ("form".equals(type)) {
                openForm(activity, item, ContentUtils.withBaseUrl(to), null);
            }
            // Logged as event "action-<type>" with the item's name, e.g. "action-form" for a form
            // action.
            AnalyticsHelper.trackEvent(context, "CLICK", "action-" + type, (String) item.get("name"));
        }
    }

    /**
     * Nothing opens unless AuthManager.checkAccess allows viewItem. The first matching itype wins;
     * types with no branch, such as "text" or an unknown value, do nothing. The "view", "appview",
     * "call" and "form" items use their "eid" as given, without the base-URL step that actions
     * get.
     */
    public static void openItem(Activity context, HashMap<String, Object> item, Bundle bundle, AuthManager.ResultListener resultListener) {
        if (AuthManager.checkAccess(context, AuthManager.AccessLevel.viewItem, resultListener)) {
            if (isVideo(item) || isVideoPlaylist(item)) {
                openVideo(context, item, bundle);
            } else if (isGVideo(item)) {
                openGenericVideo(context, item, bundle);
            } else if (isGVideoMp4(item)) {
                // MP4 and HLS items share the generic video screen and differ only by
                // SELECTED_TYPE; the key is added to the caller's bundle, or to a new one when
                // none is passed.
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("SELECTED_TYPE", "MP4");
                openGenericVideo(context, item, bundle);
            } else if (isGVideoHls(item)) {
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("SELECTED_TYPE", "HLS");
                openGenericVideo(context, item, bundle);
            } else if (isEmbed(item)) {
                openEmbed(context, item, bundle);
            } else if (isVEmbed(item)) {
                openWvVideo(context, item, bundle);
            } else if (isImage(item)) {
                openImages(context, item, bundle);
            } else if (isArticle(item)) {
                openArticle(context, item, bundle);
            } else if (isView(item)) {
                openUrl(context, (String) item.get("eid"), bundle);
            } else if (isAppView(item)) {
                openWebView(context, (String) item.get("eid"), bundle);
            } else if (isCall(item)) {
                dialPhone(context, (String) item.get("eid"), bundle);
            } else if (isForm(item)) {
                openForm(context, item, (String) item.get("eid"), bundle);
            } else if (isContainer(item)) {
                openChapter(context, item, bundle);
            } else if (isCart(item)) {
                openCart(context, item, bundle);
            } else if (isCatOpen(item)) {
                postOpenEvent(context, item, bundle);
            } else if (isOffer(item)) {
                showOfferToast(context, item);
            }
        }
    }

    @Override
    public void onClick(View v) {
        handleActionClick(v.getId());
    }

    /**
     * ACTION_DIAL fills the number into the dialer without placing the call. A launch failure is
     * reported to analytics instead of being thrown, and extras are not used.
     */
    public static void dialPhone(Context context, String number, Bundle extras) {
        try {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + number));
            context.startActivity(callIntent);
        } catch (Exception e) {
            AnalyticsHelper.trackException(context, e);
        }
    }

    /**
     * Hands the URL to any app that can view it; extras are not forwarded.
     */
    public static void openUrl(Context context, String url, Bundle extras) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Caller extras go in first, so the SELECTED_SLUG set after them overrides a key of the same
     * name; the other launchers follow the same order.
     */
    public static void openWebView(Context context, String url, Bundle extras) {
        Intent intent = new Intent(context, WebViewActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("SELECTED_SLUG", url);
        context.startActivity(intent);
    }

    public static void openChapter(Context context, HashMap<String, Object> item, Bundle extras) {
        Intent intent = new Intent(context, ChapterItemActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("SELECTED_ITEM", item);
        context.startActivity(intent);
    }

    /**
     * The slug is the form target passed in, which may differ from the item's own eid, e.g. an
     * action's "to" value or the cart form.
     */
    public static void openForm(Context context, HashMap<String, Object> item, String eid, Bundle extras) {
        Intent intent = new Intent(context, FormActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("SELECTED_ITEM", item);
        intent.putExtra("SELECTED_SLUG", eid);
        context.startActivity(intent);
    }

    /**
     * Used for both "video" and "video-playlist" items.
     */
    public static void openVideo(Context context, HashMap<String, Object> item, Bundle extras) {
        Intent intent = new Intent(context, VideoItemActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("SELECTED_ITEM", item);
        context.startActivity(intent);
    }

    public static void openGenericVideo(Context context, HashMap<String, Object> item, Bundle extras) {
        Intent intent = new Intent(context, GenericVideoItemActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("SELECTED_ITEM", item);
        context.startActivity(intent);
    }

    public static void openEmbed(Context context, HashMap<String, Object> item, Bundle extras) {
        Intent intent = new Intent(context, EmbedItemActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("SELECTED_ITEM", item);
        context.startActivity(intent);
    }

    /**
     * Opens "vembed" items.
     */
    public static void openWvVideo(Context context, HashMap<String, Object> item, Bundle extras) {
        Intent intent = new Intent(context, WvVideoItemActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("SELECTED_ITEM", item);
        context.startActivity(intent);
    }

    /**
     * An image item with a missing or empty "images" list logs a warning and opens nothing.
     */
    public static void openImages(Context context, HashMap<String, Object> item, Bundle extras) {
        ArrayList images = (ArrayList) item.get("images");
        if (images == null || images.size() <= 0) {
            AnalyticsHelper.logWarning(context, "No Images in Image Type");
            return;
        }
        Intent intent = new Intent(context, ImageItemActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("SELECTED_ITEM", item);
        context.startActivity(intent);
    }

    public static void openArticle(Context context, HashMap<String, Object> item, Bundle extras) {
        Intent intent = new Intent(context, ArticleItemActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("SELECTED_ITEM", item);
        context.startActivity(intent);
    }

    /**
     * When the cart is empty and its footer is on, a form opens instead of the cart. A missing or
     * empty eid is replaced by the configured cart form and written back into the caller's item
     * map, so later reads of that map see it. Otherwise the cart screen opens without the item.
     */
    public static void openCart(Context context, HashMap<String, Object> item, Bundle extras) {
        if (AppManager.getPrefs().isCartEmpty() && AppManager.getPrefs().isCartFooterEnabled()) {
            String eid = (String) item.get("eid");
            if (!AppUtils.isNotEmpty(eid)) {
                eid = AppManager.getPrefs().getCartForm();
                item.put("eid", eid);
            }
            openForm((Activity) context, item, eid, extras);
            return;
        }
        Intent intent = new Intent(context, CartActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    /**
     * Copies "eid" into "slug" on the caller's map, then posts a CatClickedEvent on the default
     * EventBus, whose subscribers handle the opening.
     */
    public static void postOpenEvent(Context context, HashMap<String, Object> item, Bundle extras) {
        item.put("slug", item.get("eid"));
        EventBus.getDefault().post(new Events.CatClickedEvent(context, item));
    }

    /**
     * Shows the offerToast text followed by the item's name, centred vertically, for the long
     * duration.
     */
    public static void showOfferToast(Context context, HashMap<String, Object> item) {
        Toast toast = Toast.makeText(context, context.getString(R.string.offerToast) + ((String) item.get("name")), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    /**
     * Fills the shared set on the first call, then tests the item's "itype" against it. Example:
     * "gvideohls" is known and "audio" is not.
     */
    public static boolean isKnownType(HashMap<String, Object> item) {
        if (validItemTypes.size() <= 0) {
            validItemTypes.add("text");
            validItemTypes.add("offer");
            validItemTypes.add("image");
            validItemTypes.add("call");
            validItemTypes.add("view");
            validItemTypes.add("appview");
            validItemTypes.add("article");
            validItemTypes.add("video");
            validItemTypes.add("video-playlist");
            validItemTypes.add("gvideo");
            validItemTypes.add("gvideomp4");
            validItemTypes.add("gvideohls");
            validItemTypes.add("embed");
            validItemTypes.add("vembed");
            validItemTypes.add("form");
            validItemTypes.add("container");
            validItemTypes.add("cart");
            validItemTypes.add("catopen");
        }
        String itemType = (String) item.get("itype");
        // Items without a type count as known
        if (!AppUtils.isNotEmpty(itemType)) {
            return true;
        }
        return validItemTypes.contains(itemType);
    }

    /**
     * Each isX test compares "itype" with equals on a literal, so the match is case-sensitive and
     * a missing itype matches none of them.
     */
    public static boolean isText(HashMap<String, Object> item) {
        return "text".equals((String) item.get("itype"));
    }

    public static boolean isImage(HashMap<String, Object> item) {
        return "image".equals((String) item.get("itype"));
    }

    public static boolean isArticle(HashMap<String, Object> item) {
        return "article".equals((String) item.get("itype"));
    }

    public static boolean isView(HashMap<String, Object> item) {
        return "view".equals((String) item.get("itype"));
    }

    public static boolean isAppView(HashMap<String, Object> item) {
        return "appview".equals((String) item.get("itype"));
    }

    public static boolean isCall(HashMap<String, Object> item) {
        return "call".equals((String) item.get("itype"));
    }

    public static boolean isVideo(HashMap<String, Object> item) {
        return "video".equals((String) item.get("itype"));
    }

    public static boolean isVideoPlaylist(HashMap<String, Object> item) {
        return "video-playlist".equals((String) item.get("itype"));
    }

    public static boolean isGVideo(HashMap<String, Object> item) {
        return "gvideo".equals((String) item.get("itype"));
    }

    public static boolean isGVideoMp4(HashMap<String, Object> item) {
        return "gvideomp4".equals((String) item.get("itype"));
    }

    public static boolean isGVideoHls(HashMap<String, Object> item) {
        return "gvideohls".equals((String) item.get("itype"));
    }

    public static boolean isEmbed(HashMap<String, Object> item) {
        return "embed".equals((String) item.get("itype"));
    }

    public static boolean isVEmbed(HashMap<String, Object> item) {
        return "vembed".equals((String) item.get("itype"));
    }

    public static boolean isForm(HashMap<String, Object> item) {
        return "form".equals((String) item.get("itype"));
    }

    public static boolean isContainer(HashMap<String, Object> item) {
        return "container".equals((String) item.get("itype"));
    }

    public static boolean isCart(HashMap<String, Object> item) {
        return "cart".equals((String) item.get("itype"));
    }

    public static boolean isCatOpen(HashMap<String, Object> item) {
        return "catopen".equals((String) item.get("itype"));
    }

    public static boolean isOffer(HashMap<String, Object> item) {
        return "offer".equals((String) item.get("itype"));
    }

    /**
     * Each raw entry has the form "type:json" and is split at the first colon only, so colons
     * inside the JSON survive. Example: form: {"name":"Book","to":"/book"} gives a map holding
     * name and to from the JSON plus type "form". An entry without a colon, or with bad JSON,
     * throws inside the loop and is reported and skipped. A missing list gives an empty result,
     * never null.
     */
    public static ArrayList<HashMap<String, Object>> parseActions(Context context, HashMap<String, Object> item) {
        ArrayList<HashMap<String, Object>> actions = new ArrayList<>();
        ArrayList<String> rawActions = (ArrayList) item.get("actions");
        if (rawActions != null) {
            for (String rawAction : rawActions) {
                try {
                    String[] vals = rawAction.split(":", 2);
                    // The anonymous TypeToken subclass keeps the map's generic type so Gson can
                    // build a HashMap<String, Object>.
                    HashMap<String, Object> action = new Gson().fromJson(vals[1].trim(), new TypeToken<HashMap<String, Object>>() {
                    }.getType());
                    // Set after parsing, so a "type" key inside the JSON is overwritten by the
                    // prefix.
                    action.put("type", vals[0].trim());
                    actions.add(action);
                } catch (Exception e) {
                    AnalyticsHelper.trackException(context, e);
                }
            }
        }
        return actions;
    }
}

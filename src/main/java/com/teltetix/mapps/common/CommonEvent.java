/*
 * Message types posted on the EventBus, for example UserAccountChanged from
 * AccountPrefs.setAccountEmail. Each nested class is a plain holder: the class itself identifies
 * the message, and its public fields, set in the constructor, carry the payload. Four shapes
 * recur, built on bases at the end: UIEvent holds a Context, UIActivityEvent an Activity,
 * ItemBasedEvent a map item, and ItemBasedUIEvent or ItemBasedUIActivityEvent pair an item with a
 * Context or Activity. A few GAPI types carry no context at all.
 */
package com.teltetix.mapps.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import java.util.HashMap;

public class CommonEvent {
    public static class KidModeUnlocked extends UIActivityEvent {
        /**
         * An int chosen by the poster; its meaning is fixed by whoever handles the event.
         */
        public final int nextAction;

        public KidModeUnlocked(Activity activity, int nextAction) {
            super(activity);
            this.nextAction = nextAction;
        }
    }

    /**
     * Carries only the item map, with no Context or Activity.
     */
    public static class ShowUnSubscribed extends ItemBasedEvent {
        public ShowUnSubscribed(HashMap<String, Object>  item) {
            super(item);
        }
    }

    public static class ShowSubscribed extends ItemBasedEvent {
        public ShowSubscribed(HashMap<String, Object>  item) {
            super(item);
        }
    }

    /**
     * The clicked item travels in the inherited item field.
     */
    public static class ArtistClicked extends ItemBasedUIEvent {
        public ArtistClicked(Context context, HashMap<String, Object> item) {
            super(context, item);
        }
    }

    public static class PurchaseFailed extends UIActivityEvent {
        public PurchaseFailed(Activity activity) {
            super(activity);
        }
    }

    public static class PurchaseUserCancelled extends UIActivityEvent {
        public PurchaseUserCancelled(Activity activity) {
            super(activity);
        }
    }

    public static class PurchasedAlready extends UIActivityEvent {
        public PurchasedAlready(Activity activity) {
            super(activity);
        }
    }

    public static class Purchased extends UIActivityEvent {
        public Purchased(Activity activity) {
            super(activity);
        }
    }

    public static class LogClicked extends UIEvent {
        public LogClicked(Context context) {
            super(context);
        }
    }

    public static class ReferClicked extends UIActivityEvent {
        public ReferClicked(Activity activity) {
            super(activity);
        }
    }

    public static class SendFeedbackClicked extends UIActivityEvent {
        public SendFeedbackClicked(Activity activity) {
            super(activity);
        }
    }

    public static class ReportProblemClicked extends UIActivityEvent {
        public ReportProblemClicked(Activity activity) {
            super(activity);
        }
    }

    public static class LoadPreview extends ItemBasedUIEvent {
        /**
         * The song is stored in the inherited item field and the album is kept separately here.
         */
        public final HashMap<String, Object> album;

        public LoadPreview(Context context, HashMap<String, Object> album, HashMap<String, Object> song) {
            super(context, song);
            this.album = album;
        }
    }

    public static class CloseDownloadClicked extends UIActivityEvent {
        public CloseDownloadClicked(Activity activity) {
            super(activity);
        }
    }

    /**
     * Only a Context, unlike CloseDownloadClicked, which carries an Activity.
     */
    public static class CancelDownloadClicked extends UIEvent {
        public CancelDownloadClicked(Context context) {
            super(context);
        }
    }

    /**
     * Has no fields; its class alone is the message.
     */
    public static class GAPINeedsUserIntervention {
    }

    public static class GAPIConnectionFailed {
        /**
         * Stays -1 when the no-argument constructor is used, so handlers can tell that no code was
         * given.
         */
        public int errorCode = -1;

        public GAPIConnectionFailed() {
        }

        public GAPIConnectionFailed(int errorCode) {
            this.errorCode = errorCode;
        }
    }

    public static class GAPIDisconnected {
    }

    public static class GAPIConnected {
    }

    public static class SearchCompleted {
    }

    public static class HelpClicked extends UIEvent {
        /**
         * Id chosen by the poster; its meaning is fixed by whoever handles the event.
         */
        public int helpId;

        public HelpClicked(Context context, int helpId) {
            super(context);
            this.helpId = helpId;
        }
    }

    public static class SearchButtonClicked extends UIEvent {
        public SearchButtonClicked(Context context) {
            super(context);
        }
    }

    public static class CloudSearchButtonClicked extends UIActivityEvent {
        public CloudSearchButtonClicked(Activity activity) {
            super(activity);
        }
    }

    public static class SettingsClicked extends UIEvent {
        public SettingsClicked(Context context) {
            super(context);
        }
    }

    public static class ApplyPromoClicked extends UIActivityEvent {
        /**
         * Carries the text exactly as given by the poster.
         */
        public String promoCode;

        public ApplyPromoClicked(Activity activity, String promoCode) {
            super(activity);
            this.promoCode = promoCode;
        }
    }

    public static class UpgradeNetworkClicked extends UIEvent {
        public UpgradeNetworkClicked(Context context) {
            super(context);
        }
    }

    public static class ErrorOccured extends UIEvent {
        /**
         * Falls back to the shared unknown-error string id unless the second constructor supplies
         * another.
         */
        public int errorResId = ResourceIds.StringIds.unknownError;

        public ErrorOccured(Context context) {
            super(context);
        }

        public ErrorOccured(Context context, int stringId) {
            super(context);
            this.errorResId = stringId;
        }
    }

    public static class MyShowsClicked extends UIActivityEvent {

        public MyShowsClicked(Activity activity) {
            super(activity);
        }
    }

    public static class MyPurchasesClicked extends UIActivityEvent {

        public MyPurchasesClicked(Activity activity) {
            super(activity);
        }
    }

    public static class FeedbackClicked extends UIActivityEvent {

        public FeedbackClicked(Activity activity) {
            super(activity);
        }
    }

    /**
     * Posted by AccountPrefs only after the new email is saved, so handlers read the new value
     * from preferences.
     */
    public static class UserAccountChanged extends UIEvent {
        public UserAccountChanged(Context context) {
        super(context);
    }
    }

    public static class EmailChangeByUser extends UIEvent {
        /**
         * Carries the address exactly as given by the poster; AccountPrefs lower-cases emails only
         * when it saves them.
         */
        public final String email;
        public EmailChangeByUser(Context context, String email) {
            super(context);
            this.email = email;
        }
    }

    public static class PromoRefreshClicked extends UIActivityEvent {
        public PromoRefreshClicked(Activity activity) {
            super(activity);
        }
    }

    public static class LicenceClicked extends UIActivityEvent {
        public LicenceClicked(Activity activity) {
            super(activity);
        }
    }

    public static class ShareContentClicked extends UIActivityEvent {
        public ShareContentClicked(Activity activity) {
            super(activity);
        }
    }

    public static class ShareAppClicked extends UIActivityEvent {
        public ShareAppClicked(Activity activity) {
            super(activity);
        }
    }

    public static class ThumbsupClicked extends UIEvent {
        public ThumbsupClicked(Context context) {
            super(context);
        }
    }

    public static class PlayStoreClicked extends UIEvent {
        public PlayStoreClicked(Context context) {
            super(context);
        }
    }

    public static class AzyAppsClicked extends UIEvent {
        public AzyAppsClicked(Context context) {
            super(context);
        }
    }

    public static class AboutClicked extends UIEvent {
        public AboutClicked(Context context) {
            super(context);
        }
    }

    public static class SharePageItemClicked extends UIActivityEvent {
        /**
         * A View and an AlertDialog travel with the activity, so the handler gets all three
         * objects.
         */
        public final View view;
        public final AlertDialog dialog;

        public SharePageItemClicked(Activity activity, View view, AlertDialog dialog) {
            super(activity);
            this.view = view;
            this.dialog = dialog;
        }
    }

    public static class HelpExpCollClicked extends UIActivityEvent {
        public HelpExpCollClicked(Activity activity) {
            super(activity);
        }
    }

    /**
     * Pairs an item map with an Activity; no other class in this file extends it.
     */
    public static class ItemBasedUIActivityEvent extends UIActivityEvent {
        public HashMap<String, Object> item;

        public ItemBasedUIActivityEvent(Activity activity, HashMap<String, Object> item) {
            super(activity);
            this.item = item;
        }
    }

    public static class ItemBasedUIEvent extends UIEvent {
        /**
         * Base for the events that pair an item map with a Context, such as ArtistClicked and
         * LoadPreview.
         */
        public HashMap<String, Object> item;

        public ItemBasedUIEvent(Context context, HashMap<String, Object> item) {
            super(context);
            this.item = item;
        }
    }

    /**
     * Base for the events that carry only an item map, such as ShowSubscribed and
     * ShowUnSubscribed.
     */
    public static class ItemBasedEvent {
        public HashMap<String, Object> item;

        public ItemBasedEvent(HashMap<String, Object> item) {
            this.item = item;
        }
    }

    public static class UIEvent {
        /**
         * Named msgContext rather than context, so handlers read the Context through this field.
         */
        public Context msgContext;

        public UIEvent(Context context) {
            this.msgContext = context;
        }
    }

    public static class UIActivityEvent {
        /**
         * Used where the handler needs an Activity rather than just a Context.
         */
        public Activity activity;

        public UIActivityEvent(Activity activity) {
            this.activity = activity;
        }
    }
}

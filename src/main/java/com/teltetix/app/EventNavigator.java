/*
 * Routes event-bus messages from the UI to navigation. Each onEventMainThread handler records the
 * click through AnalyticsHelper, then starts an activity, shows a dialog fragment, opens a URI or
 * starts CloudService. register() subscribes both this object and the nested EventLogger through
 * AppUtils, so the handlers run only after it has been called. Most handlers launch from the
 * Context or Activity carried in the event rather than from the constructor's context. A failure
 * inside any subscriber comes back as a SubscriberExceptionEvent and is handed to the app host's
 * exception tracker.
 */
package com.teltetix.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.teltetix.AboutActivity;
import com.teltetix.AttributionActivity;
import com.teltetix.CartActivity;
import com.teltetix.CatActivity;
import com.teltetix.CouponsActivity;
import com.teltetix.FormActivity;
import com.teltetix.MainActivity;
import com.teltetix.SettingsActivity;
import com.teltetix.cloud.CloudService;
import com.teltetix.fetched.AudienceDialogFragment;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.common.AppHostBase;
import com.teltetix.mapps.common.AppUtils;
import com.teltetix.mapps.common.CommonEvent;
import com.teltetix.mapps.common.ui.SupportDialogFragment;
import com.letuslife.R;

import de.greenrobot.event.SubscriberExceptionEvent;

public class EventNavigator {
	/**
	 * Used wherever a handler does not take its context from the event, for example the analytics
	 * calls in the first few handlers and the CloudService start.
	 */
	private final Context context;
	/**
	 * A second subscriber registered alongside this one; as an inner class it reaches the outer
	 * context for its log calls.
	 */
	private EventLogger  logger = new EventLogger();
	
	public EventNavigator(Context context) {
		this.context = context;
	}

	/**
	 * The logger is registered before this navigator.
	 */
	public void register() {
		AppUtils.registerEventBus(context, logger);
		AppUtils.registerEventBus(context, this);
	}
	
	// Logs the type of every event delivered on the bus.
	public class EventLogger {
		/**
		 * Only the simple class name is logged, so nested event types with the same simple name in
		 * Events and CommonEvent produce identical log lines.
		 */
		public void onEventMainThread(Object event) {
			AnalyticsHelper.logInfo(context, "(delayed) EventLog:" + event.getClass().getSimpleName());
		}
	}
	
    /**
     * Called when another subscriber throws while handling an event; the throwable is forwarded so
     * it is tracked rather than lost.
     */
    public void onEventMainThread(SubscriberExceptionEvent event) {
        AnalyticsHelper.logEvent(context,"SubscriberExceptionEvent");
        AppHostBase.get(context).trackHandledException(event.throwable);
    }

	// The stored email changed: CloudService registers the account.
	public void onEventMainThread(CommonEvent.UserAccountChanged event) {
		// The boolean extra selects the sync action inside CloudService; if the service is already
		// running, Android delivers this as another start intent rather than creating a second
		// instance.
		context.startService(new Intent(context, CloudService.class).putExtra("ACTION_ACCOUNT_SYNC", true));
	}

	public void onEventMainThread(Events.ExploreClickedEvent event) {
		AnalyticsHelper.logEvent(context,"ExploreClicked");
		AnalyticsHelper.trackEvent(context,"CLICK", "ExploreClicked");
		openMain(event.activity);
	}

	/**
	 * The parameter shadows the field, so the activity is started from the event's activity. The
	 * extra carries the menu resource id of the discover action.
	 */
	private void openMain(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("NAV_MAIN", R.id.action_discover);
		context.startActivity(intent);
	}
	
	public void onEventMainThread(Events.ItemClickEvent event) {
		AnalyticsHelper.logEvent(context,"ItemClicked");
		// The item's name is cast to String, so a non-String value throws ClassCastException
		// before the item opens; a missing name passes as null.
		AnalyticsHelper.trackEvent(context,"CLICK", event.eventName, (String)event.item.get("name"));
		ItemFilter.openItem(event.activity, event.item, null, event.resultListener);
	}

	public void onEventMainThread(Events.CatClickedEvent event) {
		AnalyticsHelper.logEvent(context,"CatClicked");
		// Same cast rule as the item click, applied to the slug value.
		AnalyticsHelper.trackEvent(context,"CLICK", "CatClicked", (String)event.item.get("slug"));
		Intent intent = new Intent(event.msgContext, CatActivity.class);
		intent.putExtra("SELECTED_ITEM", event.item );
		event.msgContext.startActivity(intent);
	}
	
	public void onEventMainThread(CommonEvent.FeedbackClicked event) {
		AnalyticsHelper.logEvent(context,"FeedbackClicked");
		AnalyticsHelper.trackEvent(context,"CLICK","FeedbackClicked");
		// Tagging the dialog with its class name lets the fragment manager find it later by that
		// tag.
		new SupportDialogFragment()
				.show(event.activity.getFragmentManager(), SupportDialogFragment.class.getSimpleName());
	}
	
	public void onEventMainThread(CommonEvent.AboutClicked event) {
		AnalyticsHelper.logEvent(event.msgContext,"AboutClicked");
		AnalyticsHelper.trackEvent(event.msgContext,"CLICK","AboutClicked");
		Intent intent = new Intent(event.msgContext, AboutActivity.class);
		event.msgContext.startActivity(intent);
	}

	public void onEventMainThread(CommonEvent.AzyAppsClicked event) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package name is appended unescaped as the utm_source value, e.g. package
		// com.example.app gives utm_source=com.example.app. No analytics call is made for this
		// click.
		intent.setData(Uri.parse("https://www.appmaker.example/?utm_medium=app_pb&utm_source="+event.msgContext.getPackageName()));
		event.msgContext.startActivity(intent);
	}
	
	public void onEventMainThread(Events.CouponsClickedEvent event) {
		AnalyticsHelper.logEvent(event.activity,"CouponsClicked");
		AnalyticsHelper.trackEvent(event.activity,"CLICK","CouponsClicked");
		Intent intent = new Intent(event.activity, CouponsActivity.class);
		event.activity.startActivity(intent);		
	}

	public void onEventMainThread(Events.CartClickedEvent event) {
		AnalyticsHelper.logEvent(event.activity,"CartClicked");
		AnalyticsHelper.trackEvent(event.activity,"CLICK","CartClicked");
		Intent intent = new Intent(event.activity, CartActivity.class);
		event.activity.startActivity(intent);		
	}
	
	public void onEventMainThread(Events.AudienceClickedEvent event) {
		AnalyticsHelper.logEvent(event.activity,"AudienceClicked");
		AnalyticsHelper.trackEvent(event.activity,"CLICK","AudienceClicked");
		new AudienceDialogFragment()
				.show(event.activity.getFragmentManager(), AudienceDialogFragment.class.getSimpleName());
	}

	public void onEventMainThread(Events.CheckoutClickedEvent event) {
		AnalyticsHelper.logEvent(event.activity,"CheckoutClicked");
		AnalyticsHelper.trackEvent(event.activity,"CLICK","CheckoutClicked");
		// The intent is built with the constructor context but started from the event's activity.
		// The slug extra is read from the item's "eid" key and cast to String.
		Intent intent = new Intent(context, FormActivity.class);
		intent.putExtra("FORM_LAUNCHED_BY", "CartCheckout");
		intent.putExtra("SELECTED_ITEM", event.itemData );
		intent.putExtra("SELECTED_SLUG", (String)event.itemData.get("eid") );
		event.activity.startActivity(intent);
	}
	
	public void onEventMainThread(CommonEvent.ThumbsupClicked event) {
		AnalyticsHelper.logEvent(event.msgContext,"LikeAppClicked");
		AnalyticsHelper.trackEvent(event.msgContext,"CLICK","LikeAppClicked");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String packageName = event.msgContext.getPackageName();
		intent.setData(Uri.parse("market://details?id=" + packageName));
		event.msgContext.startActivity(intent);
	}
	
	public void onEventMainThread(CommonEvent.ShareAppClicked event) {
		AnalyticsHelper.logEvent(event.activity,"ShareAppClicked");
		AnalyticsHelper.trackEvent(event.activity,"CLICK","ShareAppClicked");
		ContentUtils.shareApp(event.activity);
	}
	
	public void onEventMainThread(CommonEvent.ShareContentClicked event) {
		AnalyticsHelper.logEvent(event.activity,"ShareContentClicked");
		AnalyticsHelper.trackEvent(event.activity,"CLICK","ShareContentClicked");
		// Handled the same way as ShareAppClicked; only the logged event name differs.
		ContentUtils.shareApp(event.activity);
	}

	public void onEventMainThread(CommonEvent.LicenceClicked event) {
		AnalyticsHelper.logEvent(event.activity,"LicenceClicked");
		AnalyticsHelper.trackEvent(event.activity,"CLICK","LicenceClicked");
		Intent intent = new Intent(event.activity, AttributionActivity.class);
		event.activity.startActivity(intent);
	}
	
	/**
	 * Only logEvent is called here, so unlike most handlers no CLICK event is tracked.
	 */
	public void onEventMainThread(final CommonEvent.SettingsClicked event) {
		AnalyticsHelper.logEvent(event.msgContext,"SettingsClicked");
		Intent intent = new Intent(event.msgContext, SettingsActivity.class);
		event.msgContext.startActivity(intent);		
	}	
	
}

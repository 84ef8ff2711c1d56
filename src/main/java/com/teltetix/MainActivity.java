/*
 * Runs the main screen: a navigation drawer beside a content container that opens on the discover
 * tab fragment. Menu entries in the drawer and options menu are shown or hidden from feature
 * gates, stored audiences and stored app data, and the toolbar and drawer header are branded from
 * a stored logo name. Drawer and options selections either replace the fragment, start another
 * activity, call ContentUtils or post an event on the default EventBus for other code to handle.
 * While registered on the bus, an audience change restarts the activity and a cart change
 * invalidates the options menu so its visibility is recomputed.
 */
package com.teltetix;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetix.app.AccessGate;
import com.teltetix.app.AppManager;
import com.teltetix.app.ContentUtils;
import com.teltetix.app.ErrorHandler;
import com.teltetix.app.Events;
import com.teltetix.cloud.model.AppDataFetchResult;
import com.teltetix.fetched.TabableFragment;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.common.AppHostBase;
import com.teltetix.mapps.common.AppUtils;
import com.teltetix.mapps.common.CommonEvent;
import com.teltetix.mapps.core.AppException;
import com.letuslife.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the drawer's item listener so taps in the NavigationView arrive at
 * onNavigationItemSelected.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Shared by the header click, the home button and drawer selection, which open or close the
     * drawer on its START edge.
     */
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Logs whether the activity is being recreated from saved state.
        AnalyticsHelper.logInfo(this, "MainActivity::onCreate: si:" + (savedInstanceState != null));

        setup("MainPage", savedInstanceState, AppHostBase.get(this),
                R.xml.pref_screen, ContentUtils.getAppTheme(), true);
        setContentView(R.layout.activity_main);

        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemTextColor(null); // use default

        Menu menu = navigationView.getMenu();
        // Only the discover entry gets the enlarged bold title; applyBoldTitle needs this item to
        // exist in the menu.
        applyBoldTitle(menu.findItem(R.id.action_discover));

        // The coupons, cart and switch-app entries follow one pattern: findItem returns null when
        // the menu has no such id, so the entry is skipped then, otherwise it is shown only when
        // its AccessGate check passes.
        MenuItem menuItem = menu.findItem(R.id.action_coupons);
        if (menuItem != null) {
            if (AccessGate.hasCouponFeature(this)) {
                menuItem.setVisible(true);
            } else {
                menuItem.setVisible(false);
            }
        }

        MenuItem menuCart = menu.findItem(R.id.action_cart);
        if (menuCart != null){
            if (AccessGate.hasCartFeature(this)){
                menuCart.setVisible(true);
            } else {
                menuCart.setVisible(false);
            }
        }

        MenuItem menuSwitchApp = menu.findItem(R.id.action_switch_app);
        if (menuSwitchApp != null) {
            if (AccessGate.hasSwitchAppFeature(this)) {
                menuSwitchApp.setVisible(true);
            }   else{
                menuSwitchApp.setVisible(false);
            }
        }

        // When no app data is stored, the powered-by entry keeps the visibility from the menu
        // resource; otherwise it is shown only when about has a non-empty aa_pow text.
        AppDataFetchResult appData = AppManager.getPrefs().getAppData();

        if (appData != null){
            String poweredByText = (String) appData.about.get("aa_pow");
            MenuItem poweredByItem = menu.findItem(R.id.action_azyapps);
            if (com.teltetix.mapps.core.AppUtils.isNotEmpty(poweredByText)){
                poweredByItem.setVisible(true);
            } else{
                poweredByItem.setVisible(false);
            }
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's navigation button; syncState aligns its
        // indicator with the drawer's current open or closed state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                getToolbar(), R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Registering the toggle as the drawer listener lets it follow open and close movements.
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // hide the drawer when they press the header
        View header = navigationView.getHeaderView(0);
        // getHeaderView(0) is null when the view has no header, so the click handler and the later
        // header lookups are skipped.
        if (header != null) {
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                }
            });
        }

        // by default, we show "Discover" screen
        handleNavigation(R.id.action_discover);
        // Registered after the first fragment is placed and released in onDestroy.
        AppUtils.registerEventBus(this, this);

        // Receives the possibly null header; setupHeader then only updates the toolbar.
        setupHeader(header);
    }

    @Override
    protected void onDestroy() {
        AppUtils.unregisterEventBus(this, this);
        super.onDestroy();

    }

    /**
     * super is not called, so nothing, including what the base classes would save, goes into the
     * bundle; a recreated activity rebuilds through onCreate and reopens the discover fragment.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // we don't save any additional state if the activity is killed.
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // Eventbus events
    public void onEventMainThread(Events.AudienceChangedEvent event) {
        // Logged against the activity carried by the event, not this one.
        AnalyticsHelper.logEvent(event.activity, "RepaintData");
        // An AudienceChangedEvent rebuilds the whole activity rather than updating views in place.
        AppUtils.restartActivity(this);
    }

    // Cart events
    public void onEventMainThread(Events.CartChangedEvent event) {
        AnalyticsHelper.logEvent(this, "Handle Event in Main Activity - CartChanged");
        // Invalidating makes the framework call onPrepareOptionsMenu again, where
        // updateCartVisibility re-evaluates the cart entry.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        getMenuInflater().inflate(R.menu.global, menu);
        // Returns the base class result, so whether the menu is shown is left to it.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        ContentUtils.updateCartVisibility(menu, this);

        // Checked on each prepare: the audience entry is visible only when the stored audiences
        // list is non-null and non-empty.
        MenuItem audienceItem = menu.findItem(R.id.action_audience);
        if (audienceItem != null) {
            ArrayList<HashMap<String, Object>> audiences = AppManager.getPrefs().getAudiences();
            if (audiences != null && audiences.size() > 0) {
                audienceItem.setVisible(true);
            } else {
                audienceItem.setVisible(false);
            }
        }

        // The options-menu copy of the coupons entry uses the same gate as the drawer entry in
        // onCreate.
        MenuItem menuItem = menu.findItem(R.id.action_coupons);
        if (menuItem != null) {
            if (AccessGate.hasCouponFeature(this)) {
                menuItem.setVisible(true);
            } else {
                menuItem.setVisible(false);
            }
        }

        // Same powered-by rule as in the drawer: untouched without app data, else shown only for a
        // non-empty aa_pow text.
        AppDataFetchResult appData = AppManager.getPrefs().getAppData();

        if (appData != null){
            String poweredByText = (String) appData.about.get("aa_pow");
            MenuItem poweredByItem = menu.findItem(R.id.action_azyapps);
            if (com.teltetix.mapps.core.AppUtils.isNotEmpty(poweredByText)){
                poweredByItem.setVisible(true);
            } else{
                poweredByItem.setVisible(false);
            }
        }

        return true;
    }

    /**
     * Brands the drawer header and toolbar. With a drawable named by the stored logo name, the
     * title is cleared, the toolbar gets that logo and the header shows the logo instead of the
     * name and icon; without it the title becomes the app name and the header shows the name and
     * icon.
     */
    private void setupHeader(View header) {

        ImageView logo, icon;
        TextView appName;
        if (header != null) {
            logo = (ImageView) header.findViewById(R.id.logo);
            icon = (ImageView) header.findViewById(R.id.icon);
            appName = (TextView) header.findViewById(R.id.name);
            appName.setText(AppManager.getPrefs().getAppName());
        } else {
            // All three stay null without a header, so each header update below is skipped by its
            // null check.
            logo = icon = null;
            appName = null;
        }

        String logoName = AppManager.getPrefs().getLogoName();
        // getIdentifier returns 0 when no drawable has that name, which selects the text branch
        // below.
        int logoResId = getResources().getIdentifier(logoName, "drawable", getPackageName());
        if (logoResId > 0) {
            setTitle(null);
            getToolbar().setLogo(logoResId);
            getToolbar().setLogoDescription(AppManager.getPrefs().getAppName());

            if (logo != null) {
                logo.setVisibility(View.VISIBLE);
                logo.setImageResource(logoResId);
            }
            if (appName != null) {
                appName.setVisibility(View.GONE);
            }
            if (icon != null) {
                icon.setVisibility(View.GONE);
            }
        } else {
            setTitle(AppManager.getPrefs().getAppName());
            if (logo != null) {
                logo.setVisibility(View.GONE);
            }
            if (appName != null) {
                appName.setVisibility(View.VISIBLE);
            }
            if (icon != null) {
                icon.setVisibility(View.VISIBLE);
            }
        }


        // A drawable named ic_logo_toolbar overrides the toolbar logo, falling back to the stored
        // logo. Example: no ic_logo_toolbar but a found logo sets the same logo again; neither
        // found leaves the app name title from above.
        int toolbarLogoId = getResources().getIdentifier("ic_logo_toolbar", "drawable", getPackageName());
        if (toolbarLogoId <= 0){
            toolbarLogoId = logoResId;
        }
        if (toolbarLogoId > 0) {
            setTitle(null);
            getToolbar().setLogo(toolbarLogoId);
            getToolbar().setLogoDescription(AppManager.getPrefs().getAppName());
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean actionTaken;
        try {
            int itemId = item.getItemId();

            // Home, coupons, audience and resync are handled here; any other id goes to
            // ContentUtils and then to super if it declines.
            switch (itemId) {
                case android.R.id.home:
                    // the home button opens the navigation drawer
                    drawerLayout.openDrawer(GravityCompat.START);
                    actionTaken = true;
                    break;

                case R.id.action_coupons:
                    // Coupon and audience taps only post events on the default bus, carrying this
                    // activity; the handling lives with their subscribers.
                    EventBus.getDefault().post(new Events.CouponsClickedEvent(this));
                    actionTaken = true;
                    break;

                case R.id.action_audience:
                    EventBus.getDefault().post(new Events.AudienceClickedEvent(this));
                    actionTaken = true;
                    break;

                case R.id.action_resync:
                    // The busy flag is stored before the restart, so it is already set when the
                    // new instance runs onCreate.
                    AppManager.getPrefs().setBusy(true);
                    AppUtils.restartActivity(this);
                    actionTaken = true;
                    break;

                default:
                    actionTaken = ContentUtils.handleMenuItem(item, this);
                    if (!actionTaken) {
                        actionTaken = super.onOptionsItemSelected(item);
                    }
            }
        } catch (AppException e) {
            // An AppException shows a dialog, then super still gets the item.
            ErrorHandler.showExceptionDialog(this, e);
            actionTaken = super.onOptionsItemSelected(item);
        }
        return actionTaken;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Marks the entry checked before navigating, then closes the drawer whichever entry was
        // chosen.
        menuItem.setChecked(true);
        handleNavigation(menuItem.getItemId());
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Maps a drawer id to its action and logs a NAV event for each known id. Only discover
     * replaces the container's fragment; switch-app starts AppChooserActivity and finishes this
     * one; the rest post an event or call ContentUtils, and unknown ids do nothing.
     */
    public void handleNavigation(int navId) {
        switch (navId) {
            case R.id.action_discover:
                AnalyticsHelper.trackEvent(this, "NAV", "NAV_DISCOVER");
                AnalyticsHelper.logInfo(this, "MainActivity::TabableFragment");
                AppUtils.replaceFragment(this, R.id.container, TabableFragment.class, null);
                break;

            case R.id.action_switch_app:
                AnalyticsHelper.trackEvent(this, "NAV", "NAV_SWITCH_APP");
                // No transition animation, and finish() removes this activity so back does not
                // return to it.
                startActivity(new Intent(this, AppChooserActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                finish();
                break;

            case R.id.action_cart:
                AnalyticsHelper.trackEvent(this, "NAV", "NAV_CART");
                EventBus.getDefault().post(new Events.CartClickedEvent(this));
                break;

            case R.id.action_coupons:
                AnalyticsHelper.trackEvent(this, "NAV", "NAV_COUPONS");
                EventBus.getDefault().post(new Events.CouponsClickedEvent(this));
                break;

            case R.id.action_feedback:
                AnalyticsHelper.trackEvent(this, "NAV", "NAV_FEEDBACK");
                EventBus.getDefault().post(new CommonEvent.FeedbackClicked(this));
                break;

            case R.id.action_send_feedback:
                AnalyticsHelper.trackEvent(this, "NAV", "NAV_SEND_FEEDBACK");
                ContentUtils.sendFeedback(this);
                break;

            case R.id.action_report_problem:
                AnalyticsHelper.trackEvent(this, "NAV", "NAV_REPORT_PROBLEM");
                ContentUtils.reportProblem(this);
                break;

            case R.id.action_thumbsup:
                AnalyticsHelper.trackEvent(this, "NAV", "NAV_THUMBSUP");
                EventBus.getDefault().post(new CommonEvent.ThumbsupClicked(this));
                break;

            case R.id.action_share_app:
                AnalyticsHelper.trackEvent(this, "NAV", "NAV_SHAREAPP");
                EventBus.getDefault().post(new CommonEvent.ShareAppClicked(this));
                break;

            case R.id.action_refer:
                AnalyticsHelper.trackEvent(this, "NAV", "NAV_REFER");
                EventBus.getDefault().post(new CommonEvent.ReferClicked(this));
                break;

            case R.id.action_settings:
                AnalyticsHelper.trackEvent(this, "NAV", "NAV_SETTINGS");
                EventBus.getDefault().post(new CommonEvent.SettingsClicked(this));
                break;

            case R.id.action_help:
                AnalyticsHelper.trackEvent(this, "NAV", "NAV_HELP");
                EventBus.getDefault().post(new CommonEvent.HelpClicked(this, -1));
                break;

            case R.id.action_about:
                AnalyticsHelper.trackEvent(this, "NAV", "NAV_ABOUT");
                EventBus.getDefault().post(new CommonEvent.AboutClicked(this));
                break;
            case R.id.action_azyapps:
                AnalyticsHelper.trackEvent(this, "NAV", "NAV_AZYAPPS");
                EventBus.getDefault().post(new CommonEvent.AzyAppsClicked(this));
                break;

            default:
                break;
        }
    }

    /**
     * Makes the item's whole title bold and 1.3 times its size by spanning from 0 to the title
     * length; item must not be null.
     */
    private void applyBoldTitle(MenuItem item) {
        SpannableString s = new SpannableString(item.getTitle());
        s.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, s.length(), 0);
        s.setSpan(new RelativeSizeSpan(1.3f), 0, s.length(), 0);
        item.setTitle(s);
    }
}

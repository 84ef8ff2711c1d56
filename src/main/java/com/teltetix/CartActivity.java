/*
 * Hosts CartFragment and reacts to cart events from the EventBus. The activity stays subscribed
 * from onCreate until onDestroy. A CartChangedEvent that arrives while another screen is in front
 * only sets a flag, and the next onResume restarts the activity. A RefreshEvent closes the page.
 * Checkout is not performed here: the menu item reads the cart form and summary text from prefs
 * and posts them in a CheckoutClickedEvent.
 */
package com.teltetix;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.teltetix.app.AppManager;
import com.teltetix.app.ContentUtils;
import com.teltetix.app.ErrorHandler;
import com.teltetix.app.Events;
import com.teltetix.fetched.CartFragment;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.common.AppHostBase;
import com.teltetix.mapps.common.AppUtils;
import com.teltetix.mapps.core.AppException;
import com.letuslife.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class CartActivity extends BaseActivity {

    /**
     * Set by CartChangedEvent and read in onResume. A restarted activity starts again with false.
     */
    private boolean cartChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setup("CartPage", savedInstanceState, AppHostBase.get(this), R.xml.pref_screen, ContentUtils.getAppTheme(), false);

        cartChanged = false;
        // Subscribe to cart events
        AppUtils.registerEventBus(this, this);

        setContentView(R.layout.activity_with_fragment);
        setTitle(R.string.action_cart);
        AppUtils.enableActionBarHomeUp(this);

        // The intent extras are passed on unchanged as the fragment's arguments.
        AppUtils.replaceFragment(this, R.id.container, CartFragment.class, getIntent().getExtras());
    }

    @Override
    protected void onDestroy() {
        // This pairs with the registration in onCreate. Without it, the bus would keep a reference
        // to the destroyed activity and go on delivering events to it.
        AppUtils.unregisterEventBus(this, this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Example: the cart changes while another screen is in front. Coming back here calls
        // restartActivity before the base resume runs.
        if (cartChanged)
            AppUtils.restartActivity(this);
        super.onResume();
    }

    public void onEventMainThread(Events.CartChangedEvent e) {
        AnalyticsHelper.logEvent(this, "Handle Event in Cart Activity - CartChanged");
        cartChanged = true;
    }

    public void onEventMainThread(Events.RefreshEvent e) {
        AnalyticsHelper.logEvent(this, "Handle Event in Cart Activity - CartClose");
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cart, menu);
        getMenuInflater().inflate(R.menu.global, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        ContentUtils.updateCartVisibility(menu, this);
        // Hidden after updateCartVisibility, so the cart entry stays hidden on this page whatever
        // that call set.
        MenuItem menuItem = menu.findItem(R.id.action_cart);
        if (menuItem != null)
            menuItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean mRet;
        try {
            switch (item.getItemId()) {
                case R.id.action_checkout:
                    HashMap<String, String> params = new HashMap<String, String>();
                    // Checkout sends the cart form and cart summary as "eid" and "cart_items".
                    // What happens next is left to CheckoutClickedEvent subscribers.
                    params.put("eid", AppManager.getPrefs().getCartForm());
                    params.put("cart_items", AppManager.getPrefs().getCartSummaryText());
                    EventBus.getDefault().post(new Events.CheckoutClickedEvent(this, params));
                    mRet = true;
                    break;
                default:
                    mRet = ContentUtils.handleMenuItem(item, this);
                    if (!mRet)
                        mRet = super.onOptionsItemSelected(item);
                    break;
            }
        } catch (AppException e) {
            ErrorHandler.getInstance().handleError(e);
            mRet = super.onOptionsItemSelected(item);
        }
        return mRet;
    }
}

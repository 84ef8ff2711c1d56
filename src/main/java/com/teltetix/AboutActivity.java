/*
 * Shows the About page: the app version and name, then a set of contact, link and credit rows that
 * start hidden and are shown only when the stored app data holds a non-empty string for their key.
 * onCreate does all of the binding once. The menu callbacks follow the same pattern as the other
 * pages, where ContentUtils gets the first try at each menu item. A tap on the licence row is not
 * handled here; it is posted as a CommonEvent.LicenceClicked on the default EventBus.
 */
package com.teltetix;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.teltetix.app.AppManager;
import com.teltetix.app.ContentUtils;
import com.teltetix.app.ErrorHandler;
import com.teltetix.cloud.model.AppDataFetchResult;
import com.teltetix.mapps.common.AppUtils;
import com.teltetix.mapps.common.AppHostBase;
import com.teltetix.mapps.common.CommonEvent;
import com.teltetix.mapps.core.AppException;
import com.letuslife.R;

import de.greenrobot.event.EventBus;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Licence row, bound in onCreate, which registers this activity as its click listener and
     * underlines its text.
     */
    private TextView licenceButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setup is called here instead of super.onCreate, passing this page's name, the host from
        // AppHostBase and the app theme.
        super.setup("AboutPage", savedInstanceState, AppHostBase.get(this), R.xml.pref_screen, ContentUtils.getAppTheme(), false);

        setContentView(R.layout.about_page);
        AppUtils.enableActionBarHomeUp(this);

        // Only the version row is null-checked. Its text is the installed app version, read
        // through the host.
        TextView version = (TextView) findViewById(R.id.version);
        if (version != null)
            version.setText(com.teltetix.mapps.core.AppUtils.getAppVersion(AppHostBase.get(this)));

        ((TextView) findViewById(R.id.name)).setText(AppManager.getPrefs().getAppName());

        // Each optional row is hidden first, so a missing appData or an empty value leaves it
        // hidden. The block below shows only the rows that have text.
        TextView address = (TextView) findViewById(R.id.address);
        address.setVisibility(View.GONE);

        TextView phone = (TextView) findViewById(R.id.phone);
        phone.setVisibility(View.GONE);

        TextView site = (TextView) findViewById(R.id.siteLink);
        site.setVisibility(View.GONE);

        TextView privacy = (TextView) findViewById(R.id.privacyLink);
        privacy.setVisibility(View.GONE);

        TextView terms = (TextView) findViewById(R.id.termsLink);
        terms.setVisibility(View.GONE);

        TextView ytTerms = (TextView) findViewById(R.id.ytTermsLink);
        ytTerms.setVisibility(View.GONE);

        TextView aaPow = (TextView) findViewById(R.id.aaPow);
        aaPow.setVisibility(View.GONE);

        TextView aaLink = (TextView) findViewById(R.id.aaLink);
        aaLink.setVisibility(View.GONE);

        // Values are read from the about map by key and cast to String. When appData is null, none
        // of the optional rows appear.
        AppDataFetchResult appData = AppManager.getPrefs().getAppData();
        if (appData != null) {
            String text = (String) appData.about.get("address");
            if (com.teltetix.mapps.core.AppUtils.isNotEmpty(text)) {
                address.setText(text);
                address.setVisibility(View.VISIBLE);
            }

            text = (String) appData.about.get("phone");
            if (com.teltetix.mapps.core.AppUtils.isNotEmpty(text)) {
                phone.setText(text);
                phone.setVisibility(View.VISIBLE);
            }

            text = (String) appData.about.get("link_site");
            if (com.teltetix.mapps.core.AppUtils.isNotEmpty(text)) {
                site.setText(text);
                site.setVisibility(View.VISIBLE);
            }

            text = (String) appData.about.get("link_privacy");
            if (com.teltetix.mapps.core.AppUtils.isNotEmpty(text)) {
                privacy.setText(text);
                privacy.setVisibility(View.VISIBLE);
            }

            text = (String) appData.about.get("link_terms");
            if (com.teltetix.mapps.core.AppUtils.isNotEmpty(text)) {
                terms.setText(text);
                terms.setVisibility(View.VISIBLE);
            }

            text = (String) appData.about.get("yt_terms");
            if (com.teltetix.mapps.core.AppUtils.isNotEmpty(text)) {
                ytTerms.setText(text);
                ytTerms.setVisibility(View.VISIBLE);
            }

            // aa_pow controls two rows. When it has text, aaLink is shown as well, with a fixed
            // text rather than a value from the map.
            text = (String) appData.about.get("aa_pow");
            if (com.teltetix.mapps.core.AppUtils.isNotEmpty(text)) {
                aaPow.setText(text);
                aaPow.setVisibility(View.VISIBLE);

                aaLink.setText("appmaker.example");
                aaLink.setVisibility(View.VISIBLE);
            }
        }

        licenceButton = (TextView) findViewById(R.id.licenceButton);
        licenceButton.setOnClickListener(this);

        // Underline the licence link
        licenceButton.setPaintFlags(licenceButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the global menu is inflated on this page.
        getMenuInflater().inflate(R.menu.global, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs after the base class has prepared the menu, so ContentUtils sets the cart item's
        // visibility last.
        ContentUtils.updateCartVisibility(menu, this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean mRet;
        try {
            // ContentUtils gets the item first, and the base class handles it only when that
            // returns false. If an AppException is thrown, the error goes to ErrorHandler and the
            // item still reaches the base class.
            mRet = ContentUtils.handleMenuItem(item, this);
            if (!mRet)
                mRet = super.onOptionsItemSelected(item);
        } catch (AppException e) {
            ErrorHandler.getInstance().handleError(e);
            mRet = super.onOptionsItemSelected(item);
        }
        return mRet;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.licenceButton:
                // Nothing opens here. Whatever shows the licences must subscribe to
                // LicenceClicked, which carries this activity.
                EventBus.getDefault().post(new CommonEvent.LicenceClicked(this));
                break;
        }
    }
}

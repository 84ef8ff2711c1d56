/*
 * Sets up the root chooser screen: runs BaseActivity.setup, inflates the layout, stores a fixed
 * support email and tracking id in the app prefs before analytics setup, underlines the two text
 * links and loads AppChooserFragment into the container. Each link tap is tracked as a NAV event,
 * then opens feedback or posts a ThumbsupClicked event on the default EventBus.
 */
package com.teltetix;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltetix.app.AppManager;
import com.teltetix.app.ContentUtils;
import com.teltetix.fetched.AppChooserFragment;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.common.AppHostBase;
import com.teltetix.mapps.common.AppUtils;
import com.teltetix.mapps.common.CommonEvent;
import com.letuslife.R;

import de.greenrobot.event.EventBus;

public class AppChooserActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setup runs super.onCreate itself, so it must come before setContentView; true marks this
        // as a root screen, so back presses here leave BaseActivity.backPressed unchanged.
        setup("AppChooserActivity", savedInstanceState, AppHostBase.get(this), R.xml.pref_screen, R.style.MyAppTheme, true);
        setContentView(R.layout.activity_appch);
        AppManager.getPrefs().setFixedSupportEmail("contact@app.example");
        AppManager.getPrefs().setFixedGaId("YOUR_GA_TRACKING_ID");

        AppHostBase.get(this).setupAnalytics();

        TextView contact = (TextView) findViewById(R.id.contactButton);
        contact.setPaintFlags(contact.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        contact.setOnClickListener(this);
        TextView like = (TextView) findViewById(R.id.likeButton);
        like.setPaintFlags(contact.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        like.setOnClickListener(this);
        AppUtils.replaceFragment(this, R.id.container, AppChooserFragment.class, null);
    }

    /**
     * Writes nothing to outState, so the Bundle handed back to onCreate holds no saved view or
     * fragment state from this activity.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onClick(View view) {
        // Clicks from any view other than the two links do nothing.
        if (view.getId() == R.id.contactButton) {
            AnalyticsHelper.trackEvent(this, "NAV", "contact-aa");
            ContentUtils.sendFeedback(AppChooserActivity.this);
        } else if (view.getId() == R.id.likeButton) {
            AnalyticsHelper.trackEvent(this, "NAV", "like-aa");
            EventBus.getDefault().post(new CommonEvent.ThumbsupClicked(this));
        }
    }
}

/*
 * Shows the settings fragment under a home-up toolbar with the global menu, handing menu
 * selections to ContentUtils and falling back to super.
 */
package com.teltetix;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.teltetix.app.ContentUtils;
import com.teltetix.app.ErrorHandler;
import com.teltetix.fetched.SettingsFragment;
import com.teltetix.mapps.common.AppHostBase;
import com.teltetix.mapps.common.AppUtils;
import com.teltetix.mapps.core.AppException;
import com.letuslife.R;

public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setup("SettingsActivity", savedInstanceState, AppHostBase.get(this),
                R.xml.pref_screen, ContentUtils.getAppTheme(), false);

        setContentView(R.layout.activity_with_fragment);
        AppUtils.enableActionBarHomeUp(this);
        AppUtils.replaceFragment((android.app.Activity) this, R.id.container, SettingsFragment.class, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.global, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean actionTaken;
        try {
            actionTaken = ContentUtils.handleMenuItem(item, this);
            if (!actionTaken) {
                actionTaken = super.onOptionsItemSelected(item);
            }
        } catch (AppException e) {
            // On an AppException the error is reported and super still handles the item.
            ErrorHandler.getInstance().handleError(e);
            actionTaken = super.onOptionsItemSelected(item);
        }
        return actionTaken;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        ContentUtils.updateCartVisibility(menu, this);

        // The settings entry from the global menu is hidden on this screen, checked for null since
        // findItem returns null for a missing id.
        MenuItem item = menu.findItem(R.id.action_settings);
        if (item != null) {
            item.setVisible(false);
        }
        return true;
    }
}

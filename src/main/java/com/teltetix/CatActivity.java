/*
 * Shows a category by hosting CategoryFragment in the shared single-fragment layout, with the
 * intent extras passed on as its arguments. No title is set here. The menu combines the content
 * and global menus, with cart visibility set by ContentUtils.
 */
package com.teltetix;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.teltetix.app.ContentUtils;
import com.teltetix.app.ErrorHandler;
import com.teltetix.fetched.CategoryFragment;
import com.teltetix.mapps.common.AppHostBase;
import com.teltetix.mapps.common.AppUtils;
import com.teltetix.mapps.core.AppException;
import com.letuslife.R;

public class CatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setup("CatPage", savedInstanceState, AppHostBase.get(this), R.xml.pref_screen, ContentUtils.getAppTheme(), false);

        setContentView(R.layout.activity_with_fragment);
        AppUtils.enableActionBarHomeUp(this);

        AppUtils.replaceFragment(this, R.id.container, CategoryFragment.class, getIntent().getExtras());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.content, menu);
        getMenuInflater().inflate(R.menu.global, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        ContentUtils.updateCartVisibility(menu, this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean mRet;
        try {
            // ContentUtils handles the item first. On a false result or an AppException, the base
            // class gets it, and the exception is reported to ErrorHandler before that.
            mRet = ContentUtils.handleMenuItem(item, this);
            if (!mRet)
                mRet = super.onOptionsItemSelected(item);
        } catch (AppException e) {
            ErrorHandler.getInstance().handleError(e);
            mRet = super.onOptionsItemSelected(item);
        }
        return mRet;
    }
}

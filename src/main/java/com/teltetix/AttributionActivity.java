/*
 * Shows a bundled attribution page: a WebView loads attribution.html from the app's assets. The
 * menu is the global one, with cart visibility set by ContentUtils.
 */
package com.teltetix;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.teltetix.app.ContentUtils;
import com.teltetix.app.ErrorHandler;
import com.teltetix.mapps.common.AppHostBase;
import com.teltetix.mapps.common.AppUtils;
import com.teltetix.mapps.core.AppException;
import com.letuslife.R;

public class AttributionActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.setup("LicencesPage", savedInstanceState, AppHostBase.get(this), R.xml.pref_screen, ContentUtils.getAppTheme(), false);

        setContentView(R.layout.activity_webview);
        AppUtils.enableActionBarHomeUp(this);

        WebView webview = (WebView)findViewById(R.id.webview);
        webview.loadUrl("file:///android_asset/attribution.html");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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
            // A false result or an AppException from ContentUtils hands the item to the base
            // class. The exception is reported to ErrorHandler before that.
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

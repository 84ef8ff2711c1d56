/*
 * Shows a web page in a WebView with JavaScript and DOM storage on and caching off, taking its URL
 * from the SELECTED_SLUG intent extra. A progress bar is visible from creation until the page
 * reports full progress or a load error, and the WebView is paused and resumed with the activity.
 * Menu handling uses the global menu with ContentUtils first and super as fallback.
 */
package com.teltetix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltetix.app.AppManager;
import com.teltetix.app.ContentUtils;
import com.teltetix.app.ErrorHandler;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.common.AppHostBase;
import com.teltetix.mapps.common.AppUtils;
import com.teltetix.mapps.core.AppException;
import com.letuslife.R;

public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private View progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.setup("WebViewPage", savedInstanceState, AppHostBase.get(this),
                R.xml.pref_screen, ContentUtils.getAppTheme(), false);

        setContentView(R.layout.activity_webview);
        AppUtils.enableActionBarHomeUp(this);
        setTitle(AppManager.getPrefs().getAppName());
        progressBar = findViewById(R.id.progressBar);
        // Shown before loading starts so it is visible until the first progress callback.
        progressBar.setVisibility(View.VISIBLE);
        // The extra is passed to loadUrl as it is.
        String url = getIntent().getStringExtra("SELECTED_SLUG");

        loadPage(url);

    }

    @Override
    protected void onResume() {
        // webView is null until loadPage has run.
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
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
        boolean actionTaken;
        try {
            actionTaken = ContentUtils.handleMenuItem(item, this);
            if (!actionTaken) {
                actionTaken = super.onOptionsItemSelected(item);
            }
        } catch (AppException e) {
            // The AppException is reported, then super still handles the item.
            ErrorHandler.getInstance().handleError(e);
            actionTaken = super.onOptionsItemSelected(item);
        }
        return actionTaken;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadPage(String url) {
        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE fetches from the network every time instead of using cached copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The chrome client drives the progress bar and the view client handles load errors; both
        // are set before loadUrl so the first load is covered.
        webView.setWebChromeClient(new ProgressChromeClient(this));
        webView.setWebViewClient(new ErrorHandlingClient(this));
        webView.loadUrl(url);
    }

    /**
     * This chrome client shows the progress bar while the web page is loading.
     */
    class ProgressChromeClient extends WebChromeClient {
        private final Context context;

        ProgressChromeClient(Context context) {
            this.context = context;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs from 0 to 100; reaching 100 hides the bar and any lower value shows it
            // again.
            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    class ErrorHandlingClient extends WebViewClient {
        private final Context context;

        ErrorHandlingClient(Context context) {
            this.context = context;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Hides the bar, records the error code, description and URL as a tracked exception
            // plus an ERROR event, then shows a toast.
            progressBar.setVisibility(View.GONE);
            AnalyticsHelper.trackException(context, new AppException("WebView error:" + errorCode + ", " + description + ", in URL " + failingUrl));
            AnalyticsHelper.trackEvent(context, "ERROR", "pageLoadError");
            ErrorHandler.showToast(view.getContext(), R.string.pageLoadError);
        }
    }
}

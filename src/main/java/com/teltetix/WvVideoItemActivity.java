/*
 * Shows a video item in a VideoEnabledWebView. loadItem binds the web view, installs a chrome
 * client given the non-video and video layouts that switches immersive mode when fullscreen
 * toggles, keeps link navigation inside the web view, then loads the item's embed HTML or else its
 * eid as a URL. Lifecycle and back-press calls are forwarded to the web view and chrome client,
 * and the toolbar is hidden in landscape.
 */
package com.teltetix;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltetix.app.ContentUtils;
import com.teltetix.async.ActivityTask;
import com.teltetix.mapps.common.AppUtils;
import com.letuslife.R;

import java.util.HashMap;

import name.cpr.VideoEnabledWebChromeClient;
import name.cpr.VideoEnabledWebView;

public class WvVideoItemActivity extends BaseVideoItemActivity {

    private VideoEnabledWebView webView;
    private VideoEnabledWebChromeClient chromeClient;

    @Override
    protected ActivityTask createRelatedTask(Activity activity) {
        return createListLoader(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape, including an undefined one, shows the toolbar.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setToolbarVisible(false);
        } else {
            setToolbarVisible(true);
        }
    }

    @Override
    public void onStateChanged(boolean state) {
        // fullscreen is driven by the web chrome client instead
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_page_wv_video;
    }

    /**
     * Null until loadItem assigns webView.
     */
    @Override
    protected View getContentView() {
        return webView;
    }

    protected RelatedTask createListLoader(Activity activity) {
        return null;
    }

    @Override
    protected void onPause() {
        // webView is assigned only in loadItem, so a pause or resume before that skips the
        // forwarding.
        if (webView != null)
            webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (webView != null)
            webView.onResume();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The chrome client gets the first chance to consume back; if it does not, back walks the
        // web history, and only an empty history closes the activity through BaseActivity.
        if (!chromeClient.onBackPressed()) {
            if (webView.canGoBack())
                webView.goBack();
            else
                super.onBackPressed();
        }
    }

    @Override
    protected void loadItem(final HashMap<String, Object> item) {
        webView = (VideoEnabledWebView) findViewById(R.id.webView);

        View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
        //noinspection all
        View loadingView = getLayoutInflater().inflate(R.layout.wv_video_loading, null);


        chromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webView)
        {
            // Empty override, so progress updates are ignored.
            @Override
            public void onProgressChanged(WebView view, int progress) {

            }
        };
        chromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                toggleFullscreen(fullscreen);
            }
        });

        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new UrlOverrideClient());

        // When isNotEmpty accepts the embed string it is loaded as HTML; otherwise eid is loaded
        // directly as a URL. Both values are cast to String.
        if (com.teltetix.mapps.core.AppUtils.isNotEmpty((String) item.get("embed"))) {
            ContentUtils.loadEmbedHtml(this, webView, (String) item.get("embed"));
        } else {
            webView.loadUrl((String) item.get("eid"));
        }
    }

    private void toggleFullscreen(boolean fullscreen) {
        AppUtils.setImmersiveMode(this, fullscreen);

    }

    /**
     * Returning true after loadUrl keeps each followed link in this WebView instead of handing it
     * to another app.
     */
    private class UrlOverrideClient extends WebViewClient {
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            view.loadUrl(url);
            return true;
        }
    }
}

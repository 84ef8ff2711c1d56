/*
 * Base activity that takes over onCreate through setup, binds an optional toolbar found by id in
 * each layout, and sends a screen-view hit on every resume when the AppHost supplies a tracker.
 * Two static flags, windowFocused and backPressed, are shared by every instance, so a back press
 * on one screen changes what the next focus change reports. Sign-in results for request code 12345
 * go to the AuthManager created by startSignIn.
 */
package com.teltetix;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.android.debug.hv.ViewServer;
import com.teltetix.app.AuthManager;
import com.teltetix.mapps.core.AppHost;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.letuslife.R;

public class BaseActivity extends AppCompatActivity {


    private String screenName;
    private Toolbar toolbar;

    Boolean rootScreen = false;
    AppHost analytics = null;
    public static boolean windowFocused = false;
    public static boolean backPressed = false;
    private boolean viewServerEnabled = false;
    private AuthManager authManager;


    /**
     * Subclasses call this from onCreate in place of super.onCreate; the fields are set first so
     * later lifecycle calls see them. An appTheme of -1 skips setTheme, and readAgain false makes
     * setDefaultValues write the pref defaults only on the first run.
     */
    protected void setup(String screenName, Bundle savedInstanceState, AppHost analytics, int prefs, int appTheme, Boolean rootScreen) {
        this.rootScreen = rootScreen;
        this.analytics = analytics;
        this.screenName = screenName;
        super.onCreate(savedInstanceState);
        if (appTheme != -1)
            setTheme(appTheme);

        PreferenceManager.setDefaultValues(this, prefs, false);

        if (viewServerEnabled) ViewServer.get(this).addWindow(this);
    }

    /**
     * Layouts without a view with id toolbar leave toolbar null; then setTitle only updates the
     * activity title and getToolbar returns null.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setTitle(getTitle());
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (toolbar != null)
            toolbar.setTitle(title);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (viewServerEnabled) ViewServer.get(this).setFocusedWindow(this);

        // The uid goes into custom dimension 1 only when it is non-null; with no AppHost or no
        // tracker nothing is sent.
        if (analytics != null && analytics.trk() != null) {
            ((Tracker) analytics.trk()).setScreenName(screenName);
            HitBuilders.AppViewBuilder builder = new HitBuilders.AppViewBuilder();
            if (analytics.getUid() != null)
                builder.setCustomDimension(1, analytics.getUid());
            ((Tracker) analytics.trk()).send(builder.build());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewServerEnabled) ViewServer.get(this).removeWindow(this);
    }

    @Override
    public void onBackPressed() {
        // Only screens that are not a root set this flag. It is static, so the next activity
        // to lose focus sees it.
        if (!rootScreen) backPressed = true; // bu activity kapandi bir baska sayfaya gidiyoruz.
        super.onBackPressed();
    }

    /**
     * Example: a non-root screen's back press sets backPressed; when it then loses focus,
     * windowFocused is forced to true instead of false and the flag is cleared, so this happens
     * once per back press.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        windowFocused = hasFocus;
        if (backPressed && !hasFocus) {
            // onBackPressed sonrasi odak disimizda cikiyoruz. donduk ve normal calismaya basliyoruz.
            backPressed = false;
            windowFocused = true;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 12345 go to the handler created by startSignIn. An
        // activity recreated while sign-in was open has none: a new one stores the result without
        // a listener.
        if (requestCode == 12345) {
            if (authManager == null) authManager = new AuthManager();
            authManager.onSignInResult(this, resultCode, data);
        }
    }

    /**
     * Each call replaces authManager, so only the latest listener can receive the result forwarded
     * by onActivityResult.
     */
    public void startSignIn(AuthManager.ResultListener resultListener) {
        authManager = new AuthManager();
        authManager.startSignIn(this, resultListener);
    }
}

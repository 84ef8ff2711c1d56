package com.teltetix;

import android.os.Bundle;

import com.teltetix.app.ContentUtils;
import com.teltetix.mapps.common.AppHostBase;
import com.letuslife.R;

/**
 * Sets no content view. onCreate only calls setup, with the page name DeeplinkHandler.
 */
public class DeeplinkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setup("DeeplinkHandler", savedInstanceState, AppHostBase.get(this), R.xml.pref_screen, ContentUtils.getAppTheme(), false);
    }
}

/*
 * Load task base tying BaseLoadTask to this app's prefs: auth is needed when the prefs report
 * support, and prepare syncs data and then refreshes the host's analytics setup.
 */
package com.teltetix.async;

import android.content.Context;

import com.teltetix.app.AppManager;
import com.teltetix.mapps.common.AppHostBase;
import com.teltetix.mapps.common.loader.BaseLoadTask;

public abstract class ContextTask extends BaseLoadTask {
    public ContextTask(Context context, boolean requiresItems) {
        super(context, requiresItems);
    }

    @Override
    protected boolean needsAuth() {
        return AppManager.getPrefs().isSupported();
    }

    @Override
    protected void prepare() {
        AppManager.getPrefs().syncData();
        AppHostBase.get(context).setupAnalytics();
    }
}

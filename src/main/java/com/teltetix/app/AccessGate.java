package com.teltetix.app;

import android.content.Context;

import com.letuslife.R;

public class AccessGate {

    public static boolean isMainFeatureEnabled() {
        return AppManager.getPrefs().getDataFlag();
    }

    public static boolean hasCouponFeature(Context context) {
        return context.getResources().getBoolean(R.bool.feature_coupon);
    }

    public static boolean hasActiveProfile(Context context) {
        return AppManager.getPrefs().isAdFree() && AppManager.getPrefs().getAccountName() != null;
    }

    public static boolean hasSwitchAppFeature(Context context) {
       return context.getResources().getBoolean(R.bool.feature_switch_app);
    }
}

/*
 * Answers whether optional features are on: coupon and switch-app read packaged boolean resources,
 * while sign-in and cart read runtime settings from AppManager.getPrefs().
 */
package com.teltetix.app;

import android.content.Context;

import com.letuslife.R;

public class AccessGate {

    public static boolean hasSignInFeature() {
        return AppManager.getPrefs().isSinEnabled();
    }

    public static boolean hasCouponFeature(Context context) {
        return context.getResources().getBoolean(R.bool.feature_coupon);
    }

    public static boolean hasCartFeature(Context context) {
        // Both the cart flag and a cart form must be set.
        return AppManager.getPrefs().isCartFeatureEnabled() && AppManager.getPrefs().getCartForm() != null;
    }

    public static boolean hasSwitchAppFeature(Context context) {
       return context.getResources().getBoolean(R.bool.feature_switch_app);
    }
}

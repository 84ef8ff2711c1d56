/*
 * Keeps the app data parsed from the internal file "ad.json" and the settings taken from its
 * "about" map. refreshAppData starts a background sync through CloudService when the time or
 * version check says one is due. It then reloads the cached file if nothing is loaded yet or
 * invalidate was called. fetchAndCacheAppData is the fetching side: it writes the file, stamps the
 * sync time in seconds and records the data version. Every successful parse reruns loadSettings,
 * which overwrites the setting fields; before the first parse the getters return the field
 * defaults.
 */
package com.teltetix.app;

import android.content.Context;
import android.content.Intent;

import com.teltetix.cloud.AppDataClient;
import com.teltetix.cloud.CloudService;
import com.teltetix.cloud.model.AppDataFetchResult;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.common.AppHostBase;
import com.teltetix.mapps.core.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class SyncScheduler {
    /**
     * Set by invalidate and cleared only when a reload produces data, so a failed reload retries
     * on the next refresh.
     */
    private boolean stale = false;
    private AppDataFetchResult appData = null;

    private Context context;
    private String currency;
    private String email = "contact@app.example";
    private String gaId;
    private boolean sinEnabled;
    private String sinProvider;
    private String sinMode;
    private String sinProtocol;
    private Double defaultAspectRatio;
    private Double minSyncMinutes = LayoutConstants.baseWidth;
    private int columnCount = 1;
    private boolean ctEnabled;
    private boolean imageFitEnabled;
    private boolean autoPlayEnabled;
    private boolean rtdEnabled;
    private boolean backgroundSyncEnabled = true;
    private boolean sectionHeaderEnabled;
    private boolean sectionFooterEnabled;
    private String cartForm;
    private boolean cartFeatureEnabled = false;
    private boolean cartFooterEnabled = true;
    private String coupon;

    public SyncScheduler(Context context) {
        this.context = context;
    }

    /**
     * The sync started here runs in a service and returns at once, so the reload below reads
     * whatever file is already cached. Fresh data is picked up on a later call, once stale is set
     * or appData is null. A zero sync time means no file was ever written, so nothing is read.
     */
    public synchronized void refreshAppData() {
        Long syncTs = AppManager.getPrefs().getAppDataTime();
        if (isSyncDue() || isCounterSyncDue()) {
            AnalyticsHelper.logInfo(context, "Starting Background Sync");
            startSync(context);
        }
        if (appData == null || stale) {
            if (syncTs > 0) {
                AnalyticsHelper.logInfo(context, "readFileFromInternal APP_DATA_FILE");
                appData = parseAppData(com.teltetix.mapps.common.AppUtils.readFile(context, "ad.json"));
            }
            if (appData != null) {
                stale = false;
            }
        }
    }

    public synchronized void invalidate() {
        stale = true;
    }

    public synchronized AppDataFetchResult getAppData(Context context) {
        return appData;
    }

    /**
     * Assigns the field as well as returning it, and sets it to null when parsing fails, so a bad
     * file drops previously loaded data. Settings are reloaded only on success.
     */
    private AppDataFetchResult parseAppData(String jsonAd) {
        try {
            appData = new Gson().fromJson(jsonAd, new TypeToken<AppDataFetchResult>() {
            }.getType());
            loadSettings();
        } catch (Exception e) {
            AnalyticsHelper.trackException(context, e);
            appData = null;
        }
        return appData;
    }

    public static void startSync(Context context) {
        context.startService(new Intent(context, CloudService.class).putExtra("ACTION_APP_DATA_SYNC", true));
    }

    /**
     * Runs the fetch on the calling thread. Gson turns a null result into the text "null", so it
     * is the adfr null check, not the emptiness check, that stops a failed fetch from overwriting
     * the file.
     */
    public void fetchAndCacheAppData(Context context) {
        AnalyticsHelper.logInfo(context, "syncBlocked");
        AppDataClient appDataClient = new AppDataClient(context);
        AppDataFetchResult adfr = appDataClient.getAppData();
        String jsonAd = new Gson().toJson(adfr);
        if (adfr != null && AppUtils.isNotEmpty(jsonAd)) {
            com.teltetix.mapps.common.AppUtils.writeFile(context, "ad.json", jsonAd);
            AnalyticsHelper.logInfo(context, "setAppDataTime");
            // Stored in seconds, the unit isSyncDue compares against.
            AppManager.getPrefs().setAppDataTime(System.currentTimeMillis() / 1000);
            AppManager.getPrefs().getCache().evictAll();
            // Gson parses numbers in an untyped map as Double, so "dv" is read as a Double and
            // truncated to a long.
            if (adfr.about.containsKey("dv")) {
                Long dvFromAd = ((Double) adfr.about.get("dv")).longValue();
                AppManager.getPrefs().setAppDataVersion(dvFromAd);
                AppManager.getPrefs().setVerbose(true);
                AppHostBase.get(context).setupAnalytics();
            }
        }
    }

    /**
     * Each key falls back to its default when it is missing or has the wrong type. Boolean keys
     * are stored as numbers, where 1 means true.
     */
    private void loadSettings() {
        currency = getStringSetting("currency", null);
        email = getStringSetting("email", "contact@app.example");

        rtdEnabled = getBooleanSetting("rtd", false);
        backgroundSyncEnabled = getBooleanSetting("bgs", true);
        sinEnabled = getBooleanSetting("sin", false);

        sinProvider = getStringSetting("sin_prov", null);
        sinMode = getStringSetting("sin_mode", null);
        sinProtocol = getStringSetting("sin_prot", null);
        gaId = getStringSetting("ga", null);

        minSyncMinutes = getDoubleSetting("dsmin", LayoutConstants.baseWidth);
        defaultAspectRatio = getDoubleSetting("iar", 1.78);

        ctEnabled = getBooleanSetting("ct", true);

        imageFitEnabled = getBooleanSetting("istr", true);

        sectionHeaderEnabled = getBooleanSetting("sec_h", true);
        sectionFooterEnabled = getBooleanSetting("sec_f", false);
        autoPlayEnabled = getBooleanSetting("apv", true);

        cartFeatureEnabled = getBooleanSetting("feature_cart", false);
        cartForm = getStringSetting("cart_form", null);
        cartFooterEnabled = getBooleanSetting("cart_ft", true);
        coupon = getStringSetting("coupon", null);
        try {
            // An explicit "c" count wins, e.g. 3.0 gives three columns. Without it, "lm" equal to
            // "g" gives 2 and anything else gives 1. A "c" key holding null leaves the previous
            // count in place.
            if (appData.about.containsKey("c")) {
                Double c = (Double) appData.about.get("c");
                if (c != null) {
                    columnCount = c.intValue();
                }
            } else {
                String displayFormat = (String) appData.about.get("lm");
                columnCount = "g".equals(displayFormat) ? 2 : 1;
            }
        } catch (Exception e) {
            AnalyticsHelper.trackException(context, e);
        }
    }

    /**
     * A key that is present with a null value returns null, not the default; a non-string value
     * fails the cast inside the try, and the default is used.
     */
    private String getStringSetting(String key, String defaultVal) {
        try {
            if (appData.about.containsKey(key)) {
                return (String) appData.about.get(key);
            }
        } catch (Exception e) {
            AnalyticsHelper.trackException(context, e);
        }
        return defaultVal;
    }

    private Double getDoubleSetting(String key, Double defaultVal) {
        try {
            if (appData.about.containsKey(key)) {
                return (Double) appData.about.get(key);
            }
        } catch (Exception e) {
            AnalyticsHelper.trackException(context, e);
        }
        return defaultVal;
    }

    /**
     * Only the number 1 gives true, and "bgs": 0 gives false. A string, boolean or null value
     * fails the cast or unboxing inside the try, and the default is used.
     */
    private boolean getBooleanSetting(String key, boolean defaultVal) {
        try {
            if (appData.about.containsKey(key)) {
                Double val = (Double) appData.about.get(key);
                return val == 1;
            }
        } catch (Exception e) {
            AnalyticsHelper.trackException(context, e);
        }
        return defaultVal;
    }

    /**
     * Due when more than minSyncMinutes × 60 seconds have passed since the stored sync time. For
     * example, with a value of 30 the limit is 1800 seconds, so a sync 2000 seconds ago is due.
     * Any exception leaves the result true, so errors lean toward syncing.
     */
    public boolean isSyncDue() {
        boolean due = true;
        Long syncTs = AppManager.getPrefs().getAppDataTime();
        try {
            if ((System.currentTimeMillis() / 1000 - syncTs) > (minSyncMinutes * 60)) {
                AnalyticsHelper.logInfo(context, "Last Sync :" + (System.currentTimeMillis() / 1000 - syncTs));
            } else {
                due = false;
            }
        } catch (Exception e) {
            AnalyticsHelper.trackException(context, e);
        }
        return due;
    }

    /**
     * Due when the announced new data version is higher than the stored one, e.g. new 5 against
     * current 4. Equal versions are not due, and any exception counts as due.
     */
    public boolean isCounterSyncDue() {
        boolean due = true;
        try {
            if (AppManager.getPrefs().getAppDataNewVersion() > AppManager.getPrefs().getAppDataVersion()) {
                AnalyticsHelper.logInfo(context, "rx :" + AppManager.getPrefs().getAppDataNewVersion() + " c :" + AppManager.getPrefs().getAppDataVersion());
            } else {
                due = false;
            }
        } catch (Exception e) {
            AnalyticsHelper.trackException(context, e);
        }
        return due;
    }

    public String getCurrency() {
        return currency;
    }

    public String getEmail() {
        return email;
    }

    public String getGaId() {
        return gaId;
    }

    public boolean isSinEnabled() {
        return sinEnabled;
    }

    public String getSinProvider() {
        return sinProvider;
    }

    public String getSinMode() {
        return sinMode;
    }

    public String getSinProtocol() {
        return sinProtocol;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public boolean isCtEnabled() {
        return ctEnabled;
    }

    public Double getDefaultAspectRatio() {
        return defaultAspectRatio;
    }

    public boolean isImageFitEnabled() {
        return imageFitEnabled;
    }

    public boolean isAutoPlayEnabled() {
        return autoPlayEnabled;
    }

    public boolean isSectionHeaderEnabled() {
        return sectionHeaderEnabled;
    }

    public boolean isSectionFooterEnabled() {
        return sectionFooterEnabled;
    }

    public boolean isRtdEnabled() {
        return rtdEnabled;
    }

    public boolean isBackgroundSyncEnabled() {
        return backgroundSyncEnabled;
    }

    public String getCartForm() {
        return cartForm;
    }

    public boolean isCartFeatureEnabled() { return cartFeatureEnabled; }

    public boolean isCartFooterEnabled() {
        return cartFooterEnabled;
    }

    public String getCoupon() {
        return coupon;
    }
}

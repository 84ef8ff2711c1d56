/*
 * Builds the app's sync scheduler, cloud client, cart and event navigator from one Context and
 * exposes them through a single static AppPrefs instance. AppPrefs is an inner class, so each
 * instance reads the fields of the AppManager that created it. Most of its methods either pass
 * straight through to the sync scheduler or store one value in the default SharedPreferences with
 * a synchronous commit. Cloud calls reach FirebaseSync only when the scheduler reports real-time
 * data enabled. An AppManager has to be constructed before any code calls getPrefs.
 */
package com.teltetix.app;

import android.accounts.Account;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.LruCache;

import com.teltetix.cloud.FirebaseSync;
import com.teltetix.cloud.YoutubeApiClient;
import com.teltetix.cloud.model.AppDataFetchResult;
import com.teltetix.mapps.common.AccountPrefs;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.core.AppUtils;
import com.letuslife.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class AppManager {

  /**
   * Static, so each new AppManager replaces the previous one's prefs; it stays null until the
   * first constructor call reaches its last line.
   */
  private static AppPrefs prefs;
  /**
   * Raw LruCache sized 500 below; with the default sizeOf of 1 per entry that caps it at 500
   * entries. It is handed to YoutubeApiClient.cachePlaylists to fill.
   */
  private final LruCache cache;
  private final SyncScheduler dataStore;
  private final FirebaseSync cloudClient;
  private final CartManager cart;
  private final EventNavigator eventNavigator;
  private Context context;

  public AppManager(Context context) {
    this.cache = new LruCache(500);
    this.context = context;
    this.dataStore = new SyncScheduler(context);
    this.cloudClient = new FirebaseSync(context);
    this.cart = new CartManager(context);
    this.eventNavigator = new EventNavigator(context);
    // Registration happens once per AppManager, so building a second AppManager registers a second
    // navigator.
    this.eventNavigator.register();

    prefs = new AppPrefs(context);
  }

  public static AppPrefs getPrefs() {

    return prefs;
  }

  /**
   * Being non-static, each AppPrefs is bound to its AppManager and shares its cache, scheduler,
   * cloud client, cart and context. Stored settings live under "pref_" keys in the default
   * SharedPreferences.
   */
  public class AppPrefs extends AccountPrefs {

    private boolean busy = false;
    private boolean verbose = false;

    public AppPrefs(Context context) {
      super(context);
    }

    /**
     * When no account email is stored, takes the name of the first Google account on the device,
     * and leaves it empty if there is none. The real-time check runs only after refreshAppData has
     * returned.
     */
    public void syncData() {
      if (getAccountEmail().isEmpty()) {
        Account[] accounts = ContentUtils.getGoogleAccounts(context);
        if (accounts.length > 0) {
          setAccountEmail(accounts[0].name);
        }
      }
      dataStore.refreshAppData();
      if (dataStore.isRtdEnabled()) {
        cloudClient.startListening();
      }
    }

    @Override
    public void notifyBackupChanged() {
    }

    public boolean isSupported() {
      return true;
    }

    @Override
    public void setUid(String uid) {
      super.setUid(uid);
      if (AppUtils.isNotEmpty(uid)) {
      }
    }

    /**
     * Same refresh-then-listen tail as syncData but without the account lookup, preceded by a
     * fetch into the cache and an invalidate.
     */
    public void refreshAll() {

      dataStore.fetchAndCacheAppData(context);

      dataStore.invalidate();
      dataStore.refreshAppData();
      if (dataStore.isRtdEnabled()) {
        cloudClient.startListening();
      }

    }

    /**
     * A new YoutubeApiClient is built on every call. The key comes from the ytk string resource
     * and results land in the shared LruCache, so they outlive the call for as long as this
     * AppManager lives.
     */
    public void cachePlaylistThumbnails(String playlistIds) {
      YoutubeApiClient apiClient = new YoutubeApiClient(context);
      apiClient
          .cachePlaylists(context.getString(R.string.ytk), playlistIds, cache);
    }

    public final LruCache getCache() {
      return cache;
    }

    public boolean isBusy() {
      return busy;
    }

    public void setBusy(boolean busy) {
      this.busy = busy;
    }

    public void setVerbose(boolean verbose) {
      this.verbose = verbose;
    }

    public AppDataFetchResult getAppData() {
      return dataStore.getAppData(context);
    }

    /**
     * The commit is synchronous, so the new time is on disk before the scheduler is invalidated.
     * setSkipTimestamp follows the same order, while the version setters do not invalidate at all.
     */
    public void setAppDataTime(Long time) {
      PreferenceManager.getDefaultSharedPreferences(context).edit()
          .putLong("pref_app_data_time",
              time).commit();
      dataStore.invalidate();
    }

    /**
     * Returns 0 when never set, as do the other long getters here.
     */
    public Long getAppDataTime() {
      return PreferenceManager.getDefaultSharedPreferences(context)
          .getLong("pref_app_data_time", 0L);

    }

    public void setSkipTimestamp(Long skipTs) {
      PreferenceManager.getDefaultSharedPreferences(context).edit()
          .putLong("pref_sin_skip_ts",
              skipTs).commit();
      dataStore.invalidate();
    }

    public Long getSkipTimestamp() {
      return PreferenceManager.getDefaultSharedPreferences(context)
          .getLong("pref_sin_skip_ts", 0L);
    }

    /**
     * Each version change is logged to analytics as "ADV:" followed by the value before it is
     * stored.
     */
    public void setAppDataVersion(Long ver) {
      AnalyticsHelper.logInfo(context, "ADV:" + ver);
      PreferenceManager.getDefaultSharedPreferences(context).edit()
          .putLong("pref_app_data_version",
              ver).commit();
    }

    public Long getAppDataVersion() {
      return PreferenceManager.getDefaultSharedPreferences(context)
          .getLong("pref_app_data_version", 0L);
    }

    public void setAppDataNewVersion(Long ver) {
      PreferenceManager.getDefaultSharedPreferences(context).edit()
          .putLong("pref_app_data_new_version",
              ver).commit();
    }

    public Long getAppDataNewVersion() {
      return PreferenceManager.getDefaultSharedPreferences(context)
          .getLong("pref_app_data_new_version", 0L);
    }

    public void setSelectedAudience(Set<String> aids) {
      PreferenceManager.getDefaultSharedPreferences(context).edit()
          .putStringSet("pref_selected_audience",
              aids).commit();
    }

    /**
     * Returns null, not an empty set, when no audience was ever stored.
     */
    public Set<String> getSelectedAudience() {
      return PreferenceManager.getDefaultSharedPreferences(context)
          .getStringSet("pref_selected_audience", null);
    }

    public void setTheme(int theme) {
      PreferenceManager.getDefaultSharedPreferences(context).edit()
          .putInt("pref_theme",
              theme).commit();
    }

    public int getTheme() {
      return PreferenceManager.getDefaultSharedPreferences(context)
          .getInt("pref_theme", R.style.MyAppTheme);
    }

    public void setLogoName(String logoName) {
      PreferenceManager.getDefaultSharedPreferences(context).edit()
          .putString("pref_logoname",
              logoName).commit();
    }

    public String getLogoName() {
      return PreferenceManager.getDefaultSharedPreferences(context)
          .getString("pref_logoname", "ic_logo");
    }

    public void setEndpoint(String endpoint) {
      PreferenceManager.getDefaultSharedPreferences(context).edit()
          .putString("pref_endpoint",
              endpoint).commit();
    }

    /**
     * Falls back to the endpoint string resource until setEndpoint stores an override.
     */
    public String getEndpoint() {
      return PreferenceManager.getDefaultSharedPreferences(context)
          .getString("pref_endpoint",
              context.getString(R.string.endpoint));
    }

    public void setAppName(String name) {
      PreferenceManager.getDefaultSharedPreferences(context).edit()
          .putString("pref_appname",
              name).commit();
    }

    public String getAppName() {
      return PreferenceManager.getDefaultSharedPreferences(context)
          .getString("pref_appname",
              context.getString(R.string.app_name));
    }

    public String getCurrency() {
      return dataStore.getCurrency();
    }

    /**
     * A stored fixed address wins; only when none is stored (null) does the scheduler's email
     * apply. getGaIdOrDefault follows the same rule.
     */
    public String getSupportEmail() {
      String supportEmail = getFixedSupportEmail();
      if (supportEmail == null) {
        supportEmail = dataStore.getEmail();
      }
      return supportEmail;
    }

    public void setFixedSupportEmail(String email) {
      PreferenceManager.getDefaultSharedPreferences(context).edit()
          .putString("pref_fixedsupportemail", email)
          .commit();
    }

    public String getFixedSupportEmail() {
      return PreferenceManager.getDefaultSharedPreferences(context)
          .getString("pref_fixedsupportemail", null);

    }

    public void setFixedGaId(String gaId) {
      PreferenceManager.getDefaultSharedPreferences(context).edit()
          .putString("pref_fixedgaid", gaId)
          .commit();
    }

    public String getFixedGaId() {
      return PreferenceManager.getDefaultSharedPreferences(context)
          .getString("pref_fixedgaid", null);
    }

    public String getGaIdOrDefault() {

      String gaId = getFixedGaId();
      if (gaId == null) {
        gaId = dataStore.getGaId();
      }
      return gaId;
    }

    /**
     * Returns null both when no app data is available and when reading it throws; the exception is
     * reported to analytics rather than rethrown.
     */
    public ArrayList<HashMap<String, Object>> getAudiences() {
      ArrayList<HashMap<String, Object>> audiences = null;
      try {
        AppDataFetchResult appData = getAppData();
        if (appData != null) {
          audiences = appData.auds;
        }
      } catch (Exception e) {
        AnalyticsHelper.trackException(context, e);
      }

      return audiences;
    }

    public int getColumnCount() {
      return dataStore.getColumnCount();
    }

    public boolean isCtEnabled() {
      return dataStore.isCtEnabled();
    }

    public Boolean isSinEnabled() {
      return dataStore.isSinEnabled();
    }

    public String getSinProvider() {
      return dataStore.getSinProvider();
    }


    public String getSinProtocol() {
      return dataStore.getSinProtocol();
    }

    public String getSinMode() {
      return dataStore.getSinMode();
    }

    /**
     * The counter check runs first; when it is true the scheduler's own isSyncDue is not called.
     */
    public Boolean isSyncDue() {

      return dataStore.isCounterSyncDue() || dataStore.isSyncDue();
    }

    /**
     * Full-span is checked before portrait, so an item that is both gets 1.78. Any exception from
     * these checks is tracked, and the scheduler's default ratio is returned, as it is for items
     * that are neither.
     */
    public Double getAspectRatio(Context context,
                                  HashMap<String, Object> item) {
      try {
        if (ContentUtils.isSpanFull(context, item)) {
          return 1.78d;
        }
        if (ContentUtils.isPortraitImage(context, item)) {
          return 0.675d;
        }

      } catch (Exception e) {
        AnalyticsHelper.trackException(context, e);
      }
      return dataStore.getDefaultAspectRatio();


    }

    public boolean isImageFitEnabled() {
      return dataStore.isImageFitEnabled();
    }

    public boolean isSectionFooterEnabled() {
      return dataStore.isSectionFooterEnabled();
    }

    public boolean isSectionHeaderEnabled() {
      return dataStore.isSectionHeaderEnabled();
    }

    public boolean isAutoPlayEnabled() {
      return dataStore.isAutoPlayEnabled();
    }

    public boolean isBackgroundSyncEnabled() {
      return dataStore.isBackgroundSyncEnabled();
    }

    public boolean isCartFeatureEnabled() {
      return dataStore.isCartFeatureEnabled();
    }

    public String getCartForm() {
      return dataStore.getCartForm();
    }

    public boolean isCartFooterEnabled() {
      return dataStore.isCartFooterEnabled();
    }

    public String getCoupon() {
      return dataStore.getCoupon();
    }

    /**
     * Returns null when real-time data is off, so callers must handle a null state.
     */
    public FirebaseSync.SyncState getCloudSession() {
      return dataStore.isRtdEnabled() ? cloudClient.getState() : null;
    }

    public void updateCloudAt(String path,
                               HashMap<String, Object> cloudData) {
      if (dataStore.isRtdEnabled()) {
        cloudClient.updateAt(path, cloudData);
      }
    }

    /**
     * Returns null instead of a record key when real-time data is off; updateCloudAt above does
     * nothing in that case.
     */
    public String pushCloudRecord(String path,
                               HashMap<String, Object> cloudData) {
      return dataStore.isRtdEnabled() ? cloudClient.pushRecord(path
          , cloudData) : null;
    }

    /**
     * A quantity of 0 removes the item from the cart; see CartManager.setItemQuantity.
     */
    public void setCartQuantity(HashMap item, Integer quantity) {
      cart.setItemQuantity(item, quantity);
    }

    public int getCartQuantity(HashMap item) {
      return cart.getItemQuantity(item);
    }

    public void clearCart() {
      cart.clear();
    }

    public ArrayList<HashMap<String, Object>> getCartItemsList() {
      return cart.getCartItems();
    }

    public String getCartSummaryText() {
      return cart.getCartSummary();
    }

    public boolean isCartEmpty() {
      return cart.isEmpty();
    }

  }

}

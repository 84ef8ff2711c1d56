/*
 * Fetches app data, sub items and categories from the data endpoint through blocking Retrofit
 * calls that use CloudClient's HTTP client. Each public getter builds a new service, sends the
 * data version stored in prefs as dv, logs the request time and returns the parsed body. All three
 * getters share the same failure rules: a non-2xx status yields a null body, and an IOException is
 * reported and rethrown as AuthException.
 */
package com.teltetix.cloud;

import android.content.Context;

import com.teltetix.app.AppManager;
import com.teltetix.cloud.model.AppDataFetchResult;
import com.teltetix.cloud.model.CatFetchResult;
import com.teltetix.cloud.model.SubItemsFetchResult;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.common.AppUtils;
import com.teltetix.mapps.common.cloud.CloudClient;
import com.teltetix.mapps.common.error.AuthException;

import java.io.IOException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppDataClient extends CloudClient {
    public AppDataClient(Context context) {
        // The endpoint is read from prefs once, when the client is built, and the three strings
        // are handed to CloudClient as they are.
        super(context, "aa", AppManager.getPrefs().getEndpoint(), "In91YHx5cHQqJ2AqfSV0", "Jy98YX16fCV2JmJ2fHwjenY=", "KTowIjxza249JSI7KDc2LzYzImQnMmAlIj86NC46ajEgJGs=");
    }

    @Override
    protected HashMap<String, Object> newParams(String email) {
        return super.newParams(email);
    }

    /**
     * Builds a new Retrofit service on every call, using getDataEndpoint() and the HTTP client
     * from CloudClient.
     */
    private AppDataApi createService() {
        AnalyticsHelper.logInfo(context, "makeCDNService");

        // Unlike AppChFetcher and JsonFetcher, requests go through CloudClient's HTTP client
        // instead of Retrofit's default one.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(getDataEndpoint())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient());

        Retrofit retrofit = builder.build();
        return retrofit.create(AppDataApi.class);
    }


    public AppDataFetchResult getAppData() {
        com.teltetix.mapps.core.AppUtils.startTimer();
        // The dv value is the stored new data version, so repeated calls with an unchanged version
        // send the same URL.
        Call<AppDataFetchResult> call = createService().getAppData(AppManager.getPrefs().getAppDataNewVersion());
        try {
            Response<AppDataFetchResult> response = call.execute();
            AppUtils.logTiming(context, "CLOUD", "getAppData");
            // Retrofit gives a null body for a non-2xx status, so callers must handle null as well
            // as AuthException.
            return response.body();
        } catch (IOException e) {
            AppUtils.reportIoException(context, e);
            // AuthException is unchecked, since the method declares no throws clause, so callers
            // are not forced to catch it.
            throw new AuthException(e.getMessage());
        }
    }

    /**
     * Follows the same rules as getAppData(), for the sub items of itemId.
     */
    public SubItemsFetchResult getSubItems(String itemId) {
        com.teltetix.mapps.core.AppUtils.startTimer();
        Call<SubItemsFetchResult> call = createService().getSubItems(itemId, AppManager.getPrefs().getAppDataNewVersion());
        try {
            Response<SubItemsFetchResult> response = call.execute();
            AppUtils.logTiming(context, "CLOUD", "getSubItems");
            return response.body();
        } catch (IOException e) {
            AppUtils.reportIoException(context, e);
            throw new AuthException(e.getMessage());
        }
    }

    /**
     * Follows the same rules as getAppData(), for the category with this slug.
     */
    public CatFetchResult getCat(String slug) {
        com.teltetix.mapps.core.AppUtils.startTimer();
        Call<CatFetchResult> call = createService().getCat(slug, AppManager.getPrefs().getAppDataNewVersion());
        try {
            Response<CatFetchResult> response = call.execute();
            AppUtils.logTiming(context, "CLOUD", "getCat");
            return response.body();
        } catch (IOException e) {
            AppUtils.reportIoException(context, e);
            throw new AuthException(e.getMessage());
        }
    }
}

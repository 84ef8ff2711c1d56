/*
 * Fetches the aa.json document with a blocking Retrofit call whose base URL is read from the
 * default shared preferences on every fetch. fetchAppChData builds a fresh service, times the
 * request and returns the parsed body, which is null when Retrofit gets a non-2xx status. I/O
 * failures are reported, then rethrown as the unchecked AuthException.
 */
package com.teltetix.cloud;

import android.content.Context;

import com.teltetix.cloud.model.AppChDataFetchResult;
import com.teltetix.mapps.common.AppUtils;
import com.teltetix.mapps.common.error.AuthException;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppChFetcher {
    private final Context context;

    public AppChFetcher(Context context) {
        this.context = context;
    }

    private AppChApi buildApi() {
        // Retrofit rejects a base URL whose path does not end in a slash, so a stored endpoint
        // with a path must keep its trailing slash or baseUrl throws IllegalArgumentException.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(android.preference.PreferenceManager.getDefaultSharedPreferences(context).getString("pref_appch_endpoint", "https://www.cloud-data.example/"))
                .addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit = builder.build();
        return retrofit.create(AppChApi.class);
    }

    public AppChDataFetchResult fetchAppChData() {
        com.teltetix.mapps.core.AppUtils.startTimer();
        // Passing the current time as dv makes every request URL differ from the one before.
        Call<AppChDataFetchResult> call = buildApi().getAppChData(System.currentTimeMillis());

        try {
            Response<AppChDataFetchResult> response = call.execute();
            AppUtils.logTiming(context, "CLOUD", "getAppChData");
            return response.body();
        } catch (IOException e) {
            AppUtils.reportIoException(context, e);
            throw new AuthException(e.getMessage());
        }
    }
}

/*
 * Sends GET or POST requests to an absolute URL and returns the reply as a Gson JsonElement. Each
 * call splits the URL into a scheme-and-authority base and a path, builds a fresh Retrofit service
 * with the default HTTP client, and blocks until the reply arrives. A non-2xx status throws
 * AppException, and an IOException is tracked and rethrown as AuthException.
 */
package com.teltetix.cloud;

import android.content.Context;
import android.net.Uri;

import com.teltetix.mapps.core.AppException;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.common.error.AuthException;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class JsonFetcher {
    private final Context context;

    public JsonFetcher(Context context) {
        this.context = context;
    }

    private JsonApi buildService(String baseUrl) {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit = builder.build();
        return retrofit.create(JsonApi.class);
    }

    public JsonElement getJson(String url) {
        try {
            Uri myUri = Uri.parse(url);

            String baseUrl = myUri.getScheme() + "://" + myUri.getAuthority();
            String path = myUri.getPath();

            Call<JsonElement> call = buildService(baseUrl).getJson(path);
            Response<JsonElement> response = call.execute();
            if (response.isSuccessful()) {
                return response.body();
            } else {
                // AppException is unchecked, as the method declares no throws, so the IOException
                // catch below does not take it and it reaches the caller.
                throw new AppException("getJson failed");
            }
        } catch (IOException e) {
            AnalyticsHelper.trackException(context, e);
            throw new AuthException(e.getMessage());
        }
    }

    public JsonElement postJson(String url, HashMap<String, Object> data) {
        try {
            Uri myUri = Uri.parse(url);

            String baseUrl = myUri.getScheme() + "://" + myUri.getAuthority();
            String path = myUri.getPath();

            Call<JsonElement> call = buildService(baseUrl).postJson(path, data);
            Response<JsonElement> response = call.execute();
            if (response.isSuccessful()) {
                return response.body();
            } else {
                throw new AppException("postJson failed");
            }
        } catch (IOException e) {
            AnalyticsHelper.trackException(context, e);
            throw new AuthException(e.getMessage());
        }
    }
}

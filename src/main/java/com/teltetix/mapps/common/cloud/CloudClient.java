/*
 * Registers a user with the cloud service through Retrofit. register fills the body via newParams,
 * picks the Authorization value via senderHeader, and sends the request through api(), which
 * combines baseUrl with the User-Agent-rewriting httpClient. The base URL and the device id are
 * decrypted with XorCipher from strings passed to the constructor, and a stored preference can
 * replace the base URL.
 */
package com.teltetix.mapps.common.cloud;

import android.content.Context;
import android.preference.PreferenceManager;

import com.teltetix.mapps.common.AppUtils;
import com.teltetix.mapps.common.error.AuthException;
import com.teltetix.mapps.core.XorCipher;
import com.teltetix.mapps.common.cloud.model.UserModel;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class CloudClient {

    protected final Context context;
    /**
     * Encrypted form of the default base URL, decrypted again on every baseUrl() call.
     */
    private final String baseKey;
    private final String dataEndpoint;
    /**
     * Encrypted halves of the device id; deviceId() decrypts both and joins them with the secret
     * part first.
     */
    private final String deviceSecret;
    private final String deviceKey;
    private final String appName;

    public CloudClient(Context context, String appName, String dataEndpoint, String deviceSecret, String deviceKey, String baseKey) {
        this.appName = appName;
        this.dataEndpoint = dataEndpoint;
        this.deviceSecret = deviceSecret;
        this.deviceKey = deviceKey;
        this.baseKey = baseKey;
        this.context = context;
    }

    // api
    
    public UserModel register(String email, String gcmId) {
        HashMap<String, Object> params = this.newParams(email);
        params.put("account_auth_provider", "android");

        try {
            // execute() blocks the calling thread, and body() is null when the server answers with
            // a non-success status, so a caller can get null back without an exception.
            return this.api().registerUser(this.senderHeader(gcmId), params).execute().body();
        } catch (IOException e) {
            AppUtils.reportIoException(context, e);
            throw new AuthException(e.getMessage());
        }
    }

    // authentication
    
    protected String senderHeader(String gcmId) {
        // With a push id such as "abc" the value is "sendertok abc"; with a null or empty id it
        // falls back to "sender " followed by the decrypted device id.
        return (gcmId == null || gcmId.isEmpty())
                ? "sender " + this.deviceId()
                : "sendertok " + gcmId;
    }

    // network services
    
    protected HashMap<String, Object> newParams(String email) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("email", email);
        return params;
    }

    protected String baseUrl() {
        // Relative "api-v1/..." paths resolve against this URL, so Retrofit requires it to end
        // with "/". The setting pref_cloud_endpoint, when present, takes the place of the built-in base.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_cloud_endpoint", new XorCipher().decrypt(this.baseKey, "ANDROID"));
    }
    
    protected String getDataEndpoint() {
        return this.dataEndpoint;
    }

    protected OkHttpClient httpClient() {
        return new OkHttpClient.Builder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        // Appends the app name to the User-Agent the request carries on the network.
                        String userAgent = original.header("User-Agent") + "-(" + appName + ")(gzip)";

                        // Removing the header first leaves exactly one User-Agent, because
                        // addHeader would otherwise keep the old value beside the new one.
                        Request.Builder requestBuilder = original.newBuilder()
                                .removeHeader("User-Agent")
                                .addHeader("User-Agent", userAgent);

                        Request request = requestBuilder.build();
                        return chain.proceed(request);
                    }
                })
                .build();
    }

    // internal
    
    private BaseCloudAPI api() {
        // A new Retrofit and HTTP client are built on every call, so a changed pref_cloud_endpoint
        // takes effect on the next request.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(this.baseUrl())
                .client(this.httpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(BaseCloudAPI.class);
    }
    
    private String deviceId() {
        XorCipher crypto = new XorCipher();
        return crypto
                .decrypt(this.deviceSecret, "ANDROID")
        + crypto.decrypt(this.deviceKey, "ANDROID");
    }
}

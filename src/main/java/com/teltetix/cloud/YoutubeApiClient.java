/*
 * Fetches YouTube playlist data through Retrofit and reduces Gson's raw maps to the fields the app
 * keeps. getPlaylistItems returns one map per playlist entry that is not private, and
 * cachePlaylists stores each playlist's thumbnail URL in a cache the caller supplies. Both build a
 * fresh service, restart the shared static timer in core AppUtils, and run the call synchronously.
 * Both report an IOException to analytics and rethrow it as AuthException, and both turn a non-2xx
 * status into AppException. Both take thumbnails from getThumbnailUrl.
 */
package com.teltetix.cloud;

import android.content.Context;
import android.util.LruCache;

import com.teltetix.cloud.model.YtItems;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.common.error.AuthException;
import com.teltetix.mapps.core.AppException;
import com.teltetix.mapps.core.AppUtils;
import com.google.gson.internal.LinkedTreeMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class YoutubeApiClient {
    private final Context context;

    public YoutubeApiClient(Context context){
        this.context = context;
    }

    /**
     * A new Retrofit instance is built on every call, so a changed "pref_yt_endpoint" preference
     * takes effect on the next request without a restart.
     */
    private YoutubeApi createService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(android.preference.PreferenceManager.getDefaultSharedPreferences(context).getString("pref_yt_endpoint", "https://www.googleapis.com/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(YoutubeApi.class);
    }

    public ArrayList<HashMap<String, Object>> getPlaylistItems(String apiKey, String playlistId, String maxResults) {
        ArrayList<HashMap<String, Object>> items = new ArrayList<>();

        AppUtils.startTimer();
        // "snippet" supplies the title, videoId and thumbnails, and "status" supplies
        // privacyStatus for the filter below; dropping either part makes the casts below find
        // null.
        Call<YtItems> call = createService().getPlaylistItems(apiKey, playlistId, maxResults, "snippet,status");
        Response<YtItems> response;
        try {
            // execute() is synchronous and blocks the calling thread until the response or an
            // IOException arrives.
            response = call.execute();
        }
        catch (IOException ex) {
            logApiError(ex, null);
            com.teltetix.mapps.common.AppUtils.reportIoException(context, ex);
            // Network failures reach callers as the unchecked AuthException, after being logged
            // and reported above.
            throw new AuthException(ex.getMessage());
        }
        com.teltetix.mapps.common.AppUtils.logTiming(context, "CLOUD", "getPlaylistItems");
        // An error status (a bad key, an exceeded quota) has no body.
        if (!response.isSuccessful()) throw new AppException("getPlaylistItems failed");

        // Gson turns each nested JSON object into a LinkedTreeMap, which is why the casts below
        // use that type. An item without status, snippet or resourceId ends the loop with a
        // NullPointerException.
        for (HashMap<String, Object> item : response.body().items) {
            LinkedTreeMap<String, Object> status = (LinkedTreeMap<String, Object>)item.get("status");
            // Putting the literal first means a missing privacyStatus counts as not private
            // instead of throwing.
            if ("private".equals(status.get("privacyStatus"))) continue;

            HashMap<String, Object> entry = new HashMap<>();
            entry.put("itype", "video");
            LinkedTreeMap<String, Object> snippet = (LinkedTreeMap<String, Object>)item.get("snippet");

            entry.put("name", snippet.get("title"));
            LinkedTreeMap<String, Object> resourceId  = (LinkedTreeMap<String, Object>) snippet.get("resourceId");
            entry.put("eid", resourceId.get("videoId"));
            // image_tn is left out of the entry when neither a medium nor a default thumbnail
            // exists.
            String thumbnailUrl = getThumbnailUrl(snippet);
            if (thumbnailUrl != null) {
                entry.put("image_tn", thumbnailUrl);
            }
            items.add(entry);
        }

        // The count sent is the number of entries kept, so private items are not included.
        AnalyticsHelper.trackEvent(context, "API", "yt-api-playlistItems", playlistId, (long)items.size());
        return items;
    }

    public void cachePlaylists(String apiKey, String playlistIds, LruCache cache) {
        AppUtils.startTimer();
        // Asks for up to 50 playlists with only the snippet part, which is enough for thumbnails.
        Call<YtItems> call = createService().getPlaylists(apiKey, playlistIds, "50", "snippet");

        Response<YtItems> response;
        try {
            response = call.execute();
        }
        catch (IOException ex) {
            logApiError(ex, null);
            com.teltetix.mapps.common.AppUtils.reportIoException(context, ex);
            throw new AuthException(ex.getMessage());
        }
        com.teltetix.mapps.common.AppUtils.logTiming(context, "CLOUD", "getPlaylists");
        if (!response.isSuccessful()) throw new AppException("getPlaylists failed");

        // Items with a null or empty id are skipped. A playlist without a thumbnail leaves any
        // earlier cache entry for its id in place.
        for (HashMap<String, Object> item : response.body().items) {
            String playlistId = (String)item.get("id");
            if (AppUtils.isNotEmpty(playlistId)) {
                LinkedTreeMap<String, Object> snippet = (LinkedTreeMap<String, Object>) item.get("snippet");

                String thumbnailUrl = getThumbnailUrl(snippet);
                if (thumbnailUrl != null) {
                    cache.put(playlistId, thumbnailUrl);
                }
            }
        }

        // This counts every returned item, including those skipped above, unlike the filtered
        // count in getPlaylistItems.
        AnalyticsHelper.trackEvent(context, "API", "yt-api-playlists", null, (long)response.body().items.size());
    }

    /**
     * The medium URL wins. If medium is absent or has no url, the default URL is used, and null
     * comes back when neither exists. A snippet without "thumbnails" throws a
     * NullPointerException.
     */
    private String getThumbnailUrl(LinkedTreeMap<String, Object> item) {
        LinkedTreeMap<String, Object> thumbnails  = (LinkedTreeMap<String, Object>) item.get("thumbnails");

        LinkedTreeMap<String, Object> medium = (LinkedTreeMap<String, Object>) thumbnails.get("medium");
        String url = null;
        if (medium != null) {
            url = (String) medium.get("url");
        }
        if (url != null) return url;

        LinkedTreeMap<String, Object> def = (LinkedTreeMap<String, Object>) thumbnails.get("default");
        if (def != null) {
            return (String) def.get("url");
        }
        return null;
    }

    /**
     * Any exception from analytics is swallowed, so the caller's report-and-rethrow still runs.
     */
    private void logApiError(IOException ex, String resName) {
        try {
            AnalyticsHelper.trackEvent(context, "API", "yt-apiError", ex.getMessage());
        }
        catch (Exception t) {

        }
    }
}

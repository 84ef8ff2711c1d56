/*
 * Declares two YouTube Data API v3 GETs, one for playlists by id and one for the items of a single
 * playlist; each takes the API key, maxResults and part as query strings and parses the reply into
 * YtItems.
 */
package com.teltetix.cloud;

import com.teltetix.cloud.model.YtItems;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface YoutubeApi {
    @GET("youtube/v3/playlists")
    Call<YtItems> getPlaylists(@Query("key") String apiKey, @Query("id") String playlistIds, @Query("maxResults") String maxResults, @Query("part") String part);

    @GET("youtube/v3/playlistItems")
    Call<YtItems> getPlaylistItems(@Query("key") String apiKey, @Query("playlistId") String playlistId, @Query("maxResults") String maxResults, @Query("part") String part);

}

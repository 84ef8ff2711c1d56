/*
 * Declares the three api-v1 GETs for app data, for one item's sub items and for one category, each
 * tagged with a data version in the dv query parameter.
 */
package com.teltetix.cloud;

import com.teltetix.cloud.model.AppDataFetchResult;
import com.teltetix.cloud.model.CatFetchResult;
import com.teltetix.cloud.model.SubItemsFetchResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AppDataApi {

    //---------------- App data
    @GET("api-v1/ad")
    Call<AppDataFetchResult> getAppData(@Query("dv") Long dataVersion);

    /**
     * Retrofit URL-encodes itemId before it is placed in the path.
     */
    @GET("api-v1/si/{id}")
    Call<SubItemsFetchResult> getSubItems(@Path("id") String itemId, @Query("dv") Long dataVersion);

    @GET("api-v1/cats/{slug}")
    Call<CatFetchResult> getCat(@Path("slug") String slug, @Query("dv") Long dataVersion);

}

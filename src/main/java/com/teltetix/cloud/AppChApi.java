/*
 * Declares one Retrofit GET of aa.json relative to the base URL, sending dataVersion as the dv
 * query parameter.
 */
package com.teltetix.cloud;

import com.teltetix.cloud.model.AppChDataFetchResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AppChApi {

    //---------------- App data
    @GET("aa.json")
    Call<AppChDataFetchResult> getAppChData(@Query("dv") Long dataVersion);
}

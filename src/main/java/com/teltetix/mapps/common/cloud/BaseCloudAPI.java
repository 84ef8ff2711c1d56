/*
 * Declares, as a Retrofit interface, the user-account calls whose relative paths resolve against
 * the base URL CloudClient supplies; each call sends an Authorization header, and map bodies go
 * out as JSON through the Gson converter CloudClient installs.
 */
package com.teltetix.mapps.common.cloud;

import com.teltetix.mapps.common.cloud.model.UserModel;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

@SuppressWarnings("unused")
public interface BaseCloudAPI {

    /**
     * Returns an unexecuted Call, so the caller decides when to run it; CloudClient.register runs
     * it synchronously.
     */
    @POST("api-v1/users")
    Call<UserModel> registerUser(@Header("Authorization") String sender, @Body HashMap<String, Object> params);
    
    @PUT("api-v1/users/{userId}")
    UserModel putUser(@Header("Authorization") String token, @Path("userId") String id, @Body HashMap<String, Object> params);

    @GET("api-v1/users/{userId}")
    UserModel getUser(@Header("Authorization") String token, @Path("userId") String id);


}

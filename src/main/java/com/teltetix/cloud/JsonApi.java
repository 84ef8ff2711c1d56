/*
 * Declares a generic GET and a POST of a JSON body at a path substituted into the base URL, with
 * the reply parsed into an untyped Gson JsonElement.
 */
package com.teltetix.cloud;

import com.google.gson.JsonElement;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface JsonApi {
    @GET("{path}")
    Call<JsonElement> getJson(@Path(value = "path", encoded = false) String path);

    @POST("{path}")
    Call<JsonElement> postJson(@Path(value = "path", encoded = false) String path, @Body HashMap<String, Object> data);
}

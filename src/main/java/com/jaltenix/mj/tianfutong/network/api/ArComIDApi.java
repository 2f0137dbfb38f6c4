/*
 * Retrofit call that sends a target name as the id query and emits a single string.
 */
package com.jaltenix.mj.tianfutong.network.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface ArComIDApi {
    @GET("inter!getarentid")
    Observable<String> getArComID(@Query("id") String targetName);
}

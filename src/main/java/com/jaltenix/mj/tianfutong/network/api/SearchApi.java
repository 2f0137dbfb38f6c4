/*
 * Retrofit search endpoint that sends the keyword as the fonts query parameter and emits a list of
 * results.
 */
package com.jaltenix.mj.tianfutong.network.api;

import com.jaltenix.mj.tianfutong.DataModule.Home.SearchBean;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface SearchApi {
    @GET("inter!getsearchbeans")
    Observable<List<SearchBean>> getSearch(@Query("fonts") String keyword);
}

/*
 * Retrofit declaration of the policy list endpoint, shaped like the activity list: a times query
 * goes in and a list of PolActBean comes out.
 */
package com.jaltenix.mj.tianfutong.network.api;

import com.jaltenix.mj.tianfutong.DataModule.PolicyAct.PolActBean;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface PolicyApi {
    @GET("inter!getpolicybeans")
    Observable<List<PolActBean>> getPolAct(@Query("times") String times);
}

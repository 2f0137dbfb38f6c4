/*
 * Retrofit declaration of the activity list endpoint, emitted as an RxJava Observable and queried
 * with a times value.
 */
package com.jaltenix.mj.tianfutong.network.api;

import com.jaltenix.mj.tianfutong.DataModule.PolicyAct.PolActBean;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface ActiveApi {
    @GET("inter!getactivitybeans")
    Observable<List<PolActBean>> getPolAct(@Query("times") String times);
}

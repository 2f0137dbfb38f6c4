/*
 * Retrofit endpoints for the detail screens, each emitting an RxJava Observable. Policy and
 * activity details share PolActDetailBean and company info has its own bean. The product list
 * takes a times value plus an id.
 */
package com.jaltenix.mj.tianfutong.network.api;

import com.jaltenix.mj.tianfutong.DataModule.Detail.EntDetailBean;
import com.jaltenix.mj.tianfutong.DataModule.Detail.PolActDetailBean;
import com.jaltenix.mj.tianfutong.DataModule.Detail.ProductDetailBean;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface DetailApi {
    @GET("inter!getpolicy")
    Observable<PolActDetailBean> getPolDetail(@Query("id") String ID);
    @GET("inter!getactivity")
    Observable<PolActDetailBean> getActDetail(@Query("id") String ID);
    @GET("inter!getentinfo")
    Observable<EntDetailBean> getEntDetail(@Query("id") String ID);
    @GET("inter!getproductlist")
    Observable<List<ProductDetailBean>> getProductDetail(@Query("times") String times, @Query("id") String ID);
}

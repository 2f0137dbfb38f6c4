/*
 * Retrofit call with no parameters that fetches the portal data which PortalFragment flattens into
 * home rows.
 */
package com.jaltenix.mj.tianfutong.network.api;

import com.jaltenix.mj.tianfutong.DataModule.Home.PortalBean;

import retrofit2.http.GET;

import rx.Observable;

public interface PortalApi {
    @GET("inter!getprotal")
    Observable<PortalBean> getPortal();
}

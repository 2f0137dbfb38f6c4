/*
 * Lazily builds one Retrofit client on first use and caches one proxy per API interface, so every
 * screen shares the same client and API objects. The base URL is ARSDK.SERVER_URL. Answers become
 * Strings or Gson-parsed objects, and calls come back as RxJava Observables for the screens to
 * subscribe to. Every getter is synchronized on the class, so two threads asking at once still get
 * the same instance.
 */
package com.jaltenix.mj.tianfutong.network;

import com.bravatra.arsdk.ARSDK;
import com.jaltenix.mj.tianfutong.network.api.ActiveApi;
import com.jaltenix.mj.tianfutong.network.api.ArComIDApi;
import com.jaltenix.mj.tianfutong.network.api.DetailApi;
import com.jaltenix.mj.tianfutong.network.api.PolicyApi;
import com.jaltenix.mj.tianfutong.network.api.PortalApi;
import com.jaltenix.mj.tianfutong.network.api.SearchApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Hands out one of each server API, all on one Retrofit whose base URL is the server that
 * ARSDK looks its cloud pictures up on.
 */
public class Network {
    private static Retrofit retrofit;
    private static PortalApi portalApi;
    private static PolicyApi policyApi;
    private static ActiveApi activeApi;
    private static DetailApi detailApi;
    private static SearchApi searchApi;
    private static ArComIDApi arComIDApi;

    /**
     * Each API getter calls this while holding the same class lock; Java locks are reentrant, so
     * the nested call does not block.
     */
    private static synchronized Retrofit getRetrofit() {
        // Retrofit tries converter factories in the order they were added. The scalars factory
        // takes only String and primitive types, so every other type falls through to Gson.
        if (retrofit == null) {
            // Scalars first: ArComIDApi answers plain text, the rest JSON.
            retrofit = new Retrofit.Builder()
                    .baseUrl(ARSDK.SERVER_URL)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static synchronized PortalApi getPortalApi() {
        // Retrofit.create returns a proxy for the interface. Keeping it means later calls return
        // the same object instead of building a new one.
        if (portalApi == null) portalApi = getRetrofit().create(PortalApi.class);
        return portalApi;
    }

    public static synchronized PolicyApi getPolicyApi() {
        if (policyApi == null) policyApi = getRetrofit().create(PolicyApi.class);
        return policyApi;
    }

    public static synchronized ActiveApi getActiveApi() {
        if (activeApi == null) activeApi = getRetrofit().create(ActiveApi.class);
        return activeApi;
    }

    public static synchronized DetailApi getDetailApi() {
        if (detailApi == null) detailApi = getRetrofit().create(DetailApi.class);
        return detailApi;
    }

    public static synchronized SearchApi getSearchApi() {
        if (searchApi == null) searchApi = getRetrofit().create(SearchApi.class);
        return searchApi;
    }

    public static synchronized ArComIDApi getArComIDApi() {
        if (arComIDApi == null) arComIDApi = getRetrofit().create(ArComIDApi.class);
        return arComIDApi;
    }
}

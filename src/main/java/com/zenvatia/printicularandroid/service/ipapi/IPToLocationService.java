/*
 * getInterface builds a new Retrofit client on each call, reading JSON answers with Gson into
 * IPToLocation and returning the request as an RxJava 2 Observable, so nothing is sent until it is
 * subscribed.
 */
package com.zenvatia.printicularandroid.service.ipapi;

import com.galvaren.printicularsdk.sdk.Sdk;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/**
 * Looks up the country of the device's public IP address.
 */
public class IPToLocationService {

    private static final String BASE_URL = "http://ip-api.com/";

    public interface IPToLocationApi {
        @GET("json")
        Observable<IPToLocation> getLocation();
    }

    public static IPToLocationApi getInterface() {
        return new Retrofit.Builder()
                .baseUrl(Sdk.getServerUrl("ipapi/", BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(IPToLocationApi.class);
    }
}

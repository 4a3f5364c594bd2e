/*
 * Builds a Gson-based Retrofit service whose requests carry the same identity headers as the
 * JSON:API services, and leaves that Retrofit in sRetrofit.
 */
package com.galvaren.printicularsdk.api.service;

import com.galvaren.printicularsdk.sdk.Sdk;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds plain-JSON (Gson) services against the same API. The last Retrofit built is kept in
 * sRetrofit, whose converter PrinticularErrorUtils uses for error bodies.
 */
public class JsonServiceGenerator {

    /**
     * Overwritten by every createJsonService call, and null until the first one.
     */
    public static Retrofit sRetrofit;

    private JsonServiceGenerator() {}

    public static <S> S createJsonService(Sdk sdk, Class<S> serviceClass) {
        // Asks for plain JSON rather than the JSON:API media type.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Accept", "application/json")
                        .header("X-Client-Key", String.valueOf(sdk.getClientKey()))
                        .header("X-Device-Id", String.valueOf(sdk.getDeviceId()))
                        .header("User-Agent", sdk.getUserAgent())
                        .build()))
                .build();
        sRetrofit = new Retrofit.Builder()
                .baseUrl(sdk.getBaseUrl())
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return sRetrofit.create(serviceClass);
    }
}

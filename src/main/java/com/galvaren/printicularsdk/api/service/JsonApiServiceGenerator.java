/*
 * Assembles a Retrofit service for the JSON:API endpoints from three parts. The first is a Moshi
 * instance that knows the resource classes. The second is an OkHttp client that stamps each
 * request with the SDK's identity. The third is a Retrofit builder that joins them on the SDK's
 * base URL. Client key, device id and user agent are read from the Sdk each time a request is
 * sent, but the base URL is fixed when the service is built. Each call makes new instances, so
 * services from separate calls share nothing.
 */
package com.galvaren.printicularsdk.api.service;

import android.os.Handler;
import android.os.Looper;
import com.galvaren.printicularsdk.model.jsonapi.Image;
import com.galvaren.printicularsdk.model.jsonapi.Order;
import com.galvaren.printicularsdk.model.jsonapi.Price;
import com.galvaren.printicularsdk.model.jsonapi.PrintService;
import com.galvaren.printicularsdk.model.jsonapi.PrintServiceShippingMethod;
import com.galvaren.printicularsdk.model.jsonapi.Product;
import com.galvaren.printicularsdk.model.jsonapi.ProductCategory;
import com.galvaren.printicularsdk.model.jsonapi.ProductCategoryImage;
import com.galvaren.printicularsdk.model.jsonapi.ProductImage;
import com.galvaren.printicularsdk.model.jsonapi.ProductTag;
import com.galvaren.printicularsdk.model.jsonapi.PushNotificationTokenRegister;
import com.galvaren.printicularsdk.model.jsonapi.Store;
import com.galvaren.printicularsdk.model.jsonapi.Tax;
import com.galvaren.printicularsdk.model.jsonapi.Territory;
import com.galvaren.printicularsdk.model.jsonapi.V2Category;
import com.galvaren.printicularsdk.model.jsonapi.V2Client;
import com.galvaren.printicularsdk.model.jsonapi.V2ClientPrintService;
import com.galvaren.printicularsdk.model.jsonapi.V2ClientProduct;
import com.galvaren.printicularsdk.model.jsonapi.V2ClientTemplateTextColor;
import com.galvaren.printicularsdk.model.jsonapi.V2ClientTemplateTextFont;
import com.galvaren.printicularsdk.model.jsonapi.V2Image;
import com.galvaren.printicularsdk.model.jsonapi.V2LineItem;
import com.galvaren.printicularsdk.model.jsonapi.V2Order;
import com.galvaren.printicularsdk.model.jsonapi.V2PrintService;
import com.galvaren.printicularsdk.model.jsonapi.V2Product;
import com.galvaren.printicularsdk.model.jsonapi.V2ProductCategoryImage;
import com.galvaren.printicularsdk.model.jsonapi.V2ProductTemplateGroupType;
import com.galvaren.printicularsdk.model.jsonapi.V2ProductTemplateVariant;
import com.galvaren.printicularsdk.model.jsonapi.V2ShippingOption;
import com.galvaren.printicularsdk.model.jsonapi.V2Store;
import com.galvaren.printicularsdk.model.jsonapi.V2Territory;
import com.galvaren.printicularsdk.model.jsonapi.Version;
import com.galvaren.printicularsdk.model.jsonapi.content.Content;
import com.galvaren.printicularsdk.model.jsonapi.content.ContentTerritory;
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate;
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateCategory;
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateGroupTag;
import com.galvaren.printicularsdk.sdk.Sdk;
import com.squareup.moshi.Moshi;

import moe.banana.jsonapi2.JsonApiConverterFactory;
import moe.banana.jsonapi2.ResourceAdapterFactory;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

/**
 * Builds the JSON:API Retrofit services: every resource type is registered, the client's
 * identity goes out as headers, and plain JSON falls back to Moshi.
 */
public class JsonApiServiceGenerator {

    /**
     * Sent as the Accept value on every request built here; it is the media type of JSON:API
     * documents.
     */
    public static final String JSON_API_MEDIA_TYPE = "application/vnd.api+json";

    /**
     * Holds static helpers only, so no instances are made.
     */
    private JsonApiServiceGenerator() {}

    /**
     * @param logBodies also log every request and response body
     */
    public static <S> S createService(Sdk sdk, Class<S> serviceClass, boolean logBodies) {
        // Each resource class that appears in a JSON:API document read or sent by these services
        // is added here. This lets the converter map a document's type names to these classes.
        ResourceAdapterFactory resources = ResourceAdapterFactory.builder()
                .add(Image.class).add(Order.class).add(Price.class).add(PrintService.class)
                .add(PrintServiceShippingMethod.class).add(Product.class).add(ProductCategory.class)
                .add(ProductCategoryImage.class).add(ProductImage.class).add(ProductTag.class)
                .add(PushNotificationTokenRegister.class).add(Store.class).add(Tax.class).add(Territory.class)
                .add(V2Category.class).add(V2Client.class).add(V2ClientPrintService.class)
                .add(V2ClientProduct.class).add(V2ClientTemplateTextColor.class).add(V2ClientTemplateTextFont.class)
                .add(V2Image.class).add(V2LineItem.class).add(V2Order.class).add(V2PrintService.class)
                .add(V2Product.class).add(V2ProductCategoryImage.class).add(V2ProductTemplateGroupType.class)
                .add(V2ProductTemplateVariant.class).add(V2ShippingOption.class).add(V2Store.class)
                .add(V2Territory.class).add(Version.class).add(Content.class).add(ContentTerritory.class)
                .add(ProductTemplate.class).add(ProductTemplateCategory.class).add(ProductTemplateGroupTag.class)
                .build();
        // One Moshi instance serves both converters below, so plain-JSON bodies see the same
        // resource adapters.
        Moshi moshi = new Moshi.Builder().add(resources).build();

        // header() replaces any value of the same name already on the request. String.valueOf
        // turns a null key or id into the text "null", because OkHttp does not accept null header
        // values.
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Accept", JSON_API_MEDIA_TYPE)
                        .header("X-Client-Key", String.valueOf(sdk.getClientKey()))
                        .header("X-Device-Id", String.valueOf(sdk.getDeviceId()))
                        .header("User-Agent", sdk.getUserAgent())
                        .build()));
        // Added after the header interceptor, so the log shows the headers that interceptor set;
        // application interceptors run in the order they are added.
        if (logBodies) {
            client.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
        }

        // Retrofit asks converter factories in the order they were added and uses the first that
        // accepts a type, so the JSON:API factory must come before the plain Moshi one.
        // RxJava2CallAdapterFactory.create() runs Rx calls synchronously on the subscribing
        // thread, so callers choose the scheduler.
        return new Retrofit.Builder()
                .baseUrl(sdk.getBaseUrl())
                .client(client.build())
                // callbacks on the main thread, as the screens that they update need
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(JsonApiConverterFactory.create(moshi))
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .build()
                .create(serviceClass);
    }
}

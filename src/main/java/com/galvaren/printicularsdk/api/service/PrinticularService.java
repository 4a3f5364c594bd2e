/*
 * Declares every HTTP call the SDK makes as Retrofit methods; the generator that builds a service
 * decides how bodies are converted. Call methods are meant for enqueue, while Flowable, Single and
 * Completable methods are for Rx use. A @Url parameter replaces the base URL for that one request.
 * UserAccountSdk calls the account methods through a Gson-built service and the account order
 * methods through a JSON:API-built one.
 */
package com.galvaren.printicularsdk.api.service;

import com.galvaren.printicularsdk.model.jsonapi.Image;
import com.galvaren.printicularsdk.model.jsonapi.Order;
import com.galvaren.printicularsdk.model.jsonapi.PrintService;
import com.galvaren.printicularsdk.model.jsonapi.Product;
import com.galvaren.printicularsdk.model.jsonapi.PushNotificationTokenRegister;
import com.galvaren.printicularsdk.model.jsonapi.Store;
import com.galvaren.printicularsdk.model.jsonapi.Territory;
import com.galvaren.printicularsdk.model.jsonapi.V2Client;
import com.galvaren.printicularsdk.model.jsonapi.V2Order;
import com.galvaren.printicularsdk.model.jsonapi.V2Store;
import com.galvaren.printicularsdk.model.jsonapi.Version;
import com.galvaren.printicularsdk.model.jsonapi.content.Content;
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate;
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateGroupTag;
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.AccountForgotResponse;
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.AccountRegistrationResponse;
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.AccountVerifyCodeResponse;
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.ClientUser;

import java.util.List;
import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import moe.banana.jsonapi2.ArrayDocument;
import moe.banana.jsonapi2.ObjectDocument;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The print API (paths relative to the base URL ending in "api/"), the account API and the
 * upload host. Account methods take the "Bearer <token>" Authorization value as a parameter.
 */
public interface PrinticularService {

    /**
     * The related resources fetched with each print service, so products with their prices,
     * images, tags and categories arrive in one document.
     */
    String PRINT_SERVICE_INCLUDE = "products,products.prices,products.product_images,products.product_tags,"
            + "products.category,products.category.category_images,client_print_services";
    String CONTENT_INCLUDE = "printServices,contentTerritories,contentTerritories.territory";
    /**
     * Shared by the order list and single-order calls, so both return the same related resources.
     */
    String ORDER_INCLUDE = "lineItems,lineItems.product,lineItems.originalImage,lineItems.processedImage,"
            + "store,printService,thumbnail";

    /**
     * Each of the four groupType arguments becomes its own filter[groupType] parameter, and
     * Retrofit leaves out any that are null, so callers pass null for unused slots. limit and
     * offset page through the results.
     */
    @GET("v2/product_templates")
    Call<ArrayDocument<ProductTemplate>> getTemplates(@Query("filter[groupType]") String group,
                                                      @Query("filter[groupType]") String group2,
                                                      @Query("filter[groupType]") String group3,
                                                      @Query("filter[groupType]") String group4,
                                                      @Query("filter[updatedSince]") String modifiedDate,
                                                      @Query("sort") String sort,
                                                      @Query("filter[printService]") String printServiceId,
                                                      @Query("page[limit]") int limit,
                                                      @Query("page[offset]") int offset);

    /**
     * Fetches templates from a full URL exactly as given, with none of the query building above.
     */
    @GET
    Call<ArrayDocument<ProductTemplate>> getTemplates(@Url String url);

    /**
     * The same repeated-parameter scheme as getTemplates, with up to three group types.
     */
    @GET("v2/product_template_group_tags")
    Call<ArrayDocument<ProductTemplateGroupTag>> getTemplateTags(@Query("filter[groupType]") String tag1,
                                                                 @Query("filter[groupType]") String tag2,
                                                                 @Query("filter[groupType]") String tag3);

    @GET("territories")
    Call<Territory[]> getTerritories();

    /**
     * The include list is fixed in the path, and the territory is added as a query parameter.
     */
    @GET("print_services?include=" + PRINT_SERVICE_INCLUDE)
    Call<ArrayDocument<PrintService>> getPrintServices(@Query("territory") String territory);

    /**
     * Returns a plain array rather than a document; the print service id is placed in the path.
     */
    @GET("print_services/{id}/products?include=prices,product_images,product_tags")
    Call<Product[]> getProducts(@Path("id") Integer printServiceId);

    /**
     * Store lookups near a point. The two overloads differ only in the retailer_ids filter, and
     * null arguments are left out of the query.
     */
    @GET("stores?include=products")
    Call<ArrayDocument<Store>> getStores(@Query("print_service_id") Integer printServiceId,
                                         @Query("product_ids") String productIds,
                                         @Query("latitude") Double latitude,
                                         @Query("longitude") Double longitude);

    @GET("stores?include=products")
    Call<ArrayDocument<Store>> getStores(@Query("print_service_id") Integer printServiceId,
                                         @Query("product_ids") String productIds,
                                         @Query("retailer_ids") String retailerIds,
                                         @Query("latitude") Double latitude,
                                         @Query("longitude") Double longitude);

    /**
     * Rx versions of the store lookup, without the product_ids filter.
     */
    @GET("stores?include=products")
    Flowable<ArrayDocument<Store>> getStoresWithProductsRx(@Query("print_service_id") Integer printServiceId,
                                                           @Query("latitude") Double latitude,
                                                           @Query("longitude") Double longitude);

    @GET("stores?include=products")
    Flowable<ArrayDocument<Store>> getStoresWithProductsRx(@Query("print_service_id") Integer printServiceId,
                                                           @Query("retailer_ids") String retailerIds,
                                                           @Query("latitude") Double latitude,
                                                           @Query("longitude") Double longitude);

    /**
     * The productCodes list becomes one productCodes[] parameter for each element.
     */
    @GET("v2/stores?include=printService,territory")
    Call<ArrayDocument<V2Store>> getV2Stores(@Query("location") String location,
                                             @Query("printService") String printServiceId,
                                             @Query("retailerIds") String retailerIds,
                                             @Query("productCodes[]") List<String> productCodes);

    /**
     * The same query as getV2Stores, returned as a Flowable.
     */
    @GET("v2/stores?include=printService,territory")
    Flowable<ArrayDocument<V2Store>> getV2StoresRx(@Query("location") String location,
                                                   @Query("printService") String printServiceId,
                                                   @Query("retailerIds") String retailerIds,
                                                   @Query("productCodes[]") List<String> productCodes);

    @GET("v2/content?include=" + CONTENT_INCLUDE)
    Call<Content[]> getContents(@Query("filter[contentType]") String contentType);

    /**
     * The id is inserted into the path, URL-encoded.
     */
    @GET("v2/content/{id}?include=" + CONTENT_INCLUDE)
    Call<Content> getContent(@Path("id") String id);

    /**
     * A dry run posts the order without placing it; this variant also asks for the shipping
     * methods. The device id travels in the device_token parameter.
     */
    @POST("orders/dry_run?include=print_service_shipping_methods")
    Call<Order> postOrderDryRunShippingMethods(@Body ObjectDocument<Order> order, @Query("device_token") String deviceId);

    @POST("orders/dry_run")
    Call<Order> postOrderDryRun(@Body ObjectDocument<Order> order, @Query("device_token") String deviceId);

    /**
     * Places the order, with the same body and parameter as the dry runs.
     */
    @POST("orders")
    Call<Order> postOrder(@Body ObjectDocument<Order> order, @Query("device_token") String deviceId);

    /**
     * The client's configuration, with its products, print services, fonts and colors, in one
     * document.
     */
    @GET("v2/client?include=clientProducts,clientProducts.product,clientPrintServices,"
            + "clientPrintServices.printService,templateTextFonts,templateTextColors")
    Call<V2Client> getClient();

    /**
     * Raw body from any URL; the caller must read and close the ResponseBody.
     */
    @GET
    Call<ResponseBody> downloadFont(@Url String url);

    /**
     * Posts the order to the payment-intent endpoint rather than to the plain orders path.
     */
    @POST("v2/orders/payment_intent")
    Call<V2Order> createOrder(@Body ObjectDocument<V2Order> order);

    /**
     * Sends the order as a dry run, without placing it.
     */
    @POST("v2/orders/dry_run")
    Call<V2Order> postDryRun(@Body ObjectDocument<V2Order> order);

    /**
     * Places the order, with the same document body as the dry run.
     */
    @POST("v2/orders")
    Call<V2Order> postOrder(@Body ObjectDocument<V2Order> order);

    /**
     * Registers this device's push token with the API.
     */
    @POST("v2/push_tokens")
    Call<PushNotificationTokenRegister> registerPushNotification(@Body ObjectDocument<PushNotificationTokenRegister> token);

    /**
     * Version data for the Android app.
     */
    @GET("v2/versions/android")
    Call<Version> getVersionBlacklist();

    // Upload: register the file (checksum, key) with the API, then post its bytes to the bucket

    @POST("images")
    Single<Image> registerImage(@Body ObjectDocument<Image> image);

    /**
     * Posts to a bucket URL given in full. Retrofit writes parts in parameter order, so the form
     * fields come before the file, as S3 form uploads require the file last. The Completable keeps
     * only success or failure.
     */
    @Multipart
    @POST
    Completable uploadFile(@Url String bucketUrl, @PartMap Map<String, RequestBody> fields, @Part MultipartBody.Part file);

    // Accounts (plain JSON) and the account's orders (JSON:API)

    @POST("v2/accounts/register")
    Call<AccountRegistrationResponse> register(@Body Map<String, Object> body);

    /**
     * Account bodies are plain maps, which the Gson converter writes as JSON objects.
     */
    @POST("v2/accounts/verify")
    Call<AccountVerifyCodeResponse> verifyCode(@Body Map<String, Object> body);

    @POST("v2/accounts/confirm")
    Call<ClientUser> confirmRegistration(@Body Map<String, Object> body);

    @POST("v2/accounts/forgot")
    Call<AccountForgotResponse> forgotPassword(@Body Map<String, Object> body);

    @POST("v2/accounts/reset")
    Call<ClientUser> resetPassword(@Body Map<String, Object> body);

    @POST("v2/accounts/login")
    Call<ClientUser> login(@Body Map<String, Object> body);

    /**
     * These calls take the whole Authorization value, "Bearer " followed by the token.
     */
    @POST("v2/accounts/logout")
    Call<ResponseBody> logout(@Header("Authorization") String authorization);

    @POST("v2/account/password")
    Call<ClientUser> changePassword(@Header("Authorization") String authorization, @Body Map<String, Object> body);

    @GET("v2/account")
    Call<ClientUser> getAccount(@Header("Authorization") String authorization);

    @POST("v2/account")
    Call<ClientUser> postAccount(@Header("Authorization") String authorization, @Body Map<String, Object> body);

    /**
     * Returns an ArrayDocument, so this needs the JSON:API converter; it uses the same include
     * list as the single order.
     */
    @GET("v2/account/orders?include=" + ORDER_INCLUDE)
    Call<ArrayDocument<V2Order>> getAccountOrders(@Header("Authorization") String authorization);

    /**
     * One order by id, with the same related resources as the list.
     */
    @GET("v2/account/orders/{id}?include=" + ORDER_INCLUDE)
    Call<V2Order> getAccountOrder(@Header("Authorization") String authorization, @Path("id") String id);
}

/*
 * Singleton client for a JSON:API print-ordering backend. shared() builds the one instance, either
 * from Treasure-backed preferences or from client data in SharedPreferences. That step sets the
 * fields inherited from Sdk, creates a device id if none is stored, and builds the
 * PrinticularService that every request goes through. Public methods enqueue asynchronous calls
 * and report to a PrinticularCallback or a reactive Subscriber. Store results are decorated with
 * distances, filtered and sorted before delivery. Orders are wrapped in ObjectDocuments carrying
 * meta or included line items, and photo uploads are handed to a new UploadManager.
 */
package com.galvaren.printicularsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baoyz.treasure.Treasure;
import com.galvaren.core.models.Uploadable;
import com.galvaren.printicularsdk.api.PrinticularSdkException;
import com.galvaren.printicularsdk.api.callback.PrinticularCallback;
import com.galvaren.printicularsdk.api.callback.PrinticularUploadCallback;
import com.galvaren.printicularsdk.api.service.JsonApiServiceGenerator;
import com.galvaren.printicularsdk.api.service.JsonServiceGenerator;
import com.galvaren.printicularsdk.api.service.PrinticularService;
import com.galvaren.printicularsdk.api.utils.GeneralUtils;
import com.galvaren.printicularsdk.api.utils.PrinticularErrorUtils;
import com.galvaren.printicularsdk.model.Links;
import com.galvaren.printicularsdk.model.jsonapi.Image;
import com.galvaren.printicularsdk.model.jsonapi.Meta;
import com.galvaren.printicularsdk.model.jsonapi.Order;
import com.galvaren.printicularsdk.model.jsonapi.PrintService;
import com.galvaren.printicularsdk.model.jsonapi.Product;
import com.galvaren.printicularsdk.model.jsonapi.PushNotificationTokenRegister;
import com.galvaren.printicularsdk.model.jsonapi.Store;
import com.galvaren.printicularsdk.model.jsonapi.Territory;
import com.galvaren.printicularsdk.model.jsonapi.V2Client;
import com.galvaren.printicularsdk.model.jsonapi.V2LineItem;
import com.galvaren.printicularsdk.model.jsonapi.V2Order;
import com.galvaren.printicularsdk.model.jsonapi.V2Payment;
import com.galvaren.printicularsdk.model.jsonapi.V2PrintService;
import com.galvaren.printicularsdk.model.jsonapi.V2ShippingOption;
import com.galvaren.printicularsdk.model.jsonapi.V2Store;
import com.galvaren.printicularsdk.model.jsonapi.Version;
import com.galvaren.printicularsdk.model.jsonapi.base.IPrintService;
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct;
import com.galvaren.printicularsdk.model.jsonapi.content.Content;
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.PagedProductTemplateResponse;
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate;
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateGroupTag;
import com.galvaren.printicularsdk.sdk.Sdk;
import com.galvaren.printicularsdk.sharedpreference.HttpClientData;
import com.galvaren.printicularsdk.sharedpreference.Preferences;
import com.galvaren.printicularsdk.sharedpreference.SharedPreferencesInteractor;
import com.galvaren.printicularsdk.sharedpreference.TreasureGsonConverterFactory;
import com.galvaren.printicularsdk.utils.JsonApiUtils;
import com.galvaren.printicularsdk.utils.Md5Utils;
import com.galvaren.printicularsdk.utils.ModelExtensionsKt;
import com.galvaren.printicularsdk.utils.ProductUtils;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import moe.banana.jsonapi2.ArrayDocument;
import moe.banana.jsonapi2.JsonBuffer;
import moe.banana.jsonapi2.ObjectDocument;

import okhttp3.ResponseBody;

import org.reactivestreams.Subscriber;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Must be reached through shared(); restoreInstance assigns appName, appVersion, clientKey,
 * baseUrl and deviceId, which are declared in Sdk, before any request method runs.
 */
public class PrinticularSDK extends Sdk {

    public static final String S3_BUCKET = "s3_bucket";

    /**
     * Sent as-is as the per-page count; getTemplates is the only reader.
     */
    private static final int DEFAULT_PRODUCT_TEMPLATE_GET_COUNT = 10000;

    /**
     * Assigned only inside restoreInstance, before the instance is returned. Every request method
     * and each UploadManager created in beginPhotoUploadProcess go through this one service.
     */
    private PrinticularService mPrinticularService;

    /**
     * Guarded by the class lock, because both shared overloads are static synchronized. It stays
     * null when the SharedPreferences restore yields nothing, so the next shared call tries again.
     */
    private static PrinticularSDK sPrinticularSDK;

    /**
     * Private so that instances come only from restoreInstance, which fills every field the
     * request methods need.
     */
    private PrinticularSDK() {}

    /**
     * Whichever overload runs first decides the source of the instance. After that, both overloads
     * return the cached object whatever argument they get. This overload can return null when no
     * client data has been stored.
     */
    public static synchronized PrinticularSDK shared(SharedPreferences sharedPreferences) {
        if (sPrinticularSDK == null) {
            sPrinticularSDK = restoreInstance(sharedPreferences);
        }
        return sPrinticularSDK;
    }

    /**
     * Returns the shared instance, restoring it from the stored preferences on first use.
     *
     * @return the shared object
     */
    public static synchronized PrinticularSDK shared(Context context) {
        // Check and create happen under the same class lock as the other overload, so two threads
        // cannot build two instances.
        if (sPrinticularSDK == null) {
            sPrinticularSDK = restoreInstance(context);
        }
        return sPrinticularSDK;
    }

    /**
     * Builds a new instance from the stored preferences, generating a device id if none is stored.
     */
    private static PrinticularSDK restoreInstance(Context context) {
        final PrinticularSDK instance = new PrinticularSDK();
        // Set before Treasure.get so the Preferences object returned below converts stored values
        // through the Gson-based factory. The call is static, so it also applies to later
        // Treasure.get calls elsewhere.
        Treasure.setConverterFactory(new TreasureGsonConverterFactory());
        // The application context is used so the preferences object does not hold on to an
        // Activity or other short-lived context passed by the caller.
        final Preferences preferences = Treasure.get(context.getApplicationContext(), Preferences.class);
        instance.appName = preferences.getAppName();
        instance.appVersion = preferences.getAppVersion();
        instance.clientKey = preferences.getClientKey();
        // The three stored flags are combined by the inherited getBaseUrl into the one endpoint
        // used by every request from this instance.
        instance.baseUrl = getBaseUrl(preferences.isStaging(), preferences.isStagingTemp(), preferences.isCacheAPI());
        instance.deviceId = preferences.getDeviceId();
        // A null or empty stored id is replaced by a random UUID and saved through setDeviceId, so
        // later restores from the same preferences reuse it.
        if (TextUtils.isEmpty(instance.deviceId)) {
            final String deviceId = UUID.randomUUID().toString();
            preferences.setDeviceId(deviceId);
            instance.deviceId = deviceId;
        }
        // Runs after every field above is assigned, so both generators receive a fully populated
        // instance.
        instance.mPrinticularService = JsonApiServiceGenerator.createService(instance, PrinticularService.class, false);
        JsonServiceGenerator.createJsonService(instance, PrinticularService.class);
        return instance;
    }

    /**
     * Same result as the Context overload, but it reads one HttpClientData object through
     * SharedPreferencesInteractor instead of Treasure.
     */
    private static PrinticularSDK restoreInstance(SharedPreferences sharedPreferences) {
        final PrinticularSDK instance = new PrinticularSDK();
        final SharedPreferencesInteractor interactor = new SharedPreferencesInteractor();
        final HttpClientData data = interactor.readClientData(sharedPreferences);
        // With no stored client data nothing can be configured, so null goes back to shared() and
        // the singleton stays unset.
        if (data == null) {
            Timber.e("Cannot restore Printicular SDK instance");
            return null;
        }
        instance.appName = data.getAppName();
        instance.appVersion = data.getAppVersion();
        instance.clientKey = data.getClientKey();
        instance.baseUrl = getBaseUrl(data.isStaging(), data.isStagingTemp(), data.isCacheAPI());
        instance.deviceId = data.getDeviceId();
        // A new id is written back to sharedPreferences, so later restores reuse it.
        if (TextUtils.isEmpty(instance.deviceId)) {
            final String deviceId = UUID.randomUUID().toString();
            data.setDeviceId(deviceId);
            interactor.writeClientDataToSharedPreferences(sharedPreferences, data);
            instance.deviceId = deviceId;
        }
        instance.mPrinticularService = JsonApiServiceGenerator.createService(instance, PrinticularService.class, false);
        JsonServiceGenerator.createJsonService(instance, PrinticularService.class);
        return instance;
    }

    /**
     * On a success status each print service's product list goes through
     * ProductUtils.setProductWrapIfNeeded, changing it in place, before the same document is
     * handed to onSuccess. A null body skips that loop and is passed on as null. A failure status
     * builds the SDK error from the response itself.
     */
    private void responsePrintServiceArrayHandling(Response<ArrayDocument<PrintService>> response,
                                        PrinticularCallback<? super ArrayDocument<PrintService>> callback) {
        if (response.isSuccessful()) {
            Timber.i("Get print services call succeeded");
            final ArrayDocument<PrintService> printServices = response.body();
            if (printServices != null) {
                for (PrintService printService : printServices) {
                    ProductUtils.setProductWrapIfNeeded(printService.getProducts());
                }
            }
            callback.onSuccess(printServices);
        } else {
            Timber.e("Get print services call failed");
            callback.onFailure(PrinticularErrorUtils.createSdkError(response));
        }
    }

    /**
     * Has three outcomes. A success with a body becomes a filtered Store array. A success without
     * a body gives a generic error. A failure status gives an error built from the response.
     * callName appears only in the log lines.
     */
    private void responseStoreArrayHandling(Double latitude, Double longitude, String callName,
                                            Response<ArrayDocument<Store>> response, boolean shouldRemoveWithoutProduct,
                                            PrinticularCallback<Store []> callback) {
        if (response.isSuccessful()) {
            if (response.body() != null) {
                Timber.i(callName + " succeeded");
                ArrayDocument<Store> stores = response.body();
                if (stores != null) {
                    // The coordinates and flag pass straight through, so the same distance
                    // override and filters apply as in getStoresWithProducts.
                    Store []storesArray = storeArrayDocumentHandling(latitude, longitude, stores, shouldRemoveWithoutProduct);
                    callback.onSuccess(storesArray);
                } else {
                    callback.onFailure(PrinticularErrorUtils.createSdkError(new Throwable("Something went wrong")));
                }
            } else {
                Timber.e("Wrong jsonapi type, are you using the wrong Response Handling method?");
                callback.onFailure(PrinticularErrorUtils.createSdkError(new Throwable("Something went wrong")));
            }
        } else {
            Timber.e(callName + " failed");
            callback.onFailure(PrinticularErrorUtils.createSdkError(response));
        }
    }

    /**
     * Removes stores whose product list is null or empty, in place. It uses Iterator.remove
     * because removing inside a for-each loop would throw ConcurrentModificationException. The
     * list must support removal.
     */
    private void removeStoreWithoutProduct(List<Store> stores) {
        Iterator<Store> iter = stores.iterator();
        while (iter.hasNext()) {
            final List<IProduct> products = iter.next().getProducts();
            if (products == null || products.size() <= 0) {
                iter.remove();
            }
        }
    }

    /**
     * Only stores with a known distance above 100 are removed; stores with a null distance stay.
     * For example 100.0 is kept and 100.01 is dropped.
     */
    private void removeFarStore(List<Store> stores) {
        Iterator<Store> iter = stores.iterator();
        while (iter.hasNext()) {
            final Double distance = iter.next().getDistance();
            if (distance != null) {
                if (distance > 100) {
                    iter.remove();
                }
            }
        }
    }

    /**
     * Builds an array the size of the document, decorates each store, then runs the filters on a
     * copy. The result can therefore be shorter than the document, for example 5 stores in, 2 over
     * the threshold, 3 out.
     */
    private Store[] storeArrayDocumentHandling(Double latitude, Double longitude,
                                               ArrayDocument<Store> arrayDocument, boolean shouldRemoveWithoutProduct) {
        final Store [] stores = new Store[arrayDocument.size()];
        // One adapter is built per call and shared by every store in the loop below.
        JsonAdapter<Meta> adapter = new Moshi.Builder().build().adapter(Meta.class);
        for (int i = 0; i < arrayDocument.size(); i++) {
            final Store store = arrayDocument.get(i);
            // Stores without meta skip decoding and keep whatever distance the document gave them.
            // A meta that fails to decode is logged and the store is still kept.
            if (store != null && store.getMeta() != null) {
                try {
                    final Meta meta = store.getMeta().get(adapter);
                    if (meta.getDistance() != null) {
                        store.setDistance(meta.getDistance());
                    }
                    // Copied even when the meta has no pickup time, whereas the distance is copied
                    // only when present.
                    store.setPickUpEta(meta.getPickupTime());
                } catch (JsonDataException e) {
                    e.printStackTrace();
                }
            }
            // A distance computed from the given coordinates replaces the one from the meta
            if (latitude != null && longitude != null && store != null &&
                    store.getLatitude() != null && store.getLongitude() != null) {
                try {
                    final double printiLatitude = store.getLatitude();
                    final double printiLongitude = store.getLongitude();
                    final Double distance = GeneralUtils.distanceMile(latitude, longitude, printiLatitude, printiLongitude);
                    store.setDistance(distance);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
            // The slot is filled whether or not either decoration step succeeded, so indexes stay
            // aligned with the document.
            stores[i] = store;
        }

        // Copied into an ArrayList because Arrays.asList returns a fixed-size list, whose iterator
        // remove would throw UnsupportedOperationException in the filters below.
        List<Store> storeList = new ArrayList<>(Arrays.asList(stores));
        removeFarStore(storeList);
        // The far-store filter always runs; the product filter runs only on request. getStores
        // passes false and getStoresWithProducts passes true.
        if (shouldRemoveWithoutProduct) {
            removeStoreWithoutProduct(storeList);
        }
        return storeList.toArray(new Store[storeList.size()]);
    }

    /**
     * Each document is filtered on its own by the single-document overload, then all survivors are
     * merged and sorted nearest first. Two services yielding distances 3.2 and 1.5 give [1.5,
     * 3.2].
     */
    private Store[] storeArrayDocumentHandling(Double latitude, Double longitude,
                                               List<ArrayDocument<Store>> arrayDocumentList, boolean shouldRemoveWithoutProduct) {
        List<Store> storeList = new ArrayList<>();
        for (ArrayDocument<Store> arrayDocument : arrayDocumentList) {
            Store[] stores = storeArrayDocumentHandling(latitude, longitude, arrayDocument, shouldRemoveWithoutProduct);
            storeList.addAll(Arrays.asList(stores));
        }

        // The comparator calls getDistance().compareTo, so every store reaching this sort needs a
        // non-null distance.
        Collections.sort(storeList, (s1, s2) -> s1.getDistance().compareTo(s2.getDistance()));
        return storeList.toArray(new Store[storeList.size()]);
    }

    /**
     * Fetches one page only. The subscriber is called directly by the Retrofit callback, with one
     * onNext and then onComplete, or with onError; onSubscribe is not called here.
     */
    public void getTemplates(Subscriber<PagedProductTemplateResponse> subscriber,
                             String group, String group2, String group3, String group4, String modifiedDate, String sort,
                             String languageIdText, int countPerPage, int pageNumberGet) {
        // A non-positive page size falls back to a large one so that all templates come in one page
        if (countPerPage <= 0) {
            countPerPage = DEFAULT_PRODUCT_TEMPLATE_GET_COUNT;
        }

        // The four group filters, date, sort and language are forwarded unchanged, so null values
        // are passed through as they are.
        mPrinticularService.getTemplates(
                group, group2, group3, group4,
                modifiedDate, sort, languageIdText,
                countPerPage, pageNumberGet
        ).enqueue(getPagedCallback(subscriber));
    }

    public void getProductTemplateGroupTags(
            String tag1, String tag2, String tag3,
            PrinticularCallback<ProductTemplateGroupTag[]> printicularCallback) {
        // A success with a body becomes an array. Any other status, including a success with no
        // body, gives an error built from the response. Transport failures are logged and
        // converted from the Throwable.
        mPrinticularService.getTemplateTags(tag1, tag2, tag3).enqueue(new Callback<ArrayDocument<ProductTemplateGroupTag>>() {
            @Override
            public void onResponse(Call<ArrayDocument<ProductTemplateGroupTag>> call, Response<ArrayDocument<ProductTemplateGroupTag>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Timber.i("Get Product Template Group Tags succeeded");
                    printicularCallback.onSuccess(response.body().toArray(new ProductTemplateGroupTag[0]));
                } else {
                    Timber.e("Get Product Template Group Tags failed");
                    printicularCallback.onFailure(PrinticularErrorUtils.createSdkError(response));
                }
            }

            @Override
            public void onFailure(Call<ArrayDocument<ProductTemplateGroupTag>> call, Throwable t) {
                Timber.e(t);
                printicularCallback.onFailure(PrinticularErrorUtils.createSdkError(t));
            }
        });
    }

    /**
     * Meant for a page link taken from an earlier PagedProductTemplateResponse, so callers page by
     * following links rather than by page numbers. Results arrive through the same callback as
     * getTemplates.
     */
    public void getPagedTemplates(String url, Subscriber<PagedProductTemplateResponse> subscriber) {
        mPrinticularService.getTemplates(url).enqueue(getPagedCallback(subscriber));
    }

    /**
     * Packs one page's templates and its parsed Links into a single PagedProductTemplateResponse.
     * A failure status is reported as an HttpException that wraps the whole response.
     */
    private Callback<ArrayDocument<ProductTemplate>> getPagedCallback(final Subscriber<PagedProductTemplateResponse> subscriber) {
        return new Callback<ArrayDocument<ProductTemplate>>() {
            @Override
            public void onResponse(Call<ArrayDocument<ProductTemplate>> call, Response<ArrayDocument<ProductTemplate>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    PagedProductTemplateResponse pagedProductTemplateResponse = new PagedProductTemplateResponse();
                    // Arrays.asList gives a fixed-size view, so consumers of this template list
                    // cannot add or remove entries.
                    pagedProductTemplateResponse.setProductTemplateList(Arrays.asList(response.body().toArray(new ProductTemplate[0])));
                    pagedProductTemplateResponse.setLinks(JsonApiUtils.getLinks(response.body().getLinks()));
                    subscriber.onNext(pagedProductTemplateResponse);
                    subscriber.onComplete();
                } else {
                    subscriber.onError(new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<ArrayDocument<ProductTemplate>> call, Throwable t) {
                subscriber.onError(t);
            }
        };
    }

    /**
     * Starts recursive paging. Through getCallback, each fetched page triggers a request for its
     * next link, so one subscriber collects every page in turn.
     */
    private void getTemplates(final Subscriber<List<ProductTemplate>> subscriber, String url) {
        mPrinticularService.getTemplates(url).enqueue(getCallback(subscriber));
    }

    /**
     * Emits one onNext per page and chains to the next link. A later page that comes back empty
     * still ends in onError. For example, page one with five items and a next link, then an empty
     * page two, gives onNext(five items) and then onError.
     */
    private Callback<ArrayDocument<ProductTemplate>> getCallback(final Subscriber<List<ProductTemplate>> subscriber) {
        return new Callback<ArrayDocument<ProductTemplate>>() {
            @Override
            public void onResponse(Call<ArrayDocument<ProductTemplate>> call, Response<ArrayDocument<ProductTemplate>> response) {
                if (response.body() == null || response.body().size() == 0) {
                    subscriber.onError(new PrinticularSdkException("Product template response was not successful or had a null body"));
                } else {
                    ProductTemplate[] productTemplates = response.body().toArray(new ProductTemplate[0]);
                    subscriber.onNext(Arrays.asList(productTemplates));
                    Links links = JsonApiUtils.getLinks(response.body().getLinks());
                    // A null or empty next link marks the last page, and only then does onComplete
                    // fire.
                    if (links.getNext() != null && !links.getNext().isEmpty()) {
                        getTemplates(subscriber, links.getNext());
                    } else {
                        subscriber.onComplete();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayDocument<ProductTemplate>> call, Throwable t) {
                subscriber.onError(t);
            }
        };
    }

    /**
     * Status handling is shared through the inherited responseHandling, which gets the call name
     * and callback; only transport failures are handled here.
     */
    public void getTerritories(final PrinticularCallback<Territory []> printicularCallback) {
        mPrinticularService.getTerritories().enqueue(new Callback<Territory[]>() {
            @Override
            public void onResponse(Call<Territory[]> call, Response<Territory[]> response) {
                responseHandling("Get territories call", response, printicularCallback);
            }

            @Override
            public void onFailure(Call<Territory[]> call, Throwable t) {
                Timber.e(t);
                printicularCallback.onFailure(PrinticularErrorUtils.createSdkError(t));
            }
        });
    }

    /**
     * The wildcard lets callers pass a callback typed for any supertype of the document.
     */
    public void getPrintServices(String territory,
                                 final PrinticularCallback<? super ArrayDocument<PrintService>> printicularCallback) {
        mPrinticularService.getPrintServices(territory).enqueue(new Callback<ArrayDocument<PrintService>>() {
            @Override
            public void onResponse(Call<ArrayDocument<PrintService>> call, Response<ArrayDocument<PrintService>> response) {
                responsePrintServiceArrayHandling(response, printicularCallback);
            }

            @Override
            public void onFailure(Call<ArrayDocument<PrintService>> call, Throwable t) {
                Timber.e(t);
                printicularCallback.onFailure(PrinticularErrorUtils.createSdkError(t));
            }
        });
    }

    /**
     * Same flow as getTerritories, for the products of the print service with the given id.
     */
    public void getProducts(Integer id, final PrinticularCallback<Product[]> printicularCallback) {
        mPrinticularService.getProducts(id).enqueue(new Callback<Product[]>() {
            @Override
            public void onResponse(Call<Product[]> call, Response<Product[]> response) {
                responseHandling("Get products by services Id call", response, printicularCallback);
            }

            @Override
            public void onFailure(Call<Product[]> call, Throwable t) {
                Timber.e(t);
                printicularCallback.onFailure(PrinticularErrorUtils.createSdkError(t));
            }
        });
    }

    /**
     * Formats the product ids as a bracketed list with no spaces, for example {1, 2, 3} becomes
     * "[1,2,3]". A null array becomes the text "null". An empty fields string selects the request
     * overload without a fields parameter.
     */
    public void getStores(Integer serviceId, Integer[] productId,
                          String fields,  Double latitude, Double longitude,
                          final PrinticularCallback<Store[]> printicularCallback) {
        String productIdArray = Arrays.toString(productId);
        productIdArray = productIdArray.replaceAll("\\s", "");
        final Call<ArrayDocument<Store>> call = TextUtils.isEmpty(fields) ?
                mPrinticularService.getStores(serviceId, productIdArray, latitude, longitude) :
                mPrinticularService.getStores(serviceId, productIdArray, fields, latitude, longitude);

        call.enqueue(new Callback<ArrayDocument<Store>>() {
            @Override
            public void onResponse(Call<ArrayDocument<Store>> call, Response<ArrayDocument<Store>> response) {
                // false keeps stores without products; only the distance filter applies to this
                // call.
                responseStoreArrayHandling(latitude, longitude,"Get stores call", response, false, printicularCallback);
            }

            @Override
            public void onFailure(Call<ArrayDocument<Store>> call, Throwable t) {
                Timber.e(t);
                printicularCallback.onFailure(PrinticularErrorUtils.createSdkError(t));
            }
        });
    }

    /**
     * Sends one request per print service, in parallel on the io scheduler. It collects every
     * response into one list and processes it on the main thread, dropping stores without products
     * and sorting nearest first. Any failed request or non-numeric service id goes to onError and
     * fails the whole call. An empty service list gives an empty array.
     */
    public void getStoresWithProducts(List<IPrintService> printServiceList, String fields,
                                      Double latitude, Double longitude,
                                      final PrinticularCallback<Store[]> printicularCallback) {

        Flowable
                .fromIterable(printServiceList)
                .subscribeOn(Schedulers.io())
                .parallel()
                .runOn(Schedulers.io())
                .flatMap(printService -> {
                    if (TextUtils.isEmpty(fields)) {
                        return mPrinticularService.getStoresWithProductsRx(Integer.parseInt(printService.getId()), latitude, longitude);
                    } else {
                        return mPrinticularService.getStoresWithProductsRx(Integer.parseInt(printService.getId()), fields, latitude, longitude);
                    }
                })
                .sequential()
                .toList()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        new DisposableSingleObserver<List<ArrayDocument<Store>>>() {

                    @Override
                    public void onSuccess(List<ArrayDocument<Store>> value) {
                        final Store [] storeArray = storeArrayDocumentHandling(latitude, longitude, value, true);
                        printicularCallback.onSuccess(storeArray);
                    }

                    @Override
                    public void onError(Throwable e) {
                        printicularCallback.onFailure(PrinticularErrorUtils.createSdkError(e));
                    }
                });
    }

    /**
     * The location is sent as latitude and longitude joined by a comma, for example 40.5 and
     * -74.25 become "40.5,-74.25". The same doubles are reused to compute each converted store's
     * distance.
     */
    public void getV2Stores(double latitude, double longitude, IPrintService service, String fields,
                            List<String> include, PrinticularCallback<Store[]> printicularCallback) {
        final String location = latitude + "," + longitude;
        mPrinticularService.getV2Stores(location, service.getId(), fields, include).enqueue(new Callback<ArrayDocument<V2Store>>() {
            @Override
            public void onResponse(Call<ArrayDocument<V2Store>> call, Response<ArrayDocument<V2Store>> response) {
                if (response.isSuccessful()) {
                    Timber.i("v2 Store Call succeeded");
                    // A success with no body reaches handleV2StoreResponse as null, so onSuccess
                    // then receives null rather than an empty array.
                    Store[] stores = handleV2StoreResponse(latitude, longitude, response.body(), service);
                    printicularCallback.onSuccess(stores);
                } else {
                    printicularCallback.onFailure(PrinticularErrorUtils.createSdkError(response));
                }
            }

            @Override
            public void onFailure(Call<ArrayDocument<V2Store>> call, Throwable t) {
                Timber.e(t);
                printicularCallback.onFailure(PrinticularErrorUtils.createSdkError(t));
            }
        });
    }

    /**
     * Issues one V2 request per service in parallel and collects every document. The list overload
     * of handleV2StoreResponse then maps each document back to its service and sorts. A single
     * failed request fails the whole call.
     */
    public void getV2Stores(double latitude, double longitude, List<IPrintService> printServices,
                            String fields, List<String> include, PrinticularCallback<Store[]> printicularCallback) {
        Flowable
                .fromIterable(printServices)
                .subscribeOn(Schedulers.io())
                .parallel()
                .runOn(Schedulers.io())
                .flatMap(service ->
                        mPrinticularService.getV2StoresRx(latitude + "," + longitude, service.getId(), fields, include))
                .sequential()
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<ArrayDocument<V2Store>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Nothing to do on subscribe
                    }

                    @Override
                    public void onSuccess(List<ArrayDocument<V2Store>> value) {
                        Store[] stores = handleV2StoreResponse(latitude, longitude, value, printServices);
                        printicularCallback.onSuccess(stores);
                    }

                    @Override
                    public void onError(Throwable e) {
                        printicularCallback.onFailure(PrinticularErrorUtils.createSdkError(e));
                    }
                });
    }

    /**
     * Looks only at the first store of each document to find the matching service in
     * printServices, then applies that service to every store in the same document. This works
     * because each document comes from a request for one service. An empty document or a non-V2
     * print service leaves the service null.
     */
    private Store[] handleV2StoreResponse(double latitude, double longitude, List<ArrayDocument<V2Store>> arrayDocumentList,
                                          List<IPrintService> printServices) {
        List<Store> storeList = new ArrayList<>();
        for (ArrayDocument<V2Store> arrayDocument : arrayDocumentList) {
            V2Store store = arrayDocument != null && arrayDocument.size() > 0 ? arrayDocument.get(0) : null;

            IPrintService service = null;
            if (store != null && store.getPrintService() != null &&
                    store.getPrintService() instanceof V2PrintService) {
                service = ModelExtensionsKt.findEquivalentPrintService((V2PrintService) store.getPrintService(), printServices);
            }
            Store[] stores = handleV2StoreResponse(latitude, longitude, arrayDocument, service);
            storeList.addAll(Arrays.asList(stores));
        }

        // The merged stores are sorted nearest first with the same comparator as the V1 path, so
        // each converted store needs a non-null distance.
        Collections.sort(storeList, (s1, s2) -> s1.getDistance().compareTo(s2.getDistance()));
        return storeList.toArray(new Store[storeList.size()]);
    }

    /**
     * Converts each V2Store with convertToV1Store, passing the caller's coordinates and the
     * matched service. A null document gives null, not an empty array.
     */
    private Store[] handleV2StoreResponse(double latitude, double longitude, ArrayDocument<V2Store> arrayDocuments,
                                          IPrintService service) {
        Store[] stores = null;
        if (arrayDocuments != null) {
            stores = new Store[arrayDocuments.size()];
            for (int i = 0; i < arrayDocuments.size(); i++) {
                V2Store v2Store = arrayDocuments.get(i);
                Store store = ModelExtensionsKt.convertToV1Store(v2Store, latitude, longitude, service);
                stores[i] = store;
            }
        }
        return stores;
    }

    /**
     * Fetches all content entries limited to the given fields; getContent below fetches one by id.
     * Both rely on responseHandling for status checks.
     */
    public void getContents(String fields, PrinticularCallback<Content[]> printicularCallback) {
        mPrinticularService.getContents(fields).enqueue(new Callback<Content[]>() {
            @Override
            public void onResponse(Call<Content[]> call, Response<Content[]> response) {
                responseHandling("Get Promo Dialog", response, printicularCallback);
            }

            @Override
            public void onFailure(Call<Content[]> call, Throwable t) {
                Timber.e(t);
                printicularCallback.onFailure(PrinticularErrorUtils.createSdkError(t));
            }
        });
    }

    public void getContent(String id, PrinticularCallback<Content> printicularCallback) {
        mPrinticularService.getContent(id).enqueue(new Callback<Content>() {
            @Override
            public void onResponse(Call<Content> call, Response<Content> response) {
                responseHandling("Get Promo Dialog", response, printicularCallback);
            }

            @Override
            public void onFailure(Call<Content> call, Throwable t) {
                Timber.e(t);
                printicularCallback.onFailure(PrinticularErrorUtils.createSdkError(t));
            }
        });
    }

    /**
     * Wraps the order in an ObjectDocument whose meta, serialised by Moshi, marks it as a dry run
     * and carries the coupon and auto-confirm flag. isShippingMethods picks between two dry-run
     * endpoints, and the device id is sent with either one.
     */
    public void postOrderDryRun(
            Order order,
            String couponCode,
            boolean isAutoConfirm,
            boolean isShippingMethods,
            PrinticularCallback<Order> printicularOrderCallback) {
        final ObjectDocument<Order> orderObjectDocument = new ObjectDocument<>();
        orderObjectDocument.set(order);
        Meta meta = new Meta();
        meta.setDryRun(true);
        meta.setCouponCode(couponCode);
        meta.setAutoConfirm(isAutoConfirm);
        // The Meta is turned into a JsonBuffer because the document's meta slot holds
        // already-serialised JSON, not a model object.
        JsonAdapter<Meta> adapter = new Moshi.Builder().build().adapter(Meta.class);
        JsonBuffer jsonBuffer = JsonBuffer.create(adapter, meta);
        orderObjectDocument.setMeta(jsonBuffer);
        final Call<Order> orderCall = isShippingMethods ?
                mPrinticularService.postOrderDryRunShippingMethods(orderObjectDocument, deviceId) :
                mPrinticularService.postOrderDryRun(orderObjectDocument, deviceId);
        orderCall.enqueue(new Callback<Order>() {
            @Override
            public void onResponse(Call<Order> call, Response<Order> response) {
                responseHandling("Post order DRYRUN call", response, printicularOrderCallback);
            }

            @Override
            public void onFailure(Call<Order> call, Throwable t) {
                Timber.e(t);
                printicularOrderCallback.onFailure(PrinticularErrorUtils.createSdkError(t));
            }
        });
    }

    /**
     * Builds the same document as postOrderDryRun but with dryRun false, and always uses the
     * single postOrder endpoint with the device id.
     */
    public void postOrder(Order order, String couponCode, boolean isAutoConfirm, final PrinticularCallback<Order> printicularOrderCallback) {
        final ObjectDocument<Order> orderObjectDocument = new ObjectDocument<>();
        orderObjectDocument.set(order);
        Meta meta = new Meta();
        meta.setDryRun(false);
        meta.setCouponCode(couponCode);
        meta.setAutoConfirm(isAutoConfirm);
        JsonAdapter<Meta> adapter = new Moshi.Builder().build().adapter(Meta.class);
        JsonBuffer jsonBuffer = JsonBuffer.create(adapter, meta);
        orderObjectDocument.setMeta(jsonBuffer);
        mPrinticularService.postOrder(orderObjectDocument, deviceId).enqueue(new Callback<Order>() {
            @Override
            public void onResponse(Call<Order> call, Response<Order> response) {
                responseHandling("Post order call", response, printicularOrderCallback);
            }

            @Override
            public void onFailure(Call<Order> call, Throwable t) {
                Timber.e(t);
                printicularOrderCallback.onFailure(PrinticularErrorUtils.createSdkError(t));
            }
        });
    }

    /**
     * Same callback flow as the other simple getters, with a V2Client result.
     */
    public void getClient(final PrinticularCallback<V2Client> printicularCallback) {
        mPrinticularService.getClient().enqueue(new Callback<V2Client>() {
            @Override
            public void onResponse(Call<V2Client> call, Response<V2Client> response) {
                responseHandling("Get v2Client call", response, printicularCallback);
            }

            @Override
            public void onFailure(Call<V2Client> call, Throwable t) {
                Timber.e(t);
                printicularCallback.onFailure(PrinticularErrorUtils.createSdkError(t));
            }
        });
    }

    /**
     * Only a null body counts as failure here, so any response with a body reaches onSuccess. The
     * callback receives the raw byte stream; an OkHttp response body holds its connection until it
     * is closed, so the receiver has to close the stream.
     */
    public void downloadFont(final PrinticularCallback<InputStream> printicularCallback, String fontName) {
        mPrinticularService.downloadFont(fontName).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    printicularCallback.onSuccess(response.body().byteStream());
                } else {
                    printicularCallback.onFailure(PrinticularErrorUtils.createSdkError(response));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Timber.e(t);
                printicularCallback.onFailure(PrinticularErrorUtils.createSdkError(t));
            }
        });
    }

    /**
     * Builds a V2Order for either store pickup, when store is non-null, or delivery to the given
     * address, then fills contact details. The shared private postV2Order adds client and payment
     * data and sends it. Country is set here only for delivery, but postV2Order sets it again in
     * every case.
     */
    public void postV2Order(boolean isDryRun, String firstName, String lastName,
                            String phoneNumber, String emailAddress, String addressLine1,
                            String addressLine2, String city, String state, String country,
                            String postCode, String clientName, String clientVersion,
                            String currency, V2PrintService printService, String timeZone,
                            V2Store store, String nonce, V2Payment v2Payment,
                            List<V2LineItem> v2LineItems,
                            PrinticularCallback<V2Order> printicularCallback,  String couponCode) {
        final V2Order order = new V2Order();

        if (store != null) {
            order.setStore(store);
        } else {
            // Set the address
            order.setAddressLine1(addressLine1);
            order.setAddressLine2(addressLine2);
            order.setCity(city);
            order.setState(state);
            order.setCountry(country);
            order.setPostCode(postCode);
        }

        order.setFirstName(firstName);
        order.setLastName(lastName);
        order.setPhoneNumber(phoneNumber);
        order.setEmailAddress(emailAddress);
        postV2Order(isDryRun, order, clientName, clientVersion, currency,
                country, printService, timeZone, nonce, v2Payment, v2LineItems, printicularCallback, couponCode);
    }

    /**
     * Builds a complete V2Order in one place and sends it to the createOrder endpoint. Unlike
     * postV2Order, country is always set, the shipping option is optional, and the payment is
     * created here instead of being passed in.
     */
    public void createV2Order(String firstName, String lastName, String phoneNumber, String emailAddress,
                              String addressLine1, String addressLine2, String city, String state, String country,
                              String postCode, String clientName, String clientVersion, String currency,
                              V2PrintService printService, String timeZone, V2Store store, String nonce,
                              List<V2LineItem> v2LineItems, V2ShippingOption shippingOption, String couponCode,
                              final PrinticularCallback<V2Order> printicularCallback) {
        final V2Order order = new V2Order();

        if (store != null) {
            order.setStore(store);
        } else {
            // Set the address
            order.setAddressLine1(addressLine1);
            order.setAddressLine2(addressLine2);
            order.setCity(city);
            order.setState(state);
            order.setPostCode(postCode);
        }

        order.setFirstName(firstName);
        order.setLastName(lastName);
        order.setPhoneNumber(phoneNumber);
        order.setEmailAddress(emailAddress);
        order.setCountry(country);
        order.setDeviceToken(deviceId);
        order.setClientName(clientName);
        order.setClientVersion(clientVersion);
        // The user agent is the client name and version joined by a space, for example "App 2"
        // from "App" and "2".
        order.setUserAgent(clientName + " " + clientVersion);
        order.setCurrency(currency);
        order.setPrintService(printService);
        order.setTimeZone(timeZone);
        order.setNonce(nonce);
        order.setCouponCode(couponCode);
        if (shippingOption != null) {
            order.setShippingOption(shippingOption);
        }
        // TODO: Pass payment type
        V2Payment payment = new V2Payment();
        // Every order from this method gets a payment with this fixed type and no other payment
        // fields set here.
        payment.setType("stripe");
        order.setPayment(payment);

        // Reuses the document already attached to the order when there is one, keeping whatever it
        // holds, and otherwise starts a new one. The cast assumes that attached document is an
        // ObjectDocument.
        ObjectDocument<V2Order> v2OrderObjectDocument = (ObjectDocument<V2Order>) order.getDocument();
        if (v2OrderObjectDocument == null) {
            v2OrderObjectDocument = new ObjectDocument<>();
        }
        // For example, three line items with ids a, b and c give an order that lists three id-only
        // items, while the document includes carry the three full items.
        List<V2LineItem> lineItemsTrimmed = new ArrayList<>();
        for (V2LineItem v2LineItem : v2LineItems) {
            V2LineItem lineItem = new V2LineItem();
            lineItem.setId(v2LineItem.getId());
            lineItemsTrimmed.add(lineItem);

            // The order keeps only the id; the full line item goes into the document's includes
            v2OrderObjectDocument.addInclude(v2LineItem);
        }
        order.setLineItems(lineItemsTrimmed);
        // The order is set into the document only after its trimmed line items are assigned, so
        // the document sent holds the final state.
        v2OrderObjectDocument.set(order);
        mPrinticularService.createOrder(v2OrderObjectDocument).enqueue(new Callback<V2Order>() {
            @Override
            public void onResponse(Call<V2Order> call, Response<V2Order> response) {
                responseHandling("Create order call", response, printicularCallback);
            }

            @Override
            public void onFailure(Call<V2Order> call, Throwable t) {
                Timber.e(t);
                printicularCallback.onFailure(PrinticularErrorUtils.createSdkError(t));
            }
        });
    }

    /**
     * Fills the client, currency, country, service, time zone, nonce, payment and coupon fields on
     * the order prepared by the public overload. It trims line items into document includes the
     * same way as createV2Order, then chooses the dry-run or real endpoint.
     */
    private void postV2Order(boolean isDryRun, V2Order v2Order, String clientName, String clientVersion,
                            String currency, String country, V2PrintService printService,
                            String timeZone, String nonce, V2Payment v2Payment,
                            List<V2LineItem> v2LineItems,
                            PrinticularCallback<V2Order> printicularCallback,  String couponCode) {

        v2Order.setDeviceToken(deviceId);
        v2Order.setClientName(clientName);
        v2Order.setClientVersion(clientVersion);
        v2Order.setUserAgent(clientName + " " + clientVersion);
        v2Order.setCurrency(currency);
        v2Order.setCountry(country);
        v2Order.setPrintService(printService);
        v2Order.setTimeZone(timeZone);
        v2Order.setNonce(nonce);
        v2Order.setPayment(v2Payment);
        v2Order.setCouponCode(couponCode);

        ObjectDocument<V2Order> v2OrderObjectDocument = (ObjectDocument<V2Order>) v2Order.getDocument();
        if (v2OrderObjectDocument == null) {
            v2OrderObjectDocument = new ObjectDocument<>();
        }
        List<V2LineItem> lineItemsTrimmed = new ArrayList<>();
        for (V2LineItem v2LineItem : v2LineItems) {
            V2LineItem lineItem = new V2LineItem();
            lineItem.setId(v2LineItem.getId());
            lineItemsTrimmed.add(lineItem);

            // The order keeps only the id; the full line item goes into the document's includes
            v2OrderObjectDocument.addInclude(v2LineItem);
        }
        v2Order.setLineItems(lineItemsTrimmed);
        v2OrderObjectDocument.set(v2Order);

        // The same document is sent either way; only the endpoint differs, so a dry run and a real
        // order carry identical payloads.
        Call<V2Order> call = isDryRun ? mPrinticularService.postDryRun(v2OrderObjectDocument) :
                mPrinticularService.postOrder(v2OrderObjectDocument);
        call.enqueue(new Callback<V2Order>() {
            @Override
            public void onResponse(Call<V2Order> call, Response<V2Order> response) {
                responseHandling("V2 Post Order", response, printicularCallback);
            }

            @Override
            public void onFailure(Call<V2Order> call, Throwable t) {
                Timber.e(t);
                printicularCallback.onFailure(PrinticularErrorUtils.createSdkError(t));
            }
        });
    }

    /**
     * Pairs the push token with this instance's device id in one document, so the backend can link
     * the token to the device that places orders.
     */
    public void registerPushNotification(String fcmToken, PrinticularCallback<PushNotificationTokenRegister> printicularCallback) {
        PushNotificationTokenRegister tokenRegistration = new PushNotificationTokenRegister();
        tokenRegistration.setFcmToken(fcmToken);
        tokenRegistration.setDeviceId(deviceId);

        final ObjectDocument<PushNotificationTokenRegister> orderObjectDocument = new ObjectDocument<>();
        orderObjectDocument.set(tokenRegistration);

        mPrinticularService.registerPushNotification(orderObjectDocument)
                .enqueue(new Callback<PushNotificationTokenRegister>() {
                    @Override
                    public void onResponse(Call<PushNotificationTokenRegister> call, Response<PushNotificationTokenRegister> response) {
                        responseHandling("Push Token Register Call", response, printicularCallback);
                    }

                    @Override
                    public void onFailure(Call<PushNotificationTokenRegister> call, Throwable t) {
                        Timber.e(t);
                        printicularCallback.onFailure(PrinticularErrorUtils.createSdkError(t));
                    }
                });
    }

    /**
     * Same callback flow as the other simple getters, with a Version result.
     */
    public void getVersionBlacklist(PrinticularCallback<Version> printicularCallback) {
        mPrinticularService.getVersionBlacklist().enqueue(new Callback<Version>() {
            @Override
            public void onResponse(Call<Version> call, Response<Version> response) {
                responseHandling("Get Version Blacklist", response, printicularCallback);
            }

            @Override
            public void onFailure(Call<Version> call, Throwable t) {
                Timber.e(t);
                printicularCallback.onFailure(PrinticularErrorUtils.createSdkError(t));
            }
        });
    }

    /**
     * A new UploadManager is built on every call from the shared service, the device id and a
     * fresh Md5Utils, so calls share no upload state through this class. The caller's preferences,
     * images and callback are passed through, and the returned Maybe comes straight from the
     * manager.
     */
    public Maybe<Image[]> beginPhotoUploadProcess(
            final SharedPreferences preferences,
            final PrinticularUploadCallback<Image[]> srcCallback,
            final List<Uploadable> images) {
        UploadManager uploadManager = new UploadManager(mPrinticularService, deviceId, new Md5Utils());
        return uploadManager.beginImageUploadProcess(preferences, images, srcCallback);
    }
}

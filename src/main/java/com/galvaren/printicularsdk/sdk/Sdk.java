/*
 * Validates and stores SDK settings and provides helpers for request code. initialize checks the
 * initializer's required values, writes them into the HttpClientData kept in SharedPreferences and
 * mirrors the same values into a Treasure-backed Preferences object, so it must run before either
 * store is read. responseHandling passes a Retrofit response to a callback. The base-URL helpers
 * let the server.url system property replace the built-in API hosts.
 */
package com.galvaren.printicularsdk.sdk;

import android.text.TextUtils;

import com.baoyz.treasure.Treasure;
import com.galvaren.printicularsdk.api.PrinticularSdkException;
import com.galvaren.printicularsdk.api.callback.PrinticularCallback;
import com.galvaren.printicularsdk.api.utils.PrinticularErrorUtils;
import com.galvaren.printicularsdk.sharedpreference.HttpClientData;
import com.galvaren.printicularsdk.sharedpreference.Preferences;
import com.galvaren.printicularsdk.sharedpreference.SharedPreferencesInteractor;
import com.galvaren.printicularsdk.sharedpreference.TreasureGsonConverterFactory;

import retrofit2.Response;

import timber.log.Timber;

public class Sdk {

    /**
     * Protected and never assigned in this class, so these stay null unless code outside it sets
     * them.
     */
    protected String appName;
    protected String appVersion;
    protected String clientKey;
    protected String baseUrl;
    protected String deviceId;

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getClientKey() {
        return clientKey;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * With appName "Shop" and appVersion "2.1" this gives "Shop/2.1"; unset fields give
     * "null/null".
     */
    public String getUserAgent() {
        return appName + "/" + appVersion;
    }

    /**
     * The checks run in order and the first failure throws, so nothing is written unless all of
     * them pass; TextUtils.isEmpty treats null and "" alike.
     */
    public static void initialize(SdkInitializer initializer) throws PrinticularSdkException {

        if (TextUtils.isEmpty(initializer.getAppName()) || TextUtils.isEmpty(initializer.getAppVersion()))
            throw new PrinticularSdkException("App name and version cannot be empty.");

        if (TextUtils.isEmpty(initializer.getClientKey()))
            throw new PrinticularSdkException("Client key cannot be empty.");

        if (initializer.getSharedPreferences() == null)
            throw new PrinticularSdkException("SharedPreferences cannot be null");

        if(initializer.getContext() == null)
            throw new PrinticularSdkException("Context cannot be null");

        SharedPreferencesInteractor sharedPreferencesInteractor = new SharedPreferencesInteractor();

        // A stored record is required; a null result aborts before any value is changed.
        HttpClientData clientData = sharedPreferencesInteractor.readClientData(initializer.getSharedPreferences());
        if (clientData == null) {
            throw new PrinticularSdkException("ClientData was null");
        }

        // Staging
        clientData.setStaging(initializer.isStaging());
        clientData.setStagingTemp(initializer.isStagingTemp());

        // App name and version and client key
        clientData.setAppName(initializer.getAppName());
        clientData.setAppVersion(initializer.getAppVersion());
        clientData.setClientKey(initializer.getClientKey());
        clientData.setCacheAPI(initializer.isCacheApi());

        // Persists the updated record. The Treasure Preferences below get the same values
        // separately, so a new setting must be added to both stores.
        sharedPreferencesInteractor.writeClientDataToSharedPreferences(initializer.getSharedPreferences(), clientData);

        // Set before Treasure.get, which builds the Preferences object these values are written
        // to.
        Treasure.setConverterFactory(new TreasureGsonConverterFactory());
        Preferences preferences = Treasure.get(initializer.getContext(), Preferences.class);
        preferences.setStaging(initializer.isStaging());
        preferences.setStagingTemp(initializer.isStagingTemp());
        preferences.setCacheAPI(initializer.isCacheApi());
        preferences.setAppName(initializer.getAppName());
        preferences.setAppVersion(initializer.getAppVersion());
        preferences.setClientKey(initializer.getClientKey());

    }

    /**
     * A 2xx response passes its body, which may be null, to onSuccess. Any other code goes through
     * PrinticularErrorUtils.createSdkError to onFailure. Both response and callback must be
     * non-null.
     */
    protected void responseHandling(String requestName, Response response, PrinticularCallback callback) {
        if(response.isSuccessful()) {
            Timber.i(requestName + " succeeded");
            callback.onSuccess(response.body());
        } else {
            Timber.e(requestName + " failed");
            callback.onFailure(PrinticularErrorUtils.createSdkError(response));
        }
    }

    /**
     * The one setting that points the API, upload host and IP lookup at another server: the
     * system property "server.url" (e.g. "http://127.0.0.1:8080/"), with a trailing slash, or
     * null when it is not set.
     */
    public static String getServerUrl() {
        String url = System.getProperty("server.url");
        if (url == null || url.trim().isEmpty()) return null;
        return url.trim().endsWith("/") ? url.trim() : url.trim() + "/";
    }

    /**
     * getServerUrl() + path when the setting is present, else fallback.
     */
    public static String getServerUrl(String path, String fallback) {
        return getServerUrl() != null ? getServerUrl() + path : fallback;
    }

    /**
     * The server.url override wins over all three flags. Otherwise, isStagingTemp only matters
     * when isStaging is false, and that staging-temp host has no cache variant, so isCacheAPI is
     * ignored there. For example, (false, true, true) returns the staging-temp URL.
     */
    protected static String getBaseUrl(boolean isStaging, boolean isStagingTemp, boolean isCacheAPI) {

        if (getServerUrl() != null) return getServerUrl() + "api/";
        // Staging takes precedence over staging-temp; the cache API is picked within each environment
        return isStaging ? isCacheAPI ? "https://stagingcapi.service.example/api/" : "https://stagingapi.service.example/api/" : isStagingTemp ? "https://staging-temp.service.example/api/" : isCacheAPI ? "https://capi.service.example/api/" : "https://api.service.example/api/";
    }

}

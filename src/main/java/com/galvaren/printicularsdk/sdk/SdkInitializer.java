/*
 * Carries everything Sdk.initialize needs: the SharedPreferences and Context to write settings
 * into, the app name, version and client key, and three environment flags. Values are fixed at
 * construction because there are no setters. The constructor stores its arguments without checks,
 * and Sdk.initialize rejects null or empty required values.
 */
package com.galvaren.printicularsdk.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class SdkInitializer {

    private SharedPreferences sharedPreferences;
    private Context context;
    /**
     * When both staging flags are true, Sdk.getBaseUrl uses isStaging and ignores isStagingTemp.
     */
    private boolean isStaging;
    private boolean isStagingTemp;
    private boolean isCacheApi;
    private String appName;
    private String appVersion;
    private String clientKey;

    /**
     * Three Strings (name, version, key) and three booleans (staging, staging-temp, cache) sit
     * next to each other, so swapped arguments of the same type still compile.
     */
    public SdkInitializer(SharedPreferences sharedPreferences, Context context, String appName, String appVersion, String clientKey,
                          boolean isStaging, boolean isStagingTemp, boolean isCacheApi) {

        this.sharedPreferences = sharedPreferences;
        this.context = context;
        this.appName = appName;
        this.appVersion = appVersion;
        this.clientKey = clientKey;
        this.isStaging = isStaging;
        this.isStagingTemp = isStagingTemp;
        this.isCacheApi = isCacheApi;

    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }
    public Context getContext() {
        return context;
    }
    public String getAppName() {
        return appName;
    }
    public String getAppVersion() {
        return appVersion;
    }
    public String getClientKey() {
        return clientKey;
    }
    public boolean isStaging() {
        return isStaging;
    }
    public boolean isStagingTemp() {
        return isStagingTemp;
    }
    public boolean isCacheApi() { return isCacheApi; }
}

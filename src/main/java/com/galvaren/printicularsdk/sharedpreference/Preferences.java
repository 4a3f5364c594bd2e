/*
 * Declares getter and setter pairs for the same seven values HttpClientData holds; the Treasure
 * annotation has its processor generate the storing class, so no implementation is written here.
 */
package com.galvaren.printicularsdk.sharedpreference;

/**
 * The SDK's own Treasure-backed store of client identity and environment flags.
 */
@com.baoyz.treasure.Preferences
public interface Preferences {

    String getAppName();
    void setAppName(String appName);

    String getAppVersion();
    void setAppVersion(String appVersion);

    String getClientKey();
    void setClientKey(String clientKey);

    String getDeviceId();
    void setDeviceId(String deviceId);

    boolean isStaging();
    void setStaging(boolean staging);

    boolean isStagingTemp();
    void setStagingTemp(boolean stagingTemp);

    boolean isCacheAPI();
    void setCacheAPI(boolean cacheAPI);
}

/*
 * Plain mutable bean for app name, app version, client key, device id and three flags;
 * SharedPreferencesInteractor turns it into Gson JSON keyed by these field names, so renaming a
 * field loses the value stored under the old name.
 */
package com.galvaren.printicularsdk.sharedpreference;

/**
 * Client identity and environment flags as stored in the caller's SharedPreferences.
 */
public class HttpClientData {

    private String appName;
    private String appVersion;
    private String clientKey;
    private String deviceId;
    /**
     * Primitive flags read back as false when the stored JSON lacks them or nothing is stored yet.
     */
    private boolean staging;
    private boolean stagingTemp;
    private boolean cacheAPI;

    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getAppVersion() { return appVersion; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public String getClientKey() { return clientKey; }
    public void setClientKey(String clientKey) { this.clientKey = clientKey; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public boolean isStaging() { return staging; }
    public void setStaging(boolean staging) { this.staging = staging; }
    public boolean isStagingTemp() { return stagingTemp; }
    public void setStagingTemp(boolean stagingTemp) { this.stagingTemp = stagingTemp; }
    public boolean isCacheAPI() { return cacheAPI; }
    public void setCacheAPI(boolean cacheAPI) { this.cacheAPI = cacheAPI; }
}

package com.zenvatia.printicularandroid;

/**
 * Build constants (written by hand: this build has no Android Gradle plugin to generate them).
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.zenvatia.printicularandroid";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "15.6.4";
    // Fields from the build configuration
    public static final String APP_NAME = "Acme Photo - Android";
    public static final String CLIENT_KEY = "YOUR_PRINTICULAR_CLIENT_KEY";
    public static final boolean IS_STAGING = false;
    public static final boolean IS_STAGING_TEMP = false;
    public static final boolean IS_CACHE_API = false;
    public static final boolean ENABLE_CVS_LIFTING = false;
}

/*
 * An Application subclass that starts AppsFlyer attribution tracking during onCreate and then runs
 * the base application's startup. Its conversion listener only logs the conversion data,
 * attribution data or error messages under the debug tag. It also gives the base class one extra
 * analytics implementation, an AppsFlyerImpl.
 */
package com.zenvatia;

import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.zenvatia.printicularandroid.PrinticularApplication;
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface;
import com.zenvatia.printicularandroid.analytics.AppsFlyerImpl;

import java.util.Map;

public class AppsFlyerFlavorApplication extends PrinticularApplication {

    private static final String TAG = "AppsFlyerApplication";

    @Override
    public void onCreate() {
        // AppsFlyer is initialised and tracking is started before super.onCreate(), so the tracker
        // is already running when the base class's startup code runs.
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", getConversionListener(), getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this);
        super.onCreate();
    }

    private AppsFlyerConversionListener getConversionListener() {
        return new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Each conversion attribute is logged as "name = value". The values are Objects,
                // so their string form is printed.
                for (String attrName : conversionData.keySet()) {
                    Log.d(TAG, "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d(TAG, "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                // Attribution data from an app open is logged one key at a time, in the same "name
                // = value" form.
                for (String attrName : attributionData.keySet()) {
                    Log.d(TAG, "attribute: " + attrName + " = " + attributionData.get(attrName));
                }

            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d(TAG, "error onAttributionFailure : " + errorMessage);
            }
        };
    }

    @Override
    protected AnalyticsInterface[] getExtraAnalyticsInterface() {
        // Each call builds a new array holding a new AppsFlyerImpl.
        return new AnalyticsInterface[] { new AppsFlyerImpl() };
    }
}

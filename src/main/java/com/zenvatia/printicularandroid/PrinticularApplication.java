/*
 * Runs once per process: onCreate plants debug logging when DEBUG is set, opens the general
 * preferences, starts Firebase, the print SDK and PhotoKit, builds the analytics tracker, and
 * finally starts a Remote Config fetch whose result reaches listeners later. The current order
 * lives in one static field that restore and reset replace whole.
 */
package com.zenvatia.printicularandroid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.galvaren.printicularsdk.api.PrinticularSdkException;
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct;
import com.galvaren.printicularsdk.sdk.Sdk;
import com.galvaren.printicularsdk.sdk.SdkInitializer;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zenvatia.photokit.PhotoKit;
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface;
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker;
import com.zenvatia.printicularandroid.model.PrinticularOrder;
import com.zenvatia.printicularandroid.util.SharedPreferenceKeys;
import com.zenvatia.printicularandroid.util.configuration.FirebaseSettings;

import java.util.List;

import io.reactivex.Notification;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.PublishProcessor;
import timber.log.Timber;

/**
 * Base application: sets up the print SDK, PhotoKit, Firebase, logging and analytics, and holds
 * the process-wide order.
 */
public class PrinticularApplication extends Application implements Configuration.Provider {

    /**
     * Own preferences file for the SDK, kept apart from the app's general preferences.
     */
    private static final String SDK_PREFERENCES = "com.print.exciteprints.photoprint";

    /**
     * Static, so the order outlives activities but is lost with the process unless
     * restorePrinticularOrder puts a copy back.
     */
    private static PrinticularOrder sPrinticularOrder = new PrinticularOrder();

    // Products (or the error) of the fixed-product sources, shared by every screen
    public final PublishProcessor<Notification<List<IProduct>>> mProductProcessor = PublishProcessor.create();

    // Fed with the result of every Remote Config fetch
    private final PublishProcessor<Boolean> mRemoteConfigProcessor = PublishProcessor.create();

    private AnalyticsTracker mAnalyticsTracker;
    private SharedPreferences mGeneralSharedPreferences;

    public static PrinticularOrder getPrinticularOrder() {
        return sPrinticularOrder;
    }

    public static void restorePrinticularOrder(PrinticularOrder printicularOrder) {
        sPrinticularOrder = printicularOrder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only debug builds plant a tree; otherwise none is planted here.
        if (BuildConfig.DEBUG) {
            Timber.plant(new Timber.DebugTree());
        }
        mGeneralSharedPreferences = getSharedPreferences(SharedPreferenceKeys.GENERAL_KEY, Context.MODE_PRIVATE);

        // The library's init provider is not merged here; this is what it would do.
        FirebaseApp.initializeApp(this);

        // An SDK init failure is only logged and startup goes on, so code using Sdk cannot assume
        // initialisation succeeded.
        try {
            Sdk.initialize(new SdkInitializer(getSharedPreferences(SDK_PREFERENCES, Context.MODE_PRIVATE), this,
                    BuildConfig.APP_NAME, BuildConfig.VERSION_NAME, BuildConfig.CLIENT_KEY,
                    BuildConfig.IS_STAGING, BuildConfig.IS_STAGING_TEMP, BuildConfig.IS_CACHE_API));
        } catch (PrinticularSdkException e) {
            Timber.e(e, "SDK initialisation failed");
        }
        PhotoKit.initialize(this, false);

        // Extra backends are asked for once, here; the base version hands the tracker null.
        mAnalyticsTracker = new AnalyticsTracker(this, getExtraAnalyticsInterface());

        // Firebase is initialised above first; the fetch is asynchronous and its listener runs
        // later on the main thread.
        FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener(task -> {
            Timber.d("Remote config fetched: %s", task.isSuccessful());
            // The reset comes before the emission, so listeners see the logging status already
            // reset.
            FirebaseSettings.resetLoggingStatus();
            // A PublishProcessor keeps no past value; listeners added after this emission miss it
            // and only hear later fetches.
            mRemoteConfigProcessor.onNext(task.isSuccessful());
        });
    }

    /**
     * Flavours add their own analytics backends here.
     */
    protected AnalyticsInterface[] getExtraAnalyticsInterface() {
        return null;
    }

    public AnalyticsTracker getAnalyticsTracker() {
        return mAnalyticsTracker;
    }

    public SharedPreferences getGeneralSharedPreferences() {
        return mGeneralSharedPreferences;
    }

    /**
     * The listener is called on the main thread after each Remote Config fetch.
     */
    public Disposable addRemoteConfigProcessorListener(Consumer<Boolean> listener) {
        // Errors go to Timber instead of the default error handler; dispose the result to stop
        // listening, as the processor lives as long as the app.
        return mRemoteConfigProcessor.observeOn(AndroidSchedulers.mainThread()).subscribe(listener, Timber::e);
    }

    public void resetOrder() {
        // Replaces the static order rather than clearing it, so references held to the old order
        // keep the old contents.
        sPrinticularOrder = new PrinticularOrder();
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // WorkManager asks for this when it initialises on demand; the builder's defaults are used
        // unchanged.
        return new Configuration.Builder().build();
    }
}

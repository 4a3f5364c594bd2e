/*
 * Fans every analytics call out to a list of backends: a FirebaseAnalyticsImpl and a MetaAnalytics
 * built here, followed by any implementations passed to the constructor. The constructor fills the
 * list and then runs init on each entry, so all backends are initialized before any log method can
 * run. Each log method then forwards its arguments unchanged, in list order.
 */
package com.zenvatia.printicularandroid.analytics;

import android.app.Application;

import com.galvaren.printicularsdk.model.jsonapi.base.IOrder;
import com.zenvatia.printicularandroid.model.PrinticularOrder;
import com.zenvatia.printicularandroid.settings.CountrySettings;

import java.util.ArrayList;
import java.util.Arrays;

public class AnalyticsTracker implements AnalyticsInterface {
    /**
     * Final and filled only in the constructor. The insertion order is the order in which backends
     * receive each call.
     */
    private final ArrayList<AnalyticsInterface> mAnalyticsObjects = new ArrayList<>();

    /**
     * A varargs call with no extra arguments passes an empty array, so only the two built-in
     * backends are used. The null check covers a caller that passes an explicit null array.
     */
    public AnalyticsTracker(Application application, AnalyticsInterface... magicBallAnalytics) {
        this.mAnalyticsObjects.add(new FirebaseAnalyticsImpl());
        this.mAnalyticsObjects.add(new MetaAnalytics());
        if (magicBallAnalytics != null) {
            this.mAnalyticsObjects.addAll(Arrays.asList(magicBallAnalytics));
        }

        // Runs after every backend has been added, so the varargs ones also get init before any
        // log call.
        init(application);
    }

    @Override
    public void init(Application application) {
        // An exception from one backend's init ends the loop, leaving later backends
        // uninitialized, and propagates out of the constructor.
        for (AnalyticsInterface analyticsInterface : mAnalyticsObjects) {
            analyticsInterface.init(application);
        }
    }

    @Override
    public void logPurchase(PrinticularOrder order, IOrder apiOrder, CountrySettings selectedCountry) {
        for (AnalyticsInterface analyticsInterface : mAnalyticsObjects) {
            analyticsInterface.logPurchase(order, apiOrder, selectedCountry);
        }
    }

    @Override
    public void logScreen(String value) {
        for (AnalyticsInterface analyticsInterface : mAnalyticsObjects) {
            analyticsInterface.logScreen(value);
        }
    }

    @Override
    public void logEvent(Category category, SubCategory subCategory, String key, String value, Integer count) {
        // Forwards synchronously in list order. A backend that throws stops the ones after it from
        // receiving this event; the same holds for every forwarding method here.
        for (AnalyticsInterface analyticsInterface : mAnalyticsObjects) {
            analyticsInterface.logEvent(category, subCategory, key, value, count);
        }
    }

    @Override
    public void logEvent(Category category, SubCategory subCategory, String key, String value, Integer count, String extraKey, String extraValue) {
        for (AnalyticsInterface analyticsInterface : mAnalyticsObjects) {
            analyticsInterface.logEvent(category, subCategory, key, value, count, extraKey, extraValue);
        }
    }

    /**
     * The parameter names differ from the interface (count, key and key1 versus category, action
     * and label), but arguments are forwarded in the same positions, so behaviour follows
     * position, not name.
     */
    @Override
    public void logError(String action, String value, Integer count, String key, String key1) {
        for (AnalyticsInterface analyticsInterface : mAnalyticsObjects) {
            analyticsInterface.logError(action, value, count, key, key1);
        }
    }

    @Override
    public void logSelectCountry(String item) {
        for (AnalyticsInterface analyticsInterface : mAnalyticsObjects) {
            analyticsInterface.logSelectCountry(item);
        }
    }

    @Override
    public void logSearch(String searchTerm) {
        for (AnalyticsInterface analyticsInterface : mAnalyticsObjects) {
            analyticsInterface.logSearch(searchTerm);
        }
    }


}

/*
 * Sends the app's analytics calls to the Facebook app-events logger as named events carrying a
 * Bundle of parameters. init must run first to supply the Application. The logger is then built
 * lazily by getLogger on the first call after the Facebook SDK reports itself initialised. Every
 * public method checks getLogger before touching the logger field, so calls made while the SDK is
 * not ready are dropped, not queued. The short logEvent and logError both forward to the
 * seven-argument logEvent.
 */
package com.zenvatia.printicularandroid.analytics;

import android.app.Application;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.galvaren.printicularsdk.model.jsonapi.base.IOrder;
import com.zenvatia.printicularandroid.model.PrinticularOrder;
import com.zenvatia.printicularandroid.settings.CountrySettings;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Meta (Facebook) app events. Nothing is sent while the Facebook SDK is not initialised.
 */
public class MetaAnalytics implements AnalyticsInterface {

    /**
     * Context the logger is built from; it is null until init runs.
     */
    private Application application;
    /**
     * Cached logger that stays null until the SDK is initialised and is then reused for every
     * event.
     */
    private AppEventsLogger logger;

    @Override
    public void init(Application application) {
        this.application = application;
        // Clearing the cache makes the next getLogger build a fresh logger from the new
        // Application.
        logger = null;
    }

    /**
     * Returns the cached logger, or builds one only once FacebookSdk.isInitialized is true. A null
     * result means the caller must drop the event, and the field may be used directly only after
     * this check has passed.
     */
    private AppEventsLogger getLogger() {
        if (logger == null && FacebookSdk.isInitialized()) {
            logger = AppEventsLogger.newLogger(application);
        }
        return logger;
    }

    @Override
    public void logPurchase(PrinticularOrder order, IOrder rawOrder, CountrySettings country) {
        if (getLogger() == null) return;
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, order.getPrintService().getDisplayName());
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, rawOrder.getId());
        // The total arrives as a string and is parsed through a double, so "12.50" with currency
        // "USD" logs 12.5 USD. A non-numeric total or an unknown currency code makes parseDouble
        // or Currency.getInstance throw.
        logger.logPurchase(BigDecimal.valueOf(Double.parseDouble(rawOrder.getTotal())),
                Currency.getInstance(rawOrder.getCurrency()), params);
    }

    @Override
    public void logEvent(Category eventCategory, SubCategory eventSubCategory, String eventAction, String eventLabel, Integer eventValue) {
        logEvent(eventCategory, eventSubCategory, eventAction, eventLabel, eventValue, null, null);
    }

    @Override
    public void logEvent(Category eventCategory, SubCategory eventSubCategory, String eventAction, String eventLabel,
                         Integer eventValue, String errorCode, String errorMessage) {
        if (getLogger() == null) return;
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, eventCategory.getTag());
        params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, eventSubCategory.getTag());
        if (eventLabel != null) params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, eventLabel);
        if (errorCode != null) params.putString("error_code", errorCode);
        if (errorMessage != null) params.putString("error_message", errorMessage);
        // A null value selects the overload without a value to sum, so the event is logged without
        // a number rather than as zero.
        if (eventValue != null) {
            logger.logEvent(eventAction, eventValue, params);
        } else {
            logger.logEvent(eventAction, params);
        }
    }

    @Override
    public void logError(String eventAction, String eventLabel, Integer eventValue, String errorCode, String errorMessage) {
        // Errors become DEBUG/ERROR events, with the action as the event name and the code and
        // message as extra parameters.
        logEvent(Category.DEBUG, SubCategory.ERROR, eventAction, eventLabel, eventValue, errorCode, errorMessage);
    }

    @Override
    public void logSelectCountry(String countryCode) {
        if (getLogger() == null) return;
        Bundle params = new Bundle();
        params.putString("country", countryCode);
        logger.logEvent("select_country", params);
    }

    @Override
    public void logSearch(String query) {
        if (getLogger() == null) return;
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, query);
        logger.logEvent(AppEventsConstants.EVENT_NAME_SEARCHED, params);
    }

    @Override
    public void logScreen(String screenPath) {
        if (getLogger() == null) return;
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, screenPath);
        logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, params);
    }
}

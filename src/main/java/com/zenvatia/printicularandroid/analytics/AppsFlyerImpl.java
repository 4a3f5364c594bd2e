/*
 * Forwards app analytics calls to the AppsFlyer SDK. Each logging method builds a map of AppsFlyer
 * parameters and passes it, with an event name, to trackEvent on the shared AppsFlyerLib instance.
 * The Application stored by init is the context for every one of those calls, so init must run
 * before any logging method.
 */
package com.zenvatia.printicularandroid.analytics;

import android.app.Application;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.galvaren.printicularsdk.model.jsonapi.base.IOrder;
import com.zenvatia.printicularandroid.model.PrinticularOrder;
import com.zenvatia.printicularandroid.settings.CountrySettings;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class AppsFlyerImpl implements AnalyticsInterface {

    /**
     * Fixed content type sent with every purchase event, whatever the order contains.
     */
    private static final String PHOTOS = "Photos";

    /**
     * Set only by init and null until then; each trackEvent call below passes it as the context.
     */
    private Application application;

    @Override
    public void init(Application application) {
        this.application = application;
    }

    @Override
    public void logPurchase(PrinticularOrder order, IOrder rawOrder, CountrySettings country) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put(AFInAppEventParameterName.DESCRIPTION, order.getPrintService().getDisplayName());
        // The order total arrives as a string and is parsed as a double before being wrapped, so
        // "12.50" becomes BigDecimal 12.5. A non-numeric total throws NumberFormatException and no
        // event is sent.
        eventValue.put(AFInAppEventParameterName.REVENUE, BigDecimal.valueOf(Double.parseDouble(rawOrder.getTotal())));
        // Currency.getInstance accepts only ISO 4217 codes such as "USD"; any other code throws
        // IllegalArgumentException before tracking happens.
        eventValue.put(AFInAppEventParameterName.CURRENCY, Currency.getInstance(rawOrder.getCurrency()));
        eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, PHOTOS);
        AppsFlyerLib.getInstance().trackEvent(application, AFInAppEventType.PURCHASE, eventValue);
    }

    @Override
    public void logEvent(AnalyticsInterface.Category eventCategory, AnalyticsInterface.SubCategory eventSubCategory,
            String eventAction, String eventLabel, Integer eventValue) {
        HashMap eventValues = new HashMap();
        eventValues.put(AFInAppEventParameterName.DESCRIPTION, eventLabel);
        // The Category enum object itself is stored as the value, not a tag string as in logError.
        eventValues.put(AFInAppEventParameterName.CONTENT_TYPE, eventCategory);
        // The caller's action string is used directly as the AppsFlyer event name.
        AppsFlyerLib.getInstance().trackEvent(application, eventAction, eventValues);
    }

    @Override
    public void logEvent(AnalyticsInterface.Category eventCategory, AnalyticsInterface.SubCategory eventSubCategory,
            String eventAction, String eventLabel, Integer eventValue, String errorCode, String errorMessage) {
        HashMap eventValues = new HashMap();
        eventValues.put(AFInAppEventParameterName.DESCRIPTION, eventLabel);
        eventValues.put(AFInAppEventParameterName.CONTENT_TYPE, eventCategory);
        AppsFlyerLib.getInstance().trackEvent(application, eventAction, eventValues);
    }

    @Override
    public void logError(String eventAction, String eventLabel, Integer eventValue, String errorCode, String errorMessage) {
        HashMap eventValues = new HashMap();
        // The error subcategory tag serves both as the event name and as the key holding the
        // failed action. Only the action and the error message reach AppsFlyer.
        eventValues.put(SubCategory.ERROR.getTag(), eventAction);
        eventValues.put(AFInAppEventParameterName.DESCRIPTION, errorMessage);
        AppsFlyerLib.getInstance().trackEvent(application, SubCategory.ERROR.getTag(), eventValues);
    }

    @Override
    public void logSelectCountry(String countryCode) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put(AFInAppEventParameterName.COUNTRY, countryCode);
        AppsFlyerLib.getInstance().trackEvent(application, "select_country", eventValue);
    }

    @Override
    public void logSearch(String query) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put(AFInAppEventParameterName.SEARCH_STRING, query);
        AppsFlyerLib.getInstance().trackEvent(application, AFInAppEventType.SEARCH, eventValue);
    }

    @Override
    public void logScreen(String screenPath) {
        Map<String, Object> eventValue = new HashMap<>();
        // A raw "af_content" key, not a library constant, carries the screen path on the
        // content-view event.
        eventValue.put("af_content", screenPath);
        AppsFlyerLib.getInstance().trackEvent(application, AFInAppEventType.CONTENT_VIEW, eventValue);
    }

}

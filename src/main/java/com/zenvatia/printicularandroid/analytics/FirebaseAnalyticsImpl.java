/*
 * Sends app analytics to Firebase Analytics. A purchase becomes a standard PURCHASE event carrying
 * one Bundle per line item, while generic events and errors are flattened into Bundles of "ga4_"
 * custom parameters. init must run first, because it creates the FirebaseAnalytics instance and
 * fills the static tracking id that every purchase carries; before that, logging calls fail on the
 * null instance. Both shorter logging overloads and logError funnel into the seven-argument
 * logEvent, so parameter keys and null handling live in one place.
 */
package com.zenvatia.printicularandroid.analytics;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galvaren.printicularsdk.model.jsonapi.base.ILineItem;
import com.galvaren.printicularsdk.model.jsonapi.base.IOrder;
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct;
import com.zenvatia.printicularandroid.R;
import com.zenvatia.printicularandroid.model.PrinticularOrder;
import com.zenvatia.printicularandroid.settings.CountrySettings;

import java.util.ArrayList;

public class FirebaseAnalyticsImpl implements AnalyticsInterface {

    private static final String EVENT_LABEL_KEY = "Label";
    private static final String EVENT_VALUE_KEY = "Value";
    private static final String EVENT_ACTION_VIEW_SCREEN = "view_screen";

    private static final String GA4_CATEGORY = "ga4_category";
    private static final String GA4_SUBCATEGORY = "ga4_subcategory";
    private static final String GA4_LABEL = "ga4_label";
    private static final String GA4_VALUE = "ga4_value";
    private static final String GA4_ERROR_CODE = "ga4_error_code";
    private static final String GA4_ERROR_MESSAGE = "ga4_error_message";

    private static final String APP_VERSION_NAME_KEY = "app_version_name";

    /**
     * Static, so the value read in init is shared by all instances; it stays null until some
     * instance has run init.
     */
    private static String GATRACKING_ID_GTM;
    private static final String GATRACKING_ID_GTM_KEY = "gatracking_id_gtm";

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void init(Application application) {
        // Obtain the FirebaseAnalytics instance
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);
        // Read from a string resource through the application context and attached to each
        // purchase under GATRACKING_ID_GTM_KEY.
        GATRACKING_ID_GTM = application.getApplicationContext().getString(R.string.gaTrackingId_gtm);
    }

    @Override
    public void logPurchase(PrinticularOrder order, IOrder rawOrder, CountrySettings country) {
        ArrayList<Bundle> products = new ArrayList<>();
        // Each line item yields one item Bundle, so an order with no line items still logs a
        // purchase with an empty ITEMS list.
        for (ILineItem lineItem : rawOrder.getLineItems()) {
            IProduct product = lineItem.getProduct();

            Bundle item = new Bundle();
            item.putString(FirebaseAnalytics.Param.ITEM_ID, product.getId());
            item.putString(FirebaseAnalytics.Param.ITEM_NAME, product.getShortDescription());
            // The category id is sent in its string form, since the item parameter is a string.
            item.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, String.valueOf(product.getCategoryId()));
            item.putString(FirebaseAnalytics.Param.ITEM_BRAND, order.getPrintService().getDisplayName());
            item.putLong(FirebaseAnalytics.Param.QUANTITY, lineItem.getQuantity());
            item.putString(FirebaseAnalytics.Param.CURRENCY, rawOrder.getCurrency());
            // If reading the unit price throws NumberFormatException, the stack trace is printed
            // and the item is still added, just without a PRICE entry.
            try {
                item.putDouble(FirebaseAnalytics.Param.PRICE, lineItem.getUnitPrice());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            products.add(item);
        }

        Bundle eCommerceItemsBundle = new Bundle();

        eCommerceItemsBundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, products);

        //Add purchase amounts to the eCommerce object
        eCommerceItemsBundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, rawOrder.getId());
        eCommerceItemsBundle.putString(FirebaseAnalytics.Param.AFFILIATION, order.getPrintService().getDisplayName());
        // Total, tax and freight arrive as strings and are parsed here. If any of them is
        // non-numeric, NumberFormatException leaves this method and no purchase is logged; a null
        // value throws NullPointerException instead.
        eCommerceItemsBundle.putDouble(FirebaseAnalytics.Param.VALUE, Double.parseDouble(rawOrder.getTotal()));
        eCommerceItemsBundle.putDouble(FirebaseAnalytics.Param.TAX, Double.parseDouble(rawOrder.getTaxTotal()));
        eCommerceItemsBundle.putDouble(FirebaseAnalytics.Param.SHIPPING, Double.parseDouble(rawOrder.getFreight()));
        eCommerceItemsBundle.putString(FirebaseAnalytics.Param.CURRENCY, rawOrder.getCurrency());

        eCommerceItemsBundle.putString(GATRACKING_ID_GTM_KEY, GATRACKING_ID_GTM);
        eCommerceItemsBundle.putString(APP_VERSION_NAME_KEY, "15.6.4");

        String coupon = rawOrder.getCouponCode();
        // The coupon key is left out entirely when the order has no coupon, rather than sent with
        // a null value.
        if (coupon != null) eCommerceItemsBundle.putString(FirebaseAnalytics.Param.COUPON, coupon);

        // Send the bundle with a PURCHASE event.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, eCommerceItemsBundle);
    }

    @Override
    public void logEvent(Category eventCategory, SubCategory eventSubCategory, String eventAction, String eventLabel, Integer eventValue, String errorCode, String errorMessage) {
        // Writes each event to logcat under tag "GAV4" before sending it, with null fields printed
        // as "null".
        Log.i("GAV4", "logEvent " + "[" + eventCategory + " > " + eventSubCategory + "] " + eventAction + ": " + eventLabel + " " + eventValue+ " " + errorCode+ " " + errorMessage);
        Bundle params = new Bundle();
        // Category and subcategory are required: getTag is called on both, so a null for either
        // throws NullPointerException before Firebase is called.
        params.putString(GA4_CATEGORY, eventCategory.getTag());
        params.putString(GA4_SUBCATEGORY, eventSubCategory.getTag());
        // The optional fields are added only when non-null, so this method never sends ga4_label,
        // ga4_value, ga4_error_code or ga4_error_message without a value.
        if (eventLabel != null) params.putString(GA4_LABEL, eventLabel);
        // The Integer is unboxed to an int parameter; for example, 3 is sent as 3 under ga4_value.
        if (eventValue != null) params.putInt(GA4_VALUE, eventValue);
        if (errorCode != null) params.putString(GA4_ERROR_CODE, errorCode);
        if (errorMessage != null) params.putString(GA4_ERROR_MESSAGE, errorMessage);
        // The action string becomes the Firebase event name unchanged.
        mFirebaseAnalytics.logEvent(eventAction, params);
    }

    @Override
    public void logEvent(Category eventCategory, SubCategory eventSubCategory, String eventAction, String eventLabel, Integer eventValue) {
       // Passes null for both error fields, so the resulting Bundle carries no error parameters.
       logEvent(eventCategory, eventSubCategory, eventAction, eventLabel, eventValue, null, null);
    }

    @Override
    public void logError(String eventAction, String eventLabel, Integer eventValue, String errorCode, String errorMessage) {
        // Errors are logged as ordinary events, filed under the DEBUG category and the ERROR
        // subcategory.
        logEvent(Category.DEBUG, SubCategory.ERROR, eventAction, eventLabel, eventValue, errorCode, errorMessage);
    }

    @Override
    public void logSelectCountry(String countryCode) {
        // Scans every CountrySettings constant and compares country codes ignoring case. Each
        // match sets the "ga4_location" user property to that constant's name in lower case, so
        // with several matches the last one wins, and with none the property is left unchanged.
        for (CountrySettings c: CountrySettings.values()) {
            if (c.getCountryInfo().getCountryCode().equalsIgnoreCase(countryCode))
                mFirebaseAnalytics.setUserProperty("ga4_location", c.name().toLowerCase());
        }
    }

    @Override
    public void logSearch(String query) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SEARCH_TERM, query);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, params);
    }

    @Override
    public void logScreen(String screenPath) {
    }
}

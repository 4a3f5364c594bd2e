/*
 * Reads feature flags and tuning values from Firebase Remote Config through static getters, each
 * of which fetches one key from the shared FirebaseRemoteConfig instance, turns it into a typed
 * result and hands the key and value to logConfiguration. logConfiguration sends an analytics
 * event only the first time a key is seen since resetLoggingStatus last cleared the shared set of
 * logged keys; later reads of that key only write a debug line. logAllConfigs calls a subset of
 * the getters in turn, so calling resetLoggingStatus first makes each of those keys reach
 * analytics again.
 */
package com.zenvatia.printicularandroid.util.configuration;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.galvaren.printicularsdk.model.jsonapi.Product;
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct;
import com.zenvatia.printicularandroid.PrinticularApplication;
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class FirebaseSettings {

    /**
     * Used only as a prefix in the debug log lines written by logConfiguration, not in the
     * analytics event.
     */
    private static final String GA_CONFIGURATION = "Configuration";

    private static final String ENABLE_CARD_UI = "enable_card_ui";
    private static final String ENABLE_HORIZONTAL_CATEGORY_SCROLL = "enable_horizontal_category_scroll";

    private static final String CROPPING_OFF = "android_cropping_off";
    private static final String DISABLE_PRODUCT_CATEGORY = "android_disable_product_category";
    private static final String ENABLE_MORE_STORE_OPTION = "android_enable_more_store";
    private static final String SPECIAL_PRODUCT_STORE_DISTANCE = "android_spprod_store_distance";
    private static final String ENABLE_DESIGNER_PRINT_PRODUCTS = "enable_designer_print_products";
    
    private static final String PRODUCT_VARIANT = "product_variant";
    private static final String ENABLE_PRICE_DISPLAY = "enable_price_display";
    private static final String COOL_DOWN_PERIOD = "order_cool_down";

    private static final String UPSELL_DATA = "upsell_data";
    private static final String ENABLE_UPSELL_FRAGMENT = "enable_upsell_fragment";

    private static final String ENABLE_SHIPPING_OPTIONS = "enable_shipping_options";

    private static final String PHOTO_SOURCE_ARRANGEMENT = "photo_source_arrangement";
    private static final String ENABLE_VIBRATION = "android_enable_vibration";
    private static final String ENABLE_AUTO_CROP = "android_enable_auto_crop";
    private static final String ENABLE_LOW_RES_WARNING = "enable_low_res_warning";
    private static final String MINIMUM_DISPLAYED_CATEGORIES = "minimum_displayed_categories";

    private static final String PREVIEW_DIALOG_BACKGROUND = "preview_dialog_bg";
    private static final String DISPLAY_MAP_LETTERS = "display_map_letters";

    private static final String PRESIGNED_URL_UPLOAD_ENABLED = "enable_new_uploader";

    private static final String ENABLE_ALTERNATE_PLACE_ORDER_BUTTON_TEXT = "enable_alternate_place_order_button_text";

    // Config keys already sent to analytics since the last reset
    private static final Set<String> SET_LOGGED_ITEM = new HashSet<>();

    /**
     * Clears the shared set so the next read of every key is sent to analytics again rather than
     * only logged at debug level.
     */
    public static void resetLoggingStatus() {
        SET_LOGGED_ITEM.clear();
    }

    /**
     * Calls these getters purely for their logging side effect and discards every result; getters
     * not listed here are reported only when other code calls them.
     */
    public static void logAllConfigs(Context context) {
        isCroppingOff(context);
        isProductAvailable(context, new Product());
        isMoreStoreOptionEnabled(context);
        isSpecialProductStoreSearchEnabled(context);
        getSpecialProductStoreDistance(context);
        isNewUploaderEnabled(context);
        getOrderOfPhotoSources(context);
        getPreviewDialogBackgroundColorString(context);
        isShippingOptionsEnable(context);
        isVibrationsEnabled(context, "0");
        isAutoCropEnabled(context);
        isLowResWarningEnabled(context);
        displayMapLetters(context);
        getCoolDownPeriod(context);
    }

    public static long getMinimumDisplayedCategories(Context context) {
        // The value is the long parsed by Remote Config for this key.
        long minCategories = FirebaseRemoteConfig.getInstance().getLong(MINIMUM_DISPLAYED_CATEGORIES);
        logConfiguration(context, MINIMUM_DISPLAYED_CATEGORIES, String.valueOf(minCategories));
        // Zero or negative, including an unset key, is turned into Integer.MAX_VALUE, a threshold
        // that no int count can exceed.
        if (minCategories <= 0) {
            return Integer.MAX_VALUE;
        }
        return minCategories;
    }

    public static boolean enableCardUi(Context context) {
        boolean useStaggeredUI = FirebaseRemoteConfig.getInstance().getBoolean(ENABLE_CARD_UI);
        logConfiguration(context, ENABLE_CARD_UI, Boolean.toString(useStaggeredUI));
        return useStaggeredUI;
    }

    public static boolean enableHorizontalCategoryScroll(Context context) {
        boolean horizontalCatScroll = FirebaseRemoteConfig.getInstance()
                .getBoolean(ENABLE_HORIZONTAL_CATEGORY_SCROLL);
        logConfiguration(context, ENABLE_HORIZONTAL_CATEGORY_SCROLL, Boolean.toString(horizontalCatScroll));
        return horizontalCatScroll;
    }

    public static boolean enablePriceDisplay(Context context) {
        boolean displayProductPrice = FirebaseRemoteConfig.getInstance()
                .getBoolean(ENABLE_PRICE_DISPLAY);
        logConfiguration(context, ENABLE_PRICE_DISPLAY, String.valueOf(displayProductPrice));
        return displayProductPrice;
    }

    public static long getCoolDownPeriod(Context context) {
        long coolDownPeriod = FirebaseRemoteConfig.getInstance()
                .getLong(COOL_DOWN_PERIOD);
        logConfiguration(context, COOL_DOWN_PERIOD, String.valueOf(coolDownPeriod));
        return coolDownPeriod;
    }

    public static boolean enableAlternatePlaceOrderButtonText(Context context) {
        boolean enableReview = FirebaseRemoteConfig.getInstance()
                .getBoolean(ENABLE_ALTERNATE_PLACE_ORDER_BUTTON_TEXT);
        logConfiguration(context, ENABLE_ALTERNATE_PLACE_ORDER_BUTTON_TEXT, String.valueOf(enableReview));
        return enableReview;
    }

    public static String getProductVariantTag(Context context) {
        String variantTag = FirebaseRemoteConfig.getInstance().getString(PRODUCT_VARIANT);
        // Both the literal text "null" and an empty value map to null, so the log line reads
        // "product_variant_null" and the analytics event gets a null value.
        if (variantTag.equals("null") || variantTag.equals(""))
            variantTag = null;
        logConfiguration(context, PRODUCT_VARIANT, variantTag);
        return variantTag;
    }

    public static String getUpsellJson(Context context) {
        String upsellJson = FirebaseRemoteConfig.getInstance().getString(UPSELL_DATA);
        logConfiguration(context, UPSELL_DATA, upsellJson);
        return upsellJson;
    }

    public static boolean displayMapLetters(Context context) {
        boolean displayMapLetters = FirebaseRemoteConfig.getInstance().getBoolean(DISPLAY_MAP_LETTERS);
        logConfiguration(context, DISPLAY_MAP_LETTERS, String.valueOf(displayMapLetters));
        return displayMapLetters;
    }

    public static boolean enableUpsellFragment(Context context) {
        boolean fragmentExists = FirebaseRemoteConfig.getInstance().getBoolean(ENABLE_UPSELL_FRAGMENT);
        logConfiguration(context, ENABLE_UPSELL_FRAGMENT, Boolean.toString(fragmentExists));
        return fragmentExists;
    }

    public static boolean enableDesignerPrintProductSetting(Context context) {
        boolean displayPrintProduct = FirebaseRemoteConfig.getInstance()
                .getBoolean(ENABLE_DESIGNER_PRINT_PRODUCTS);
        logConfiguration(context, ENABLE_DESIGNER_PRINT_PRODUCTS, Boolean.toString(displayPrintProduct));
        return displayPrintProduct;
    }

    public static boolean isLowResWarningEnabled(Context context) {
        boolean enableLowResWarning = FirebaseRemoteConfig.getInstance()
                .getBoolean(ENABLE_LOW_RES_WARNING);
        logConfiguration(context, ENABLE_LOW_RES_WARNING, Boolean.toString(enableLowResWarning));
        return enableLowResWarning;
    }

    public static boolean isAutoCropEnabled(Context context) {
        boolean autoCropEnabled = FirebaseRemoteConfig.getInstance()
                .getBoolean(ENABLE_AUTO_CROP);
        logConfiguration(context, ENABLE_AUTO_CROP, Boolean.toString(autoCropEnabled));
        return autoCropEnabled;
    }

    public static List<String> getOrderOfPhotoSources(Context context) {
        String sourceArrangement = FirebaseRemoteConfig.getInstance().getString(PHOTO_SOURCE_ARRANGEMENT);
        // An empty value skips logging as well, so this key is not recorded in the logged set
        // until a non-empty value is read.
        if (sourceArrangement != null && !sourceArrangement.isEmpty()) {
            logConfiguration(context, PHOTO_SOURCE_ARRANGEMENT, sourceArrangement);
            // Strips the brackets and splits on commas, so "[a,b]" gives ["a", "b"]; spaces around
            // items are kept and the list returned by Arrays.asList is fixed-size.
            return Arrays.asList(sourceArrangement.replace("[", "").replace("]", "").split(","));
        }
        // Callers must handle null when the key is empty.
        return null;
    }

    // "0" disables vibration, "3" enables it everywhere, any other value must match the given configuration
    public static boolean isVibrationsEnabled(Context context, String configuration) {
        // The raw string is logged, not the resulting boolean.
        String vibrationIntensity = FirebaseRemoteConfig.getInstance().getString(ENABLE_VIBRATION);
        logConfiguration(context, ENABLE_VIBRATION, vibrationIntensity);
        if (vibrationIntensity.equals("0")) return false;
        // Trace: remote "2" with configuration "2" gives true, with "1" gives false; remote "3"
        // gives true for any configuration.
        return vibrationIntensity.equals("3") || vibrationIntensity.equals(configuration);
    }

    public static boolean isCroppingOff(Context context) {
        boolean croppingOff = FirebaseRemoteConfig.getInstance().getBoolean(CROPPING_OFF);
        logConfiguration(context, CROPPING_OFF, Boolean.toString(croppingOff));
        return croppingOff;
    }

    public static boolean isShippingOptionsEnable(Context context) {
        boolean shippingOptionsEnable = FirebaseRemoteConfig.getInstance().getBoolean(ENABLE_SHIPPING_OPTIONS);
        logConfiguration(context, ENABLE_SHIPPING_OPTIONS, Boolean.toString(shippingOptionsEnable));
        return shippingOptionsEnable;
    }

    public static boolean isProductAvailable(Context context, IProduct product) {
        String firebaseVal = FirebaseRemoteConfig.getInstance().getString(DISABLE_PRODUCT_CATEGORY);
        // An empty value becomes "-1", a single id that can match only a product whose category id
        // is -1.
        if (firebaseVal == null || firebaseVal.isEmpty()) {
            firebaseVal = "-1";
        }
        logConfiguration(context, DISABLE_PRODUCT_CATEGORY, firebaseVal);
        // The value is a comma-separated list of category ids, each trimmed before parsing; an
        // entry that is not an integer makes Integer.valueOf throw NumberFormatException.
        String[] firebases = firebaseVal.split(",");
        for (String ids : firebases) {
            Integer id = Integer.valueOf(ids.trim());
            // A category id of 0 is replaced by -9999, so a product without a category is never
            // disabled unless -9999 is listed.
            Integer prodId = product.getCategoryId() != 0 ?
                    product.getCategoryId() : Integer.valueOf("-9999");
            // Trace: value "3, 7" and category id 7 returns false on the second entry; category id
            // 5 passes both entries and returns true.
            if (prodId.equals(id)) return false;
        }
        return true;
    }

    public static boolean isSpecialProductStoreSearchEnabled(Context context) {
        // Only a strictly positive distance enables the search; zero or negative disables it.
        boolean enabled = getSpecialProductStoreDistance(context) > 0;
        // getSpecialProductStoreDistance has already added this key to the logged set, so this
        // boolean goes only to the debug log and never to analytics.
        logConfiguration(context, SPECIAL_PRODUCT_STORE_DISTANCE, Boolean.toString(enabled));
        return enabled;
    }

    public static double getSpecialProductStoreDistance(Context context) {
        double distance = FirebaseRemoteConfig.getInstance()
                .getDouble(SPECIAL_PRODUCT_STORE_DISTANCE);
        logConfiguration(context, SPECIAL_PRODUCT_STORE_DISTANCE, String.valueOf(distance));
        return distance;
    }

    public static boolean isMoreStoreOptionEnabled(Context context) {
        boolean enabled = FirebaseRemoteConfig.getInstance()
                .getBoolean(ENABLE_MORE_STORE_OPTION);
        logConfiguration(context, ENABLE_MORE_STORE_OPTION, Boolean.toString(enabled));
        return enabled;
    }

    public static boolean isNewUploaderEnabled(Context context) {
        // Boolean.valueOf is true only for "true" in any letter case, so "1", "yes" or an empty
        // value all give false.
        boolean enabled = Boolean.valueOf(FirebaseRemoteConfig.getInstance()
                .getString(PRESIGNED_URL_UPLOAD_ENABLED));
        logConfiguration(context, PRESIGNED_URL_UPLOAD_ENABLED, String.valueOf(enabled));
        return enabled;
    }

    public static String getPreviewDialogBackgroundColorString(Context context){
        String backgroundColorValue =  FirebaseRemoteConfig.getInstance().getString(PREVIEW_DIALOG_BACKGROUND);
        logConfiguration(context, PREVIEW_DIALOG_BACKGROUND, backgroundColorValue);
        return backgroundColorValue;
    }

    /**
     * The analytics event carries the raw configValue; only the debug line uses the underscored
     * form.
     */
    private static void logConfiguration(Context context, String configKey, String configValue) {
        // Replaces '-', ',', '.' and '#' with underscores, so key "android_spprod_store_distance"
        // with "1.5" becomes "android_spprod_store_distance_1_5".
        String value = (configKey + "_" + configValue).replaceAll("[-,.#]", "_");
        // Set.add returns true only when the key is new, so deduplication is per key, not per
        // value: a changed value after a new fetch is not sent again until resetLoggingStatus
        // runs.
        if (SET_LOGGED_ITEM.add(configKey)) {
            ((PrinticularApplication) context.getApplicationContext())
                    .getAnalyticsTracker().logEvent(AnalyticsInterface.Category.CONFIGURATION,
                            AnalyticsInterface.SubCategory.REMOTE_CONFIG, configKey, configValue, null);
            Timber.d("%s %s", GA_CONFIGURATION, value);
        } else {
            Timber.d("Already logged: %s %s", GA_CONFIGURATION, value);
        }
    }
}

/*
 * String constants for saved preference data, gathered in one place so that the code that writes
 * and the code that reads use the same text; the class holds no logic. Renaming a constant only
 * changes code, but changing its value means data saved under the old text can no longer be found
 * through the constant.
 */
package com.zenvatia.printicularandroid.util;

public class SharedPreferenceKeys {
    public static final String GENERAL_KEY = "General";
    public static final String CATEGORY_SCREEN_VARIANT = "CategoryScreenVariant";
    public static final String LAST_PLACED_ORDER_ID = "LastPlacedOrderId";
    public static final String LAST_PLACED_ORDER_TIMESTAMP = "LastPlacedOrderTimeStamp";

    public static final String SELECTED_CATEGORY_ID = "SelectedCategoryId";
    public static final String SELECTED_CATEGORY_FLOW = "SelectedCategoryFlow";
    public static final String ORDER = "Order";
    public static final String IS_PICKUP_ORDER = "IsPickupOrder";
    public static final String STRIPE_CUSTOMER_ID = "StripeCustomerId";

    public static final String USER_DETAILS_KEY = "com.print.exciteprints.photoprint.userdetails";
    public static final String NAME_KEY = "UserName";
    public static final String LAST_NAME_KEY = "LastName";
    public static final String PHONE_KEY = "PhoneNumber";
    public static final String EMAIL_KEY = "EmailAddress";
    public static final String ADDRESS_LINE_ONE = "AddressLineOne";
    public static final String ADDRESS_LINE_TWO = "AddressLineTwo";
    public static final String CITY = "City";
    public static final String POST_CODE = "PostCode";
    public static final String LAST_4_DIGITS = "Last4Digits";
    public static final String COUNTRY_KEY = "Country";
    public static final String LAST_SAVE = "LastSaveTimestamp";
    public static final String FIRST_TIME_OPEN = "FirstTimeOpen";
    public static final String STATE = "State";

    public static final String LastUsedStoreId = "StoreId";
    public static final String LastUsedStoreLatitude = "Latitude";
    public static final String LastUsedStoreLongitude = "Longitude";
    public static final String CART_KEY = "Cart";
    /**
     * PromoUtils writes this same text as literals for both its preferences file and its key, so
     * changing this constant alone does not move where the coupon is stored.
     */
    public static final String PROMO_COUPON_KEY = "PromoCouponKey";

    public static final String SOUTH_AFRICAN_PRIVACY_DIALOG = "SouthAfricanPrivacyDialog";


}

/*
 * Defines the shared analytics contract that backend classes implement. It has an init hook that
 * takes the Application, log methods for country selection, search, purchase, screens, errors and
 * generic events, and a vocabulary of string constants. The two nested enums hold lowercase tag
 * strings that go with each generic event. The constant strings supply event names, one user
 * property key and dialog identifiers, so callers and implementations use the exact same
 * spellings.
 */
package com.zenvatia.printicularandroid.analytics;

import android.app.Application;

import com.galvaren.printicularsdk.model.jsonapi.base.IOrder;
import com.zenvatia.printicularandroid.model.PrinticularOrder;
import com.zenvatia.printicularandroid.settings.CountrySettings;

/**
 * Fields declared in an interface are implicitly public static final, so every String below is a
 * compile-time constant shared by all implementations. Changing a value changes what gets
 * reported, not just a Java name.
 */
public interface AnalyticsInterface {
    /**
     * Top-level grouping for generic events. Each constant maps to a fixed lowercase tag:
     * USER_INTERACTION reports as "user_interaction". Renaming a constant leaves the reported tag
     * unchanged as long as its constructor argument stays the same.
     */
    enum Category {
        USER_INTERACTION("user_interaction"),
        CONFIGURATION("configuration"),
        DEBUG("debug");

        /**
         * Set once by the enum constructor and final, so a constant's tag cannot change at
         * runtime.
         */
        private final String tag;
        Category(String tag) {
            this.tag = tag;
        }
        /**
         * Returns the reported string rather than name(), which would give the upper-case
         * identifier such as DEBUG instead of debug.
         */
        public String getTag() {
            return tag;
        }
    }

    /**
     * Second level under Category. Its values are not tied to any particular Category, so any
     * pairing, such as DEBUG with NAVIGATION, compiles, and the pair is passed together to
     * logEvent.
     */
    enum SubCategory {
        NAVIGATION("navigation"),
        CART("cart"),
        SOCIAL("social"),
        EDIT("edit"),
        ORDER("order"),
        ACCOUNT("account"),
        HELP("help"),
        SHARE("share"),
        TMOBILE("tmobile"),
        REMOTE_CONFIG("remote_config"),
        LOCAL_CONFIG("local_config"),
        ERROR("error"),
        INFO("info");

        private final String tag;

        SubCategory(String tag) {
            this.tag = tag;
        }
        /**
         * Same contract as Category.getTag: REMOTE_CONFIG yields "remote_config", not the enum
         * name.
         */
        public String getTag() {
            return tag;
        }
    }

    /**
     * Hands each implementation the Application before logging. AnalyticsTracker calls it once,
     * from its constructor, for every backend it holds.
     */
    void init(Application application);

    /**
     * Takes a raw country code string; its format is not checked at this level.
     */
    void logSelectCountry(String countryCode);
    void logSearch(String query);
    /**
     * Receives the app's own order model, the API order and the country settings in effect, so an
     * implementation can draw purchase details from any of the three.
     */
    void logPurchase(PrinticularOrder order, IOrder apiOrder, CountrySettings selectedCountry);
    void logScreen(String screenName);

    /**
     * The Integer parameter is named category here but count in AnalyticsTracker; only its
     * position links the two. It is boxed, so null can be passed, and each implementation decides
     * how to treat it.
     */
    void logError(String event, String value, Integer category, String action, String label);
    /**
     * Generic event: the two enums supply the tags, and the String event parameter is where the
     * EVENT_ constants below fit. value and the boxed Integer are payload whose null handling is
     * left to implementations.
     */
    void logEvent(Category category, SubCategory subCategory, String event, String value, Integer integer);
    /**
     * Same as the five-argument form plus one key/value pair. The pair is two separate Strings, so
     * a single call carries at most one extra attribute.
     */
    void logEvent(Category category, SubCategory subCategory, String event, String value, Integer integer, String extraKey, String extraValue);

    /**
     * A user property key, not an event name; it is the only constant here with the USER_PROPERTY_
     * prefix.
     */
    String USER_PROPERTY_LOCATION = "ga4_location";

    /**
     * Event names are lowercase snake_case strings. Outcome pairs end in _succeed and _fail, so
     * the success and failure of the same action have matching names.
     */
    String EVENT_LOGIN_SUCCEED = "login_succeed";
    String EVENT_LOGIN_FAIL = "login_fail";

    String EVENT_SOCIAL_LOGIN_START = "social_login_start";
    String EVENT_SOCIAL_LOGIN_SUCCEED = "social_login_succeed";
    String EVENT_SOCIAL_LOGIN_FAIL = "social_login_fail";

    String EVENT_REGISTER_SUCCEED = "register_succeed";
    String EVENT_REGISTER_FAIL = "register_fail";

    String EVENT_VERIFY_CODE_SUCCEED = "verify_code_succeed";
    String EVENT_VERIFY_CODE_FAIL = "verify_code_fail";

    String EVENT_SEND_VERIFICATION_CODE_SUCCEED = "send_verification_code_succeed";
    String EVENT_SEND_VERIFICATION_CODE_FAIL = "send_verification_code_fail";

    String EVENT_RESEND_VERIFICATION_CODE_SUCCEED = "resend_verification_code_succeed";
    String EVENT_RESEND_VERIFICATION_CODE_FAIL = "resend_verification_code_fail";

    String EVENT_CHANGE_PASSWORD_SUCCEED = "change_password_succeed";
    String EVENT_CHANGE_PASSWORD_FAIL = "change_password_fail";

    String EVENT_APPLY_TMOBILE_COUPON_SUCCEED = "apply_tmobile_coupon_succeed";
    String EVENT_APPLY_TMOBILE_COUPON_FAIL = "apply_tmobile_coupon_fail";

    String EVENT_UPDATE_PROFILE_SUCCEED = "update_profile_succeed";
    String EVENT_UPDATE_PROFILE_FAIL = "update_profile_fail";

    /**
     * Order-flow names. Several of them record null responses or failures rather than user taps.
     */
    String EVENT_IS_DELIVERY_PLACE_ORDER_SCREEN = "is_delivery_place_order_screen";
    String EVENT_SUCCESSFULLY_PLACED_ORDER_BUT_RESPONSE_WAS_NULL = "successfully_placed_order_but_response_was_null";
    String EVENT_ORDER_FAILED = "order_failed";
    String EVENT_ORDER_IS_NULL = "order_is_null";
    String EVENT_ORDER_ID_IS_NULL = "order_id_is_null";
    String EVENT_CACHE_ORDER = "cache_order";
    String EVENT_USER_REORDERED_ORDER = "user_reordered_order";
    String EVENT_SELECT_PAYMENT_METHOD = "select_payment_method";
    String EVENT_TAP_DONE_BUTTON = "tap_done_button";
    String EVENT_NONCE_IN_USE = "nonce_in_use";
    String EVENT_TAP_CHANGE_COUNTRY_POPUP_CONTINUE = "tap_change_country_popup_continue";
    String EVENT_VIEW_CHANGE_COUNTRY_POPUP = "view_change_country_popup";
    String EVENT_UNABLE_TO_GET_USER_COUNTRY_BY_SIM = "unable_to_get_user_country_by_sim";
    /**
     * The value keeps upper-case SIM, unlike the all-lowercase convention elsewhere. Events are
     * keyed by this exact string, so any lookup by event name must use the same case.
     */
    String EVENT_COUNTRY_CODE_BY_SIM = "country_code_by_SIM";
    /**
     * Likewise keeps upper-case IP in its value.
     */
    String EVENT_COUNTRY_CODE_BY_IP = "country_code_by_IP";
    String EVENT_RX_UNDELIVERABLE_EXCEPTION = "rx_undeliverable_exception";
    String EVENT_AWS_UPLOAD_WAITING_FOR_NETWORK = "aws_upload_waiting_for_network";
    String EVENT_AWS_UPLOAD_EXCEPTION = "aws_upload_exception";
    String EVENT_FAILED_TO_GET_TEMPLATES = "failed_to_get_templates";
    String EVENT_TAP_CHANGE_COUNTRY_POPUP_SETTINGS = "tap_change_country_popup_settings";
    String EVENT_FAILED_TO_READ_SAVED_SINGLETON = "failed_to_read_saved_singleton";
    String EVENT_NO_ALBUMS_FOUND = "no_albums_found";
    String EVENT_LOADING_ALBUM_FAILED = "loading_album_failed";
    String EVENT_LOADING_PHOTO_FAILED = "loading_photo_failed";
    String EVENT_TAP_ADD_COPIES_MINUS_BUTTON = "tap_add_copies_minus_button";
    String EVENT_TAP_ADD_COPIES_PLUS_BUTTON = "tap_add_copies_plus_button";
    String EVENT_VIEW_FAST_ORDER_WARNING_POPUP = "view_fast_order_warning_popup";
    String EVENT_TAP_FAST_ORDER_WARNING_POPUP_CANCEL = "tap_fast_order_warning_popup_cancel";
    String EVENT_TAP_FAST_ORDER_WARNING_POPUP_CONTINUE = "tap_fast_order_warning_popup_continue";
    String EVENT_PHOTO_SOURCE = "photo_source";
    String EVENT_CART_HAS_SPECIAL_PRODUCTS = "cart_has_special_products";
    String EVENT_CART_HAS_STANDARD_PRODUCTS = "cart_has_standard_products";
    String EVENT_CART_HAS_MIXED_PRODUCTS = "cart_has_mixed_products";
    String EVENT_TAP_CANCEL_BUTTON = "tap_cancel_button";
    String EVENT_TAP_REMOVE_SPECIAL_PRODUCTS_BUTTON = "tap_remove_special_products_button";
    String EVENT_ALBUM_PROCESSOR_FAILED = "album_processor_failed";
    String EVENT_REMOVED_ALL_INVALID_PHOTOS = "removed_all_invalid_photos";

    /**
     * Names for user actions, mostly tap_*_button and select_* events, with registration outcomes
     * in the same block.
     */
    String EVENT_SELECT_MENU_ITEM = "select_menu_item";
    String EVENT_CHANGE_SORT_ORDER = "change_sort_order";
    String EVENT_TAP_RESEND_EMAIL_BUTTON = "tap_resend_email_button";
    String EVENT_TAP_PRIVACY_POLICY = "tap_privacy_policy";
    String EVENT_SELECT_COUNTRY = "select_country";
    String EVENT_TAP_SUPPORT_EMAIL = "tap_support_email";
    String EVENT_TAP_PRINT_BUTTON = "tap_print_button";
    String EVENT_TAP_SIGN_UP = "tap_sign_up";
    String EVENT_TAP_LOGOUT_BUTTON = "tap_logout_button";
    String EVENT_TAP_LOGIN_BUTTON = "tap_login_button";
    String EVENT_TAP_BACK_BUTTON = "tap_back_button";
    String EVENT_TAP_FORGOT_PASSWORD = "tap_forgot_password";
    String EVENT_REGISTER_CONFIRM_SUCCEED = "register_confirm_succeed";
    String EVENT_REGISTER_CONFIRM_FAIL = "register_confirm_fail";
    String EVENT_TAP_REGISTER_BUTTON = "tap_register_button";
    String EVENT_TAP_REGISTER_CONFIRM_BUTTON = "tap_register_confirm_button";
    String EVENT_TAP_SEND_VERIFICATION_CODE_BUTTON = "tap_send_verification_code_button";
    String EVENT_TAP_CONFIRMATION_LINK = "tap_confirmation_link";
    String EVENT_TAP_VIEW_PREVIOUS_ORDERS_BUTTON = "tap_view_previous_orders_button";
    String EVENT_TAP_HELP_BUTTON = "tap_help_button";
    String EVENT_TAP_ORDER_MORE_PRINTS_BUTTON = "tap_order_more_prints_button";
    String EVENT_TAP_TERMS_AND_CONDITIONS = "tap_terms_and_conditions";
    String EVENT_TAP_ROTATE_BUTTON = "tap_rotate_button";
    String EVENT_TAP_ROTATE_LEFT_BUTTON = "tap_rotate_left_button";
    String EVENT_TAP_ROTATE_RIGHT_BUTTON = "tap_rotate_right_button";
    String EVENT_TAP_STORE_PHONE_NUMBER = "tap_store_phone_number";
    String EVENT_TAP_EDIT_TEXT_DONE_BUTTON = "tap_edit_text_done_button";
    String EVENT_TAP_EDIT_TEXT_BUTTON = "tap_edit_text_button";
    String EVENT_TAP_FLIP_BUTTON = "tap_flip_button";
    String EVENT_TAP_FLIP_VERTICALLY_BUTTON = "tap_flip_vertically_button";
    String EVENT_TAP_FLIP_HORIZONTALLY_BUTTON = "tap_flip_horizontally_button";
    String EVENT_TAP_EDIT_FONT_DONE_BUTTON = "tap_edit_font_done_button";
    String EVENT_TAP_EDIT_FONT_BUTTON = "tap_edit_font_button";
    String EVENT_TAP_EDIT_SIZE_DONE_BUTTON = "tap_edit_size_done_button";
    String EVENT_TAP_EDIT_SIZE_BUTTON = "tap_edit_size_button";
    String EVENT_TAP_SIZE_BUTTON = "tap_size_button";
    String EVENT_TAP_DESIGNS_BUTTON = "tap_designs_button";
    String EVENT_TAP_ADD_TO_CART_BUTTON = "tap_add_to_cart_button";
    String EVENT_TAP_EDIT_COLOR_DONE_BUTTON = "tap_edit_color_done_button";
    String EVENT_TAP_EDIT_COLOR_BUTTON = "tap_edit_color_button";
    String EVENT_TAP_EDIT_ALIGN_DONE_BUTTON = "tap_edit_align_done_button";
    String EVENT_TAP_EDIT_ALIGN_BUTTON = "tap_edit_align_button";
    String EVENT_TAP_EDIT_BUTTON = "tap_edit_button";
    String EVENT_TAP_RESET_BUTTON = "tap_reset_button";
    String EVENT_TAP_DELETE_BUTTON = "tap_delete_button";
    String EVENT_TAP_UPDATE_YOUR_DETAILS_BUTTON = "tap_update_your_details_button";
    String EVENT_TAP_CHANGE_PASSWORD_BUTTON = "tap_change_password_button";
    String EVENT_ADD_FIRST_PHOTO_TO_CART = "add_first_photo_to_cart";
    String EVENT_ADD_WALL_ART_TO_CART = "add_wall_art_to_cart";
    String EVENT_AOI_DETECTION_ERROR = "aoi_detection_error";
    String EVENT_BACKGROUND_UPLOAD_FAILED = "background_upload_failed";
    String EVENT_FAILED_TO_UPLOAD_LOCAL_IMAGE = "failed_to_upload_local_image";
    String EVENT_FAILED_TO_UPLOAD_MULTIPLE_ERROR = "failed_to_upload_multiple_error";
    String EVENT_SAVE_SVG_FILE_FAILED = "save_svg_file_failed";
    String EVENT_TAP_DELIVERY_BUTTON = "tap_delivery_button";
    String EVENT_TAP_PICKUP_BUTTON = "tap_pickup_button";
    String EVENT_TAP_NEXT_BUTTON = "tap_next_button";
    String EVENT_NO_PAYMENT_METHOD_ENABLED = "no_payment_method_enabled";
    String EVENT_VIEW_PAYMENT_METHOD_POPUP = "view_payment_method_popup";
    String EVENT_PLACE_ORDER_SCREEN_FUJI_US = "place_order_screen_fuji_us";
    String EVENT_UNABLE_TO_GET_USER_COUNTRY_BY_IP_CALL = "unable_to_get_user_country_by_ip_call";
    String EVENT_GEOCODER_NOT_AVAILABLE = "geocoder_not_available";
    String EVENT_NO_RESULT_FROM_GEOCODER = "no_result_from_geocoder";
    String EVENT_PICKUP_NOT_AVAILABLE = "pickup_not_available";
    String EVENT_TAP_HOME_BUTTON = "tap_home_button";
    String EVENT_SELECT_STORE = "select_store";
    String EVENT_SHOW_MORE_STORES_OPTION_ENABLED = "show_more_stores_option_enabled";
    String EVENT_DELIVERY_NOT_AVAILABLE = "delivery_not_available";
    String EVENT_DISPLAY_PICKUP_BUTTON_TEXT = "display_pickup_button_text";
    String EVENT_DISPLAY_PICKUP_BUTTON_LOGO = "display_pickup_button_logo";
    String EVENT_VIEW_SHOW_MORE_STORES_POPUP = "view_show_more_stores_popup";
    String EVENT_PREVIEW_DIALOG_ENABLED = "preview_dialog_enabled";
    String EVENT_PREVIEW_DIALOG_DISABLED = "preview_dialog_disabled";
    String EVENT_CREATE_STRIPE_TOKEN = "create_stripe_token";
    String EVENT_MAINTENANCE_FAILED = "maintenance_failed";
    String EVENT_FAILED_TO_UPLOAD_AN_IMAGE = "failed_to_upload_an_image";
    String EVENT_PROCEED_WITH_EMPTY_CART = "proceed_with_empty_cart";
    String EVENT_PHOTOS_NOT_READY_AFTER_UPLOAD = "photos_not_ready_after_upload";
    String EVENT_INVALID_PHOTO_SELECTED = "invalid_photo_selected";
    String EVENT_REMOVED_INVALID_PHOTOS = "removed_invalid_photos";
    String EVENT_FAILED_TO_SEARCH_STORES = "failed_to_search_stores";
    String EVENT_BACKGROUND_UPLOAD_ERROR_DETAILS = "background_upload_error_details";
    String EVENT_AOI_DETECTION_TASKS_CANCELLED = "aoi_detection_tasks_cancelled";
    String EVENT_SOCIAL_LOGOUT = "social_logout";
    String EVENT_DRY_RUN = "dry_run";
    String EVENT_CREATE_SIMPLY_BLU_TOKEN = "create_simply_blu_token";
    String EVENT_UPLOAD_WORK_INFO_COUNT = "upload_work_info_count";
    String EVENT_UPLOAD_WORK_CANCELLED = "upload_work_cancelled";
    String EVENT_LOADING_PRODUCT_FAILED = "loading_product_failed";
    String EVENT_FAILED_TO_UPLOAD_FILE_NOT_EXISTS = "failed_to_upload_file_not_exists";
    String EVENT_FAILED_TO_GET_VERSION_BLACKLIST = "failed_to_get_version_blacklist";
    String EVENT_RESTART_APP = "restart_app";
    String EVENT_FAILED_TO_GET_PRINT_SERVICES = "failed_to_get_print_services";
    String EVENT_SHARE_PHOTO_INTO_APP = "share_photo_into_app";
    String EVENT_SHARE_PHOTO_ERROR = "share_photo_error";
    String EVENT_SIMPLY_BLU_3D_FAILURE = "simply_blu_3d_failure";
    String EVENT_SELECT_COLLECTION_MENU_ITEM = "select_collection_menu_item";
    String EVENT_VIEW_COLLECTION_MENU = "view_collection_menu";
    String EVENT_VIEW_COLLECTION_TAB = "view_collection_tab";
    String EVENT_VIEW_SPECIAL_CATEGORY_SHEET = "view_special_category_sheet";
    String EVENT_CATEGORY_SCREEN_VARIANT = "category_screen_variant";
    /**
     * The value ends in ab_active, not ab_activation as the field name reads. The string literal,
     * not the field name, is what gets reported.
     */
    String EVENT_COLLAPSIBLE_CATEGORY_AB_ACTIVATION = "collapsible_category_ab_active";
    String EVENT_GENERATING_NONCE = "generating_nonce";
    String EVENT_NONCE_WAS_NULL_AT_ORDER_GENERATION = "nonce_was_null_at_order_generation";
    String EVENT_VIEW_UPSELL_UI = "view_upsell_ui";
    String EVENT_TAP_UPSELL_UI_CONFIRM_BUTTON = "tap_upsell_ui_confirm_button";
    String EVENT_UPSELL_ACTIVATED = "upsell_activated";
    String EVENT_TAP_REORDER_BUTTON = "tap_reorder_button";
    String EVENT_ORDER_LOAD_FAILED = "order_load_failed";
    String EVENT_INIT_PRINT_SERVICE_FAILED = "init_print_service_failed";
    /**
     * The value is initial_v2client_call_failed, with no underscore between v2 and client, so it
     * does not follow the field name exactly.
     */
    String EVENT_INITIAL_V2_CLIENT_CALL_FAILED = "initial_v2client_call_failed";
    String EVENT_NETWORK_NOT_AVAILABLE = "network_not_available";
    String EVENT_FIREBASE_REMOTE_CONFIG_ERROR = "firebase_remote_config_error";
    String EVENT_PAY_WITH_GOOGLE_INIT_ERROR = "pay_with_google_init_error";
    String EVENT_GOOGLE_PLAY_SERVICES_MISSING = "google_play_services_missing";
    String EVENT_REGISTER_NEW_FCM_ERROR = "register_new_fcm_error";
    String EVENT_REGISTER_FCM_ERROR = "register_fcm_error";
    String EVENT_GET_FCM_ERROR = "get_fcm_error";
    String EVENT_FAILED_TO_GET_DYNAMIC_LINK_CONTENT = "failed_to_get_dynamic_link_content";
    String EVENT_FAILED_TO_GET_DYNAMIC_LINK = "failed_to_get_dynamic_link";

    String EVENT_PHOTOKIT_LOGIN_FAILED = "photokit_login_failed";

    /**
     * Dialog events: one for showing the dialog and one for each of its positive, neutral and
     * negative buttons.
     */
    String EVENT_VIEW_TMOBILE_DIALOG = "view_tmobile_dialog";
    String EVENT_TAP_TMOBILE_DIALOG_POSITIVE_BUTTON = "tap_tmobile_dialog_positive_button";
    String EVENT_TAP_TMOBILE_DIALOG_NEUTRAL_BUTTON = "tap_tmobile_dialog_neutral_button";
    String EVENT_TAP_TMOBILE_DIALOG_NEGATIVE_BUTTON = "tap_tmobile_dialog_negative_button";

    /**
     * Dialog identifiers rather than event names. They are PascalCase with no EVENT_ prefix,
     * unlike every event name above.
     */
    String TMOBILE_DIALOG_LANDING = "Landing";
    String TMOBILE_DIALOG_DISCOUNT_WARNING = "DiscountWarning";
    String TMOBILE_DIALOG_DELIVERY_WARNING = "DeliveryWarning";
    String TMOBILE_DIALOG_PICKUP_WARNING = "PickupWarning";
    String TMOBILE_DIALOG_PRODUCT_NOT_FOUND_WARNING = "ProductNotFoundWarning";
}

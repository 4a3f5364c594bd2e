/*
 * Gathers Android helpers shared across screens: locale lookup, soft-keyboard and settings
 * intents, persisted user choices, country resolution, price and pickup text, and photo matching.
 * Persisted values live in two SharedPreferences files. The "userdetails" file holds the country
 * code and favourite store, and "General" holds the selected category id, category flow and pickup
 * flag. getCurrentCountry is the hub for the country-based getters: it reads the saved code, maps
 * it through getCountryEnumByCountryCode and otherwise falls back to the default country. Because
 * of this, saveCountryInfo changes what the price, currency, print service and search helpers
 * return.
 */
package com.zenvatia.printicularandroid.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.galvaren.printicularsdk.model.jsonapi.Store;
import com.galvaren.printicularsdk.model.jsonapi.base.IStore;
import com.zenvatia.photokit.models.DesignerPrintsPhoto;
import com.zenvatia.photokit.models.Photo;
import com.zenvatia.printicularandroid.R;
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker;
import com.zenvatia.printicularandroid.model.OrderItem;
import com.zenvatia.printicularandroid.screen.choosecategory.CategoryFlow;
import com.zenvatia.printicularandroid.settings.CountrySettings;
import com.zenvatia.printicularandroid.settings.CurrencySettings;
import com.zenvatia.printicularandroid.settings.PrintServiceSettings;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class GeneralUtils {

    /**
     * API 24 added a locale list, and its first entry is the primary locale; older versions expose
     * only the single locale field.
     */
    public static Locale getCurrentLocale(Context context) {
        if (Build.VERSION.SDK_INT >= 24) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }

    /**
     * Does nothing when no view has focus, so the target view must be focused first, as
     * moveCursorToEndAndShowKeyboard does.
     */
    public static void showKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * Focus is requested before showKeyboard because showSoftInput targets the focused view. A
     * selection at the text length puts the cursor after the last character.
     */
    public static void moveCursorToEndAndShowKeyboard(Activity activity, EditText editText) {
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        showKeyboard(activity);
    }

    /**
     * A layout without an EditText is ignored.
     */
    public static void moveCursorToEndAndShowKeyboard(Activity activity, TextInputLayout textInputLayout) {
        EditText editText = textInputLayout.getEditText();
        if (editText != null) {
            moveCursorToEndAndShowKeyboard(activity, editText);
        }
    }

    /**
     * Opens the system details screen for this app's package. FLAG_ACTIVITY_NEW_TASK lets a
     * non-Activity context start it.
     */
    public static void goToAppPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Saved with apply, so the disk write is asynchronous, but later reads in this process see the
     * new value at once.
     */
    public static void saveCountryInfo(Context context, String countryCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.print.exciteprints.photoprint.userdetails", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("Country", countryCode).apply();
    }

    /**
     * Returns null when no country has been saved.
     */
    public static String getSavedCountryCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.print.exciteprints.photoprint.userdetails", Context.MODE_PRIVATE);
        return sharedPreferences.getString("Country", null);
    }

    public static CountrySettings getCurrentCountry(Context context) {
        String savedCountry = getSavedCountryCode(context);
        if (savedCountry != null) {
            return getCountryEnumByCountryCode(savedCountry);
        }
        return CountrySettings.Companion.getDefaultCountryEnum();
    }

    /**
     * A value of -1 means no category has been chosen.
     */
    public static int getSelectedCategoryId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("General", Context.MODE_PRIVATE);
        return prefs.getInt("SelectedCategoryId", -1);
    }

    public static void setSelectedCategoryId(Context context, int categoryId) {
        SharedPreferences prefs = context.getSharedPreferences("General", Context.MODE_PRIVATE);
        prefs.edit().putInt("SelectedCategoryId", categoryId).apply();
    }

    /**
     * The flow is stored as its enum ordinal. Reordering the CategoryFlow constants therefore
     * changes which flow a stored value maps to. With nothing saved, index 0 gives the first
     * constant.
     */
    public static CategoryFlow getSelectedCategoryFlow(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("General", Context.MODE_PRIVATE);
        final int categoryFlowIndex = prefs.getInt("SelectedCategoryFlow", 0);
        return CategoryFlow.values()[categoryFlowIndex];
    }

    public static void setSelectedCategoryFlow(Context context, CategoryFlow categoryFlow) {
        SharedPreferences prefs = context.getSharedPreferences("General", Context.MODE_PRIVATE);
        prefs.edit().putInt("SelectedCategoryFlow", categoryFlow.ordinal()).apply();
    }

    public static void setPickupOrder(Context context, boolean isPickupOrder) {
        SharedPreferences prefs = context.getSharedPreferences("General", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("IsPickupOrder", isPickupOrder).apply();
    }

    /**
     * Defaults to true when the flag was never set.
     */
    public static boolean isPickupOrder(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("General", Context.MODE_PRIVATE);
        return prefs.getBoolean("IsPickupOrder", true);
    }

    /**
     * Tries the SIM country first, then the network country except on CDMA phones; each value must
     * be exactly two characters, and it is returned upper-cased, so "gb" becomes "GB". If an
     * exception occurs or neither value qualifies, an analytics error is logged and null is
     * returned.
     */
    public static String getCountryCodeBySimAndMobileNetwork(Context context, AnalyticsTracker analyticsTracker) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // returns the ISO 3166-1 Alpha-2 country code equivalent of the SIM provider's country code
            String iso = telephonyManager.getSimCountryIso();
            if (iso != null && iso.length() == 2) {
                // Locale.US keeps the upper-casing independent of the device language.
                return iso.toUpperCase(Locale.US);
            }

            if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                // returns the ISO 3166-1 Alpha-2 country code equivalent for the mobile country code
                iso = telephonyManager.getNetworkCountryIso();
                if (iso != null && iso.length() == 2) {
                    return iso.toUpperCase(Locale.US);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        analyticsTracker.logError("unable_to_get_user_country_by_sim", "Unable to get user country by sim or network information", null, null, null);

        return null;
    }

    /**
     * European codes are collapsed into "EU" before the lookup. The code is upper-cased and
     * searched for as a substring of the space-separated list, so "fr" becomes "EU". A null, empty
     * or unmatched code yields the default country.
     */
    public static CountrySettings getCountryEnumByCountryCode(String countryCode) {
        if (countryCode != null && !countryCode.isEmpty()) {
            String europeCountries = "AL AD AM AT BY BE BA BG CH CY CZ DE DK EE ES FO FI FR GE GI GR HU HR IE IS IT LT LU LV MC MK MT NO NL PL PT RO RU SI SK SM TR UA VA";
            if (europeCountries.contains(countryCode.toUpperCase())) {
                countryCode = "EU";
            }
        }

        CountrySettings userOrigin = null;
        // The loop has no break, so if several settings share a code, the last one in values()
        // wins.
        for (CountrySettings countrySettings : CountrySettings.values()) {
            if (countrySettings.getCountryInfo().getCountryCode().equals(countryCode)) {
                userOrigin = countrySettings;
            }
        }

        // Couldn't match user's country code with CountrySettings - set defaultCountry as leading settings
        if (userOrigin == null) {
            userOrigin = CountrySettings.Companion.getDefaultCountryEnum();
        }

        return userOrigin;
    }


    /**
     * Appends the current country's code after a space, so the keyword "prints" with code "CA"
     * gives "prints CA". A code equal to "ROW", in any letter case, leaves the keyword unchanged.
     */
    public static String getSearchKeywordWithCountryCode(Context context, String keyword) {
        String countryCode = getCurrentCountry(context).getCountryInfo().getCountryCode();
        if ("ROW".equalsIgnoreCase(countryCode)) {
            return keyword;
        } else {
            return keyword + " " + countryCode;
        }
    }

    public static PrintServiceSettings getPrintServiceSettings(Context context) {
        return getCurrentCountry(context).getPrintServiceSettings();
    }

    public static boolean isSingleRetailer(Context context) {
        return getCurrentCountry(context).getPrintServiceSettings().isSingleRetailer();
    }

    public static CurrencySettings getCurrencySettings(Context context) {
        return getCurrentCountry(context).getCurrencySettings();
    }

    /**
     * The comparison ignores case, so "usd" and "USD" match; a null first argument gives false.
     */
    public static boolean isTheSameCurrency(String currencyA, String currencyB) {
        return currencyA != null && currencyA.equalsIgnoreCase(currencyB);
    }

    /**
     * Keeps only the id and coordinates, with the coordinates saved as strings; the store's
     * latitude and longitude must be non-null.
     */
    public static void saveStoreAsFavour(Context context, IStore store) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.print.exciteprints.photoprint.userdetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = sharedPreferences.edit();
        prefEditor.putString("StoreId", store.getId());
        prefEditor.putString("Latitude", store.getLatitude().toString());
        prefEditor.putString("Longitude", store.getLongitude().toString());
        prefEditor.apply();
    }

    /**
     * Rebuilds a Store that holds only the three saved fields, and returns null unless all three
     * were saved.
     */
    public static Store getFavouriteStore(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.print.exciteprints.photoprint.userdetails", Context.MODE_PRIVATE);
        String storeId = sharedPreferences.getString("StoreId", null);
        String latString = sharedPreferences.getString("Latitude", null);
        String lngString = sharedPreferences.getString("Longitude", null);
        if (storeId != null && latString != null && lngString != null) {
            Store store = new Store();
            store.setId(storeId);
            store.setLatitude(latString);
            store.setLongitude(lngString);
            return store;
        }
        return null;
    }

    /**
     * A designer print matches when it equals any of the related photos of the item's original
     * photo. It gives false when that original is not a DesignerPrintsPhoto. Other photos are
     * compared directly with the original photo.
     */
    public static boolean isTheSamePhoto(Photo photo1, OrderItem item) {
        if (PhotoKitUtils.isPhotoDesignerPrint(photo1)) {
            Photo photo2 = item.getOriginalPhoto();
            if (photo2 instanceof DesignerPrintsPhoto) {
                List<Photo> photoList = ((DesignerPrintsPhoto) photo2).getRelatedPhotos();
                if (!photoList.isEmpty()) {
                    for (Photo itemPhoto : photoList) {
                        if (photo1.equals(itemPhoto)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } else {
            return photo1.equals(item.getOriginalPhoto());
        }
    }

    /**
     * Upper-cases only the first character, so "photo" gives "Photo"; null and empty strings are
     * returned unchanged.
     */
    public static String capitalize(String str) {
        return TextUtils.isEmpty(str) ? str : (str.substring(0, 1).toUpperCase() + str.substring(1));
    }

    /**
     * Fills the price_format resource with the currency symbol and the price, formatted in the
     * current locale; a null price gives null.
     */
    public static String getPriceString(Context context, Double price) {
        Locale locale = getCurrentLocale(context);
        // The symbol comes from the current country's currency settings, as for discounts.
        String currencySymbol = getCurrencySettings(context).getCurrencySymbol();
        String format = context.getString(R.string.price_format);
        return price != null ? String.format(locale, format, currencySymbol, price) : null;
    }

    /**
     * Works like getPriceString but uses the discount_format resource; a null discount gives null.
     */
    public static String getDiscountString(Context context, Double discount) {
        Locale locale = getCurrentLocale(context);
        String currencySymbol = getCurrencySettings(context).getCurrencySymbol();
        String format = context.getString(R.string.discount_format);
        return discount != null ? String.format(locale, format, currencySymbol, discount) : null;
    }

    /**
     * Null or empty strings are ignored; otherwise whichever activity handles ACTION_VIEW for the
     * Uri is started.
     */
    public static void viewUri(Context context, String uriString) {
        if (uriString != null && !uriString.isEmpty()) {
            Uri uri = Uri.parse(uriString);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }

    /**
     * Turns the store's estimated pickup time into pickup_date text with a 12-hour time. A day on
     * or before today reads as today, the next day as tomorrow, and later days as month and day. A
     * parse failure leaves empty text, and a missing store or time gives an empty Spanned.
     */
    public static Spanned pickupParse(Context context, IStore store) {
        String pickupText = "";
        if (store != null && !android.text.TextUtils.isEmpty(store.getEstimatedPickupTime())) {
            // The input pattern is parsed in the default locale, while both output formats use the
            // app's current locale.
            DateFormat displayLabel = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
            DateFormat timeFormat = new SimpleDateFormat("hh:mm a", getCurrentLocale(context));
            DateFormat dayOfMonthFormat = new SimpleDateFormat("MMM dd", getCurrentLocale(context));

            Date date;
            try {
                date = displayLabel.parse(store.getEstimatedPickupTime());
                // Comparing at the start of day ignores the time, so a pickup at 23:00 yesterday
                // still counts as before today.
                DateTime pickupDt = new DateTime(date).withTimeAtStartOfDay();
                DateTime today = new DateTime().withTimeAtStartOfDay();
                DateTime tomorrow = (new DateTime()).withTimeAtStartOfDay().plusDays(1);
                if (pickupDt.isEqual(today) || pickupDt.isBefore(today)) {
                    pickupText = context.getString(R.string.pickup_date, context.getString(R.string.today), timeFormat.format(date));
                } else if (pickupDt.isEqual(tomorrow)) {
                    pickupText = context.getString(R.string.pickup_date, context.getString(R.string.tomorrow), timeFormat.format(date));
                } else {
                    pickupText = context.getString(R.string.pickup_date, dayOfMonthFormat.format(date), timeFormat.format(date));
                }
            } catch (ParseException | NullPointerException e) {
                e.printStackTrace();
            }

            return HtmlUtils.INSTANCE.compatFromString(pickupText);
        }
        return Html.fromHtml("");
    }

    /**
     * One mile is 1.60934 km, so 5 miles give 8.0467.
     */
    public static double mileToKM(double mile) {
        return 1.60934 * mile;
    }

}

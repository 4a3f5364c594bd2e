/*
 * Decides whether promotional content should be shown, based on the content's print service list
 * and on a coupon code saved in SharedPreferences. shouldEnableContent combines checkPrintService
 * with the saved coupon check. Content is shown when it targets the current service or sets no
 * target, and either no coupon is saved or the saved one equals the content's own coupon. The
 * saved value that the check reads is the one written by addCouponToSharedPreferences.
 */
package com.zenvatia.printicularandroid.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvaren.printicularsdk.model.jsonapi.V2PrintService;
import com.galvaren.printicularsdk.model.jsonapi.base.IPrintService;
import com.galvaren.printicularsdk.model.jsonapi.content.Content;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PromoUtils {

    /**
     * The coupon code is stored under the key "PromoCouponKey" of the "PromoCouponKey" preferences
     * file, where checkSharedPreferencesIfCouponIsPresent reads it.
     */
    public void addCouponToSharedPreferences(Context context, String couponCode) {
        SharedPreferences prefs = context.getSharedPreferences("PromoCouponKey", Context.MODE_PRIVATE);
        prefs.edit().putString("PromoCouponKey", couponCode).apply();
    }

    private boolean checkSharedPreferencesIfCouponIsPresent(Context context, Content promoContent) {
        SharedPreferences prefs = context.getSharedPreferences("PromoCouponKey", Context.MODE_PRIVATE);

        return checkSharedPreferencesIfCouponIsPresent(prefs, promoContent);
    }

    /**
     * True only when a coupon is saved and it differs from the content's coupon. Saved "A" with
     * content "A" gives false, so the content stays enabled; saved "A" with content "B" gives true
     * and hides it.
     */
    public boolean checkSharedPreferencesIfCouponIsPresent(SharedPreferences prefs, Content promoContent) {
        String promoCouponShared = prefs.getString("PromoCouponKey", null);
        String promoCouponContent = getPromoCoupon(promoContent);

        return promoCouponShared != null && !promoCouponShared.equals(promoCouponContent);
    }

    public boolean shouldEnableContent(Context context, Content content) {
        if (content == null) {
            return false;
        }

        return shouldEnableContent(context, content, null);
    }

    /**
     * With a null print service, checkPrintService returns true, so only the coupon check decides.
     */
    public boolean shouldEnableContent(Context context, Content content, IPrintService currentPrintService) {
        boolean result = false;

        if (content == null) {
            return result;
        }

        boolean printServiceValid = checkPrintService(content, currentPrintService);

        boolean sharedPreferencesNotoFpromoCouponPresent = !checkSharedPreferencesIfCouponIsPresent(context, content);

        if (printServiceValid && sharedPreferencesNotoFpromoCouponPresent) {
            result = true;
        }

        return result;
    }

    /**
     * The result starts true and becomes false only when the content lists services and a current
     * service is given; the first id match with equals sets it back to true. Content with an empty
     * service list therefore rejects every given service.
     */
    public boolean checkPrintService(Content promoContent, IPrintService currentPrintService) {
        boolean result = true;

        if (promoContent != null && promoContent.getPrintServices() != null && currentPrintService != null) {
            result = false;

            List<V2PrintService> printServiceList = promoContent.getPrintServices();

            for (V2PrintService ps : printServiceList) {
                if (ps.getId().equals(currentPrintService.getId())) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Null content gives an empty string rather than null; otherwise the coupon is read from the
     * content's app notification.
     */
    public String getPromoCoupon(Content promoContent) {
        String promoCouponCode = "";

        if (promoContent != null) {
            promoCouponCode = promoContent.getAppNotification().getCouponCode();
        }

        return promoCouponCode;
    }

    /**
     * Replaces a "Z" UTC marker with "+00:00" before parsing with the offset pattern. A string
     * that does not fit the pattern makes parse throw a ParseException, which is passed on to the
     * caller.
     */
    private Date getDateFromString(String dateStr) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

        if (dateStr.contains("Z")) {
            dateStr = dateStr.replace("Z", "+00:00");
        }

        return format.parse(dateStr);
    }
}

/*
 * Applies the retailer's button settings to the pickup and delivery views. setBackgrounds colours
 * whichever of the two exists. The ten-argument setOrderButtons chooses pickup or delivery text,
 * logo and text colour from which button is non-null, shows the store name only for pickup, and
 * logs a debug analytics event. The add-photos overload runs it and then labels a separate
 * delivery button; setConfirmOrderButtons runs it and then overwrites the label. Every path gets
 * its settings from getButtonSettings, which returns DEFAULT whatever context or order it is
 * given.
 */
package com.zenvatia.printicularandroid.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zenvatia.printicularandroid.R;
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface;
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker;
import com.zenvatia.printicularandroid.model.PrinticularOrder;
import com.zenvatia.printicularandroid.settings.PickupDeliveryBtnSettings;

/**
 * Styles the pickup and delivery buttons (and the continue / place-order button that takes their
 * place) from the retailer's PickupDeliveryBtnSettings. A null button is the one not shown.
 */
public class ButtonInflater {

    public static PickupDeliveryBtnSettings getButtonSettings(Context context, PrinticularOrder order) {
        return PickupDeliveryBtnSettings.DEFAULT;
    }

    public static void setBackgrounds(@Nullable View pickup, @Nullable View delivery, @ColorInt int pickupColor, @ColorInt int deliveryColor) {
        if (pickup != null) {
            pickup.setBackgroundColor(pickupColor);
        }
        if (delivery != null) {
            delivery.setBackgroundColor(deliveryColor);
        }
    }

    /**
     * The add-photos form: both buttons are shown, so with labelDeliveryButton the delivery button's
     * own text view is labelled too.
     */
    public static void setOrderButtons(Context context, AnalyticsTracker tracker, PrinticularOrder order,
                                       @Nullable View pickup, @Nullable View delivery, TextView text, ImageView logo,
                                       TextView storeName, ImageView chevron, String analyticsName, boolean labelDeliveryButton) {
        // The argument order differs: this overload takes storeName before chevron and passes them
        // on in the order the other overload expects.
        setOrderButtons(context, tracker, order, pickup, delivery, text, logo, chevron, storeName, analyticsName);
        if (labelDeliveryButton && delivery != null) {
            PickupDeliveryBtnSettings settings = getButtonSettings(context, order);
            TextView deliveryText = delivery.findViewById(R.id.tvPickUpText);
            // A view that is the main text itself is skipped, so the pickup label set just above
            // is not overwritten with the delivery one.
            if (deliveryText != null && deliveryText != text) {
                deliveryText.setText(settings.getDeliveryStringRes());
            }
            ImageView deliveryLogo = delivery.findViewById(R.id.ivPickUpLogo);
            if (deliveryLogo != null && deliveryLogo != logo) {
                deliveryLogo.setImageResource(R.drawable.ic_delivery);
            }
        }
    }

    public static void setOrderButtons(Context context, AnalyticsTracker tracker, PrinticularOrder order,
                                       @Nullable View pickup, @Nullable View delivery, TextView text, ImageView logo,
                                       ImageView chevron, TextView storeName, String analyticsName) {
        PickupDeliveryBtnSettings settings = getButtonSettings(context, order);
        setBackgrounds(pickup, delivery,
                ContextCompat.getColor(context, settings.getPickupColorRes()),
                ContextCompat.getColor(context, settings.getDeliveryColorRes()));
        // Pickup wins whenever its view exists. Only a null pickup switches text and logo to
        // delivery; with both views present the label is the pickup one.
        boolean isPickup = pickup != null;
        text.setText(isPickup ? settings.getPickupStringRes() : settings.getDeliveryStringRes());
        if (isPickup) {
            // Only the pickup label changes text colour, so a delivery label keeps the colour from
            // its layout.
            text.setTextColor(ContextCompat.getColor(context, settings.getPickupTextColorRes()));
        }
        logo.setImageResource(isPickup ? settings.getPickupLogoRes() : R.drawable.ic_delivery);
        chevron.setImageResource(R.drawable.ic_chevron_right);
        chevron.setVisibility(View.VISIBLE);
        // The store name needs a pickup button and an order with a store; otherwise it is hidden
        // (GONE), not just left blank.
        if (isPickup && order != null && order.getStore() != null) {
            storeName.setText(order.getStore().getName());
            storeName.setVisibility(View.VISIBLE);
        } else {
            storeName.setVisibility(View.GONE);
        }
        // The event label is analyticsName, a colon and the settings name in lower case, e.g.
        // "cart:default".
        if (tracker != null) {
            tracker.logEvent(AnalyticsInterface.Category.DEBUG, AnalyticsInterface.SubCategory.INFO,
                    "display_order_buttons", analyticsName + ":" + settings.name().toLowerCase(), null);
        }
    }

    /**
     * The place-order button: styled as its fulfilment's button.
     */
    public static void setConfirmOrderButtons(Context context, AnalyticsTracker tracker, PrinticularOrder order,
                                              @Nullable View pickup, @Nullable View delivery, TextView text, ImageView logo,
                                              ImageView chevron, TextView storeName, String analyticsName) {
        // Runs the full styling first and then replaces only the label, so colours, logo, store
        // name and the analytics event stay those of the fulfilment.
        setOrderButtons(context, tracker, order, pickup, delivery, text, logo, chevron, storeName, analyticsName);
        text.setText(R.string.fast_order_user_account_warning_positive_button);
    }
}

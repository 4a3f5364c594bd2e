package com.zenvatia.printicularandroid.settings

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.zenvatia.printicularandroid.R

/**
 * Colours, text and logo of the pickup and delivery (continue, place order) buttons of a retailer.
 */
enum class PickupDeliveryBtnSettings(
    @ColorRes val pickupColorRes: Int,
    @ColorRes val deliveryColorRes: Int,
    @ColorRes val pickupTextColorRes: Int,
    @StringRes val pickupStringRes: Int,
    @StringRes val deliveryStringRes: Int,
    @DrawableRes val pickupLogoRes: Int,
    val nameOfLogo: String
) {
    DEFAULT(
        R.color.colorAccent, R.color.colorPrimary, R.color.material_light_white,
        R.string.delivery_pickup_sheet_pickup, R.string.delivery_pickup_sheet_delivery, R.drawable.ic_pin, "ic_pin"
    )
}

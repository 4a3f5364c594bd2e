/*
 * Submits a dry run through the presenter with the order's country code, the coupon code and the
 * caller's requireAddress flag.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.view

import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.screen.baseActivity.view.BaseActivityKotlin
import com.zenvatia.printicularandroid.util.PrintServiceUtils

internal suspend fun PlaceOrderNewActivity.updateChildAfterOrderChange(requireAddress: Boolean) {
    // The country code is resolved from the order held by PrinticularApplication, while the coupon
    // is read from BaseActivityKotlin's static order.
    val countryCode = PrintServiceUtils.getCountryCodeRespectReorder(
        this,
        PrinticularApplication.getPrinticularOrder()
    )
    val couponCode = BaseActivityKotlin.sPrinticularOrder.couponCode
    presenter.submitDryRun(
        couponCode,
        countryCode,
        requireAddress,
        false
    )
}

/*
 * Asks the presenter to place the order with the saved country code, or an empty string.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.view

import com.zenvatia.printicularandroid.util.GeneralUtils

internal suspend fun PlaceOrderNewActivity.continueUserAccountFastOrder() {
    presenter.placeOrder(GeneralUtils.getSavedCountryCode(this) ?: "")
}

package com.zenvatia.printicularandroid.screen.placeordernew.model

import com.galvaren.printicularsdk.model.jsonapi.base.IShippingOption

/**
 * Process-wide singleton: the shipping options of the last dry run and the one chosen.
 */
object ShippingOptionInfoState {
    var availableShippingMethods: List<IShippingOption>? = null
    var selectedShippingMethod: IShippingOption? = null

    fun resetState() {
        availableShippingMethods = null
        selectedShippingMethod = null
    }
}

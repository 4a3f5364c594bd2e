package com.zenvatia.printicularandroid.screen.placeordernew.model

import com.galvaren.printicularsdk.model.jsonapi.V2Order

/**
 * Process-wide singleton: the last dry-run result (order) and the placed order (finalOrder).
 */
object OrderInfoState {
    var order: V2Order? = null
    var finalOrder: V2Order? = null

    fun resetState() {
        order = null
        finalOrder = null
    }
}

package com.zenvatia.printicularandroid.screen.placeordernew.model

import com.galvaren.printicularsdk.model.jsonapi.base.IStore

/**
 * Process-wide singleton: the pickup store chosen for the order.
 */
object StoreInfoState {
    var store: IStore? = null

    fun resetState() {
        store = null
    }
}

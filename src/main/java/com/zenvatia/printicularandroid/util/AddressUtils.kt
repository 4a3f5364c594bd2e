/*
 * Joins a store's city, state and postal code into one line, skipping blank parts: city
 * "Springfield", state "IL" and code "62701" give "Springfield, IL 62701", while all blank gives
 * null.
 */
package com.zenvatia.printicularandroid.util

import android.text.TextUtils
import com.galvaren.printicularsdk.model.jsonapi.base.IStore

object AddressUtils {
    fun getStoreCityStatePostCodeString(store: IStore): String? {
        var result: String? = null

        if (!store.city.isNullOrBlank()) {
            result = store.city
        }
        if (!store.state.isNullOrBlank()) {
            result = if (TextUtils.isEmpty(result)) store.state else result + ", " + store.state
        }
        if (!store.postalCode.isNullOrBlank()) {
            // The postal code follows with a space, not a comma, so state "IL" plus code "62701"
            // gives "IL 62701".
            result = if (TextUtils.isEmpty(result)) store.postalCode else result + " " + store.postalCode
        }

        return result
    }
}

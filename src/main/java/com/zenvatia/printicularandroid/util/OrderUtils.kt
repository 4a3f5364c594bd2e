package com.zenvatia.printicularandroid.util

import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.settings.CountrySettings

/**
 * Read only utility for an order
 */
object OrderUtils {
    /**
     * Get the total in the currently selected country
     */
    fun getTotal(countrySettings: CountrySettings,
                 printicularOrder: PrinticularOrder): Double {
        // Sums quantity times price in the selected country, e.g. 3 × 0.25 + 1 × 2.00 = 2.75.
        // Every line item must have a price, or !! throws.
        var total = 0.0
        for (item in printicularOrder.allLineItems) {
            val quantity = item.quantity
            val price = PrintServiceUtils.getPrice(countrySettings, printicularOrder.printService, item.product, printicularOrder.store)
            total += quantity * price!!.toDouble()
        }
        return total
    }
}

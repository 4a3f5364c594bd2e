/*
 * Checks an order against its print service's quantity limits and, if any limit is broken, shows
 * one error dialog through ErrorUtils and returns true. The total check uses the order's
 * excessOfTotalQuantity, and the per-line check looks at every line item of every order item.
 */
package com.zenvatia.printicularandroid.util

import android.content.Context
import com.zenvatia.printicularandroid.model.PrinticularOrder

object LimitUtils {
    /**
     * @return true, if the limit was exceeded
     */
    fun doesExceedQuantityLimitAndDisplayError(context: Context, printicularOrder: PrinticularOrder): Boolean {
        val excessOfTotalQuantity = printicularOrder.excessOfTotalQuantity
        val printService = printicularOrder.printService
        val totalQuantityLimit = printService?.printQuantityLimit
        // Null when orderItems is null; displayError treats null like false.
        val doesExceedPerLineItem = doesExceedPerLineItemQuantityLimit(printicularOrder)

        return displayError(context, excessOfTotalQuantity,
                totalQuantityLimit,
                doesExceedPerLineItem,
                printService?.printQuantityLimitPerLineItem)
    }

    /**
     * @return true if an error was displayed
     */
    private fun displayError(context: Context,
                             excessOfTotalQuantity: Int,
                             totalQuantityLimit: Int?,
                             doesExceedQuantityPerLineItemLimit: Boolean?,
                             perLineItemQuantityLimit: Int?): Boolean {
        // Breaking both limits shows one combined dialog, not two. When excess is positive, the
        // print service's total limit must be non-null, or the !! throws.
        if (excessOfTotalQuantity > 0 && doesExceedQuantityPerLineItemLimit == true) {
            ErrorUtils.displayTotalAndPerLineItemQuantityErrorDialog(context, totalQuantityLimit!!, perLineItemQuantityLimit!!)
            return true
        } else if (excessOfTotalQuantity > 0) {
            ErrorUtils.displayTotalQuantityErrorDialog(context, totalQuantityLimit!!, excessOfTotalQuantity)
            return true
        } else if (doesExceedQuantityPerLineItemLimit == true) {
            ErrorUtils.displayPerLineItemQuantityErrorDialog(context, perLineItemQuantityLimit!!)
            return true
        }
        return false
    }

    private fun doesExceedPerLineItemQuantityLimit(printicularOrder: PrinticularOrder): Boolean? {
        val lineItemLimit = printicularOrder.printService?.printQuantityLimitPerLineItem ?: return false
        // A per-line limit of 0 means no per-line limit; with limit 5, any line item of quantity 6
        // or more is flagged.
        if (lineItemLimit == 0) {
            return false
        }

        return printicularOrder.orderItems?.any { orderItem ->
            orderItem.lineItems.any { it.quantity > lineItemLimit }
        }
    }
}

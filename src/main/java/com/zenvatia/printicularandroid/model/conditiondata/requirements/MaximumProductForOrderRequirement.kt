/*
 * Decides whether an order holds fewer listed products than maximumQuantity by summing, across
 * every order item, the quantities of line items whose product id or product code is in
 * productIds. The same sum also backs the public count and remaining-quantity helpers.
 */
package com.zenvatia.printicularandroid.model.conditiondata.requirements

import com.zenvatia.printicularandroid.model.PrinticularOrder

class MaximumProductForOrderRequirement(
    private val maximumQuantity: Int,
    private val productIds: ArrayList<String>?
) : Condition {
    /**
     * Holds the last count; each getQuantity call resets and overwrites it.
     */
    private var quantity = -1
    override val conditionType: ConditionType = ConditionType.MAXIMUM_PRODUCT_FOR_ORDER_REQUIREMENT

    override fun doesMeetCondition(printicularOrder: PrinticularOrder): Boolean {
        // With no product list, the condition is never met.
        if (productIds == null) {
            return false
        }

        var count = 0
        quantity = getQuantity(printicularOrder)
        count = quantity
        // The comparison is strict: with a maximum of 5, a count of 4 passes and 5 fails.
        return count < maximumQuantity
    }

    fun getQuantityOfProducts(printicularOrder: PrinticularOrder): Int {
        return getQuantity(printicularOrder)
    }

    fun getAvailableQuantity(printicularOrder: PrinticularOrder): Int {
        // Goes negative once the order exceeds the maximum, for example 5 - 7 = -2.
        return maximumQuantity - getQuantity(printicularOrder)
    }

    private fun getQuantity(printicularOrder: PrinticularOrder): Int {
        quantity = 0

        val storeOrderEntries = printicularOrder.orderItems

        for (storeOrderEntry in storeOrderEntries) {
            val lineItems = storeOrderEntry.lineItems
            for (lineItem in lineItems) {
                val productId = lineItem.product.id
                val productCode = lineItem.product.productCode
                if (productIds != null && (productIds.contains(productId) || productIds.contains(productCode))) {
                    // Adds the line item's quantity, so one line item with quantity 3 counts as 3.
                    quantity += lineItem.quantity
                }
            }
        }
        return quantity
    }
}

/*
 * Decides whether an order holds at least minimumQuantity of the listed products by summing the
 * matching line-item quantities across all order items. Public helpers expose that sum and the
 * shortfall from the minimum.
 */
package com.zenvatia.printicularandroid.model.conditiondata.requirements

import com.zenvatia.printicularandroid.model.PrinticularOrder

class MinimumProductForOrderRequirement(
    private val minimumQuantity: Int,
    private val productIds: ArrayList<String>?
) : Condition {
    private var quantity = -1
    override val conditionType: ConditionType = ConditionType.MINIMUM_PRODUCT_FOR_ORDER_REQUIREMENT

    override fun doesMeetCondition(printicularOrder: PrinticularOrder): Boolean {
        // With no product list, the condition is never met.
        if (productIds == null) {
            return false
        }

        var count = 0
        quantity = getQuantity(printicularOrder)
        count = quantity
        // Inclusive: with a minimum of 3, a count of 3 passes.
        return count >= minimumQuantity
    }

    fun getQuantityOfProducts(printicularOrder: PrinticularOrder): Int {
        return getQuantity(printicularOrder)
    }

    fun getAvailableQuantity(printicularOrder: PrinticularOrder): Int {
        // A positive value is how many more are still needed; zero or below means the minimum is
        // reached.
        return minimumQuantity - getQuantity(printicularOrder)
    }

    private fun getQuantity(printicularOrder: PrinticularOrder): Int {
        quantity = 0

        val storeOrderEntries = printicularOrder.orderItems

        for (storeOrderEntry in storeOrderEntries) {
            val lineItems = storeOrderEntry.lineItems
            for (lineItem in lineItems) {
                val productId = lineItem.product.id
                val productCode = lineItem.product.productCode
                // A line item counts once even when both its id and its code are listed.
                if (productIds != null && (productIds.contains(productId) || productIds.contains(productCode))) {
                    quantity += lineItem.quantity
                }
            }
        }
        return quantity
    }
}

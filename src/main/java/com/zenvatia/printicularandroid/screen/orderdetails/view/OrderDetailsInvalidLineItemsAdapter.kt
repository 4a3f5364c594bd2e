/*
 * Builds the rows for the unavailable-items sheet by grouping, under each product name, only the
 * line items that are not reorderable. Each such item either adds its quantity, total and image to
 * an existing entry with the same name or starts a new entry in values, so reorderable items never
 * appear.
 */
package com.zenvatia.printicularandroid.screen.orderdetails.view

import android.view.View
import com.galvaren.printicularsdk.model.jsonapi.V2LineItem
import com.zenvatia.printicularandroid.screen.orderdetails.model.LineItemRepresentation

class OrderDetailsInvalidLineItemsAdapter(
        lineItems: List<V2LineItem>,
        showIfUnavailable: Boolean,
        onClickListener: View.OnClickListener)
    : OrderDetailsProductGroupAdapter(lineItems, showIfUnavailable, onClickListener) {

    override fun getLineItemRepresentation(lineItems: List<V2LineItem>) {
        for (item in lineItems) {
            // Example: two non-reorderable Canvas items with quantities 2 and 3 and totals 10.0
            // and 15.0 become one entry with quantity 5 and total 25.0. A missing quantity counts
            // as 0.
            val foundItem = values.find { it.productName == item.product?.name && !item.isReOrderable() }
            if (foundItem != null) {
                foundItem.quantity += item.quantity ?: 0
                foundItem.total += item.total.toDouble()
                (item.getProcessedImage() ?: item.getOriginalImage())?.let { foundItem.addImage(it) }
            } else if (!item.isReOrderable()) {
                // isAvailable receives isReOrderable(), which is always false in this branch, so
                // every new entry is marked unavailable. The processed image is preferred over the
                // original, and an item with neither adds no image.
                val lineItemRepresentation = LineItemRepresentation(
                        item.product?.name ?: "",
                        item.quantity ?: 0,
                        item.total.toDouble(),
                        item.isReOrderable()
                )
                (item.getProcessedImage() ?: item.getOriginalImage())?.let { lineItemRepresentation.addImage(it) }
                values.add(lineItemRepresentation)
            }
        }
    }
}

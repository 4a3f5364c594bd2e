/*
 * Finds, creates and removes line items in an order item's line item list. Creating one appends it
 * to that list and picks its frame image. It then sets its orientation and, for designer prints,
 * its template variant id.
 */
package com.zenvatia.printicularandroid.screen.choosesize

import com.galvaren.printicularsdk.model.jsonapi.ProductMetaData
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.util.ImageSizeCalculator
import com.zenvatia.printicularandroid.util.ProductUtils

object OrderHelper {

    fun gatherLineItem(orderItem: OrderItem, product: IProduct): LineItem? {
        // Returns the first line item whose product is equal to the given one, or null when there
        // is none.
        return orderItem.lineItems.firstOrNull { it.product == product }
    }

    fun addNewLineItem(orderItem: OrderItem, product: IProduct): LineItem {
        val lineItem = LineItem(orderItem).apply {
            this.product = product
            productImage = ProductUtils.getSuitableFrame(orderItem.photo, product)
        }

        orderItem.lineItems.add(lineItem)

        // An orientation override in the product metadata wins; only when it is absent is the
        // photo's own shape measured.
        product.productMetaData?.orientationOverride?.let {
            lineItem.isVertical = it == ProductMetaData.OrientationOverride.PORTRAIT
        } ?: run {
            val imageSize = ImageSizeCalculator()
            lineItem.isVertical = imageSize.isPortrait(orderItem.getPhoto(product))
        }

        orderItem.run {
            if (orderItem.isDesignerPrint()) {
                lineItem.designerPrintTemplateVariantId = getPhoto(product).id
            }
        }
        return lineItem
    }

    fun removeLineItem(orderItem: OrderItem, lineItem: LineItem) {
        // Removes the first element equal to lineItem; a line item not in the list leaves the list
        // unchanged.
        orderItem.lineItems.remove(lineItem)
    }
}

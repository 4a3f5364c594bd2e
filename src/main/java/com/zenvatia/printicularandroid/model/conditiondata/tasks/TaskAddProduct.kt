package com.zenvatia.printicularandroid.model.conditiondata.tasks

import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.screen.choosesize.OrderHelper
import com.zenvatia.printicularandroid.settings.PrintServiceSettings
import kotlin.math.min

/**
 * This task adds the new product passed in at the time of creation to the first order item that
 * contains the original product, copying the original line item's images and crop settings.
 * [oldProductId] The id of the original product
 * [newProductId] The id of the upsell product to add
 * [numberOfProductToAdd] The requested number of products to add
 * [printServiceSettings] The print service settings of our selected PrintService
 */
class TaskAddProduct(
    private val oldProductId: String,
    private val newProductId: String,
    private val numberOfProductToAdd: Int,
    private val printServiceSettings: PrintServiceSettings
) : Task {

    override val type: TaskType = TaskType.ADD_PRODUCT

    val originalProductId: String
        get() = oldProductId

    val upsellProductId: String
        get() = newProductId

    override fun runTask(printicularOrder: PrinticularOrder): Boolean {
        @Suppress("UNUSED_VARIABLE")
        val numberToReplace = min(numberOfProductToAdd, printicularOrder.orderItems.size)

        // The upsell product as offered by the selected store, if any
        val retailerProduct =
            printicularOrder.store?.products?.firstOrNull { it.id == newProductId }

        // The original product in the print service's catalogue
        val originalProduct: IProduct? = printicularOrder.printService.products?.firstOrNull {
            it.id == oldProductId
        }

        // Pickup from one of several retailers proceeds only if the selected store offers the
        // upsell product; single-retailer pickup and delivery proceed regardless. Any other
        // fulfillment type returns false.
        if ((printicularOrder.printService.fulfillmentType == FulfillmentType.PICKUP &&
                    !printServiceSettings.isSingleRetailer
            && retailerProduct != null) ||

            (printicularOrder.printService.fulfillmentType == FulfillmentType.PICKUP &&
                    printServiceSettings.isSingleRetailer)
            || printicularOrder.printService.fulfillmentType == FulfillmentType.DELIVERY
        ) {
            val originalProducts = printicularOrder.printService.products
            // The line item is built from the print service's catalogue product, not the store's;
            // without it nothing is added and the task fails.
            val newManufacturerProduct = originalProducts
                ?.firstOrNull { it.id == newProductId } ?: return false

            for (storeOrderEntry in printicularOrder.orderItems) {
                val lineItem = storeOrderEntry.getLineItem(originalProduct) ?: continue
                val newLineItem: LineItem = OrderHelper.addNewLineItem(
                    storeOrderEntry,
                    newManufacturerProduct
                )

                // The new line item repeats the original's images, crop and template settings so
                // the upsell prints the same picture.
                newLineItem.autoCropThumbnailMatrix = lineItem.autoCropThumbnailMatrix
                newLineItem.croppedPhotoThumbnail = lineItem.croppedPhotoThumbnail
                newLineItem.images = (lineItem.images)
                newLineItem.setVertical(lineItem.isVertical)
                newLineItem.setAreasOfInterestCroppedOut(lineItem.isAreasOfInterestCroppedOut)
                newLineItem.designerPrintTemplateId = lineItem.designerPrintTemplateId
                newLineItem.selectedTemplateIndex = lineItem.selectedTemplateIndex
                newLineItem.autoCropThumbnailMatrix = lineItem.autoCropThumbnailMatrix
                newLineItem.svg = lineItem.svg
                // Only the first entry holding the original product gets the upsell.
                break
            }
            // Also reached when no entry holds the original product, so true does not guarantee a
            // line item was added.
            return true
        }

        return false
    }
}

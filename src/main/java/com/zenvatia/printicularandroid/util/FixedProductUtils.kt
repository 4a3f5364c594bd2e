/*
 * Finds fixed products (stickers, gifts, vouchers) for an order, checks whether each tab is turned
 * on in the print-service settings, and classifies an order item by the category of its first line
 * item's product. Product lists come from ProductUtils by category id, using print service 21 for
 * stickers and gifts and a caller-supplied print service for vouchers. It also turns a product's
 * images into Photo objects: one thumbnail, or every preview image.
 */
package com.zenvatia.printicularandroid.util

import android.content.Context
import android.net.Uri
import com.galvaren.printicularsdk.model.jsonapi.Product
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.model.PrinticularOrder

/**
 * Common utils for dealing with Stickers and Gift
 */
class FixedProductUtils {
    companion object {

        fun getStickerProducts(context: Context,
                               printicularOrder: PrinticularOrder): List<IProduct> {
            // Category 23 must match the value isStickerProduct tests, or sticker items built from
            // these products would not be recognised.
            return ProductUtils.getProductsByCategoryAndPrintService(context, printicularOrder, 23, 21)
        }

        fun getGiftProducts(context: Context,
                            printicularOrder: PrinticularOrder): List<IProduct> {
            // Category 36 matches the value isGiftProduct tests.
            return ProductUtils.getProductsByCategoryAndPrintService(context, printicularOrder, 36, 21)
        }

        fun isStickerTabEnabled(context: Context): Boolean {
            val settings = GeneralUtils.getPrintServiceSettings(context)
            return settings.isStickerEnabled
        }


        fun isGiftTabEnabled(context: Context): Boolean {
            val settings = GeneralUtils.getPrintServiceSettings(context)
            return settings.isGiftEnabled
        }

        /**
         * Only the first line item is checked; an item with null or empty lineItems is never a
         * gift.
         */
        fun isGiftOrderItem(orderItem: OrderItem): Boolean {
            return (orderItem.lineItems != null
                    && orderItem.lineItems.isNotEmpty()
                    && isGiftProduct(orderItem.lineItems[0].product))
        }

        private fun isGiftProduct(product: IProduct?): Boolean {
            // A null product, category or id all give false.
            val categoryId = product?.category?.id
            return if (categoryId != null) {
                categoryId.toInt() == 36
            } else {
                false
            }
        }

        fun isStickerOrderItem(orderItem: OrderItem): Boolean {
            return (orderItem.lineItems != null && orderItem.lineItems.isNotEmpty()
                    && isStickerProduct(orderItem.lineItems[0].product))
        }

        private fun isStickerProduct(product: IProduct?): Boolean {
            return product?.categoryId == 23
        }


        fun getVoucherProducts(context: Context,
                               printicularOrder: PrinticularOrder,
                               deliveryPrintServiceId: Int?): List<IProduct> {
            // Unlike stickers and gifts, the print service id comes from the caller and may be
            // null.
            return ProductUtils.getProductsByCategoryAndPrintService(context, printicularOrder, 24, deliveryPrintServiceId)
        }

        fun isVoucherTabEnabled(context: Context): Boolean {
            val printServiceSettings = GeneralUtils.getPrintServiceSettings(context)
            return printServiceSettings.isVoucherEnabled
        }

        fun isVoucherOrderItem(orderItem: OrderItem): Boolean {
            return (orderItem.lineItems != null
                    && orderItem.lineItems.isNotEmpty()
                    && isVoucherProduct(orderItem.lineItems[0].product))
        }

        private fun isVoucherProduct(product: IProduct?): Boolean {
            return product?.categoryId == 24
        }

        fun getThumbnailPhoto(product: Product): Photo? {
            val productImages = product.productImages

            // Takes the first image flagged as a thumbnail in its mobile metadata; no such image,
            // or one without a url, gives null.
            val image = productImages?.firstOrNull { it.productImageMetaData?.mobileMetaData?.isThumbnail == true } ?: return null

            val imageUri = Uri.parse(image.url ?: return null)

            // The parsed URI is passed as both Photo URIs, and a missing width or height becomes
            // 0.
            return Photo(image.id, imageUri, imageUri, null).apply {
                width = image.width ?: 0
                height = image.height ?: 0
            }
        }

        fun getPreviewPhotos(product: Product): List<Photo>? {
            // Keeps every image flagged as a preview, in list order.
            val previewImages = product.productImages?.filter { it.productImageMetaData?.isPreview == true }

            // Gives null rather than an empty list when no preview exists; unlike the thumbnail,
            // an image without a url is still kept.
            return if (previewImages.isNullOrEmpty()) {
                null
            } else {
                return previewImages.map { image ->
                    val previewUri = Uri.parse(image.url ?: "")

                    Photo(image.id, previewUri, previewUri, null).apply {
                        width = image.width ?: 0
                        height = image.height ?: 0
                    }
                }
            }
        }
    }
}

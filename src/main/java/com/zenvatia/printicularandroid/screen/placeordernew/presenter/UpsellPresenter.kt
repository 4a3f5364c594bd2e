/*
 * Drives the upsell prompt on the place-order screen. It finds the order item that holds the
 * upsell's original product, fills an attached view with the upsell's colours, texts and a
 * thumbnail, and runs the upsell task when asked. Products are resolved by ID through getProduct,
 * whose lookup depends on the print service's fulfillment type and the single-retailer setting.
 * The view is held between subscribe and unsubscribe, and every view call is null-safe, so
 * updateViews and upsell change nothing on screen while no view is attached.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.presenter

import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.model.conditiondata.Upsell
import com.zenvatia.printicularandroid.model.conditiondata.tasks.TaskAddProduct
import com.zenvatia.printicularandroid.model.conditiondata.viewdata.ThumbnailDisplayType
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract
import com.zenvatia.printicularandroid.settings.PrintServiceSettings
import com.zenvatia.printicularandroid.util.ProductUtils

class UpsellPresenter(
    private val printServiceSettings: PrintServiceSettings,
    private val printicularOrder: PrinticularOrder,
    private val upsell: Upsell
) : PlaceOrderNewContract.UpsellPresenter {

    var view: PlaceOrderNewContract.UpsellView? = null

    /**
     * Assigned only in init; it stays null when no order item has a line for the original product,
     * and then updateViews returns early.
     */
    private var orderItem: OrderItem? = null

    init {
        // Picks the first order item whose getLineItem finds a line for the original product; the
        // cast requires the upsell task to be a TaskAddProduct.
        orderItem = printicularOrder.orderItems.firstOrNull { item ->
            item.getLineItem(getProduct((upsell.task as TaskAddProduct).originalProductId)) != null
        }
    }

    override fun subscribe(view: PlaceOrderNewContract.UpsellView) {
        this.view = view
    }

    override fun unsubscribe() {
        view = null
    }

    override fun updateViews() {
        // Nothing is shown unless an order item was found and the upsell's conditions hold for the
        // current order; values already on the view stay as they were.
        if (orderItem == null || upsell.doesMeetAllConditions(printicularOrder).not()) {
            return
        }

        val upsellViewData = upsell.upsellViewData

        view?.setButtonColor(upsellViewData.buttonColor)
        view?.setButtonText(upsellViewData.buttonText)
        view?.setButtonTextColor(upsellViewData.buttonTextColor)
        view?.setHeaderText(upsellViewData.titleText)

        val task = upsell.task

        if (task is TaskAddProduct) {
            // Both products must resolve through getProduct; if either is missing, the header and
            // button are already set but no thumbnail is drawn.
            val originalProduct = getProduct(task.originalProductId) ?: return
            val upsellProduct = getProduct(task.upsellProductId) ?: return

            // DEFAULT_USER_IMAGE and PRODUCT_IMAGE_THUMBNAIL share one sizing path; any other
            // display type skips sizing but still reaches setThumbnailImage below.
            when (upsellViewData.thumbnailDisplayType) {
                ThumbnailDisplayType.FRAMED_USER_IMAGE -> setFramedUserImage(upsellProduct)
                ThumbnailDisplayType.DEFAULT_USER_IMAGE -> setProductImageThumbnail(upsellProduct)
                ThumbnailDisplayType.PRODUCT_IMAGE_THUMBNAIL -> setProductImageThumbnail(upsellProduct)
                else -> {}
            }

            // The matrix comes from the order item's line for the upsell product, so it is null
            // until that line exists.
            view?.let {
                it.setThumbnailImage(
                    orderItem!!,
                    originalProduct,
                    upsellProduct,
                    orderItem!!.getLineItem(upsellProduct)?.thumbnailMatrix
                )
            }
        }
    }

    override fun upsell() {
        // Runs the task against the shared order and then asks the view to refresh; the order
        // changes even when no view is attached.
        upsell.task.runTask(printicularOrder)
        view?.invokeUpdate()
    }

    private fun setFramedUserImage(upsellProduct: IProduct) {
        if (orderItem == null) {
            return
        }

        val mediaFile = orderItem!!.getPhoto(upsellProduct)
        // Stops without touching the view when no suitable frame, or no frame geometry, is found
        // for the photo and product.
        val frame = ProductUtils.getSuitableFrame(mediaFile, upsellProduct) ?: return
        val productImageFrame = frame.productImageFrame ?: return

        view?.setThumbnailViewSize(productImageFrame)
        view?.setFrameImage(frame)
    }

    private fun setProductImageThumbnail(upsellProduct: IProduct) {
        if (orderItem == null) {
            return
        }

        view?.let { view ->
            val mediaFile = orderItem!!.getPhoto(upsellProduct)
            view.setThumbnailViewSize(mediaFile, upsellProduct, orderItem!!.isProductOrderItem)
        }
    }

    private fun getProduct(productId: String): IProduct? {
        // True when the order's store lists the ID; only the multi-retailer pickup branch uses it.
        val productExists = printicularOrder.store?.products?.firstOrNull { product ->
            product.id == productId
        } != null

        // Every branch that returns a product searches the print service's products. For example,
        // PICKUP with several retailers and a store lacking the ID gives null, as does any
        // fulfillment type other than PICKUP or DELIVERY.
        return when {
            // Pickup with multiple retailers: only when the store carries the product.
            printicularOrder.printService.fulfillmentType == FulfillmentType.PICKUP &&
                    !printServiceSettings.isSingleRetailer &&
                    productExists -> {

                printicularOrder.printService.products?.firstOrNull { product ->
                    product.id == productId
                }
            }

            // Pickup with a single retailer.
            printicularOrder.printService.fulfillmentType == FulfillmentType.PICKUP &&
                    printServiceSettings.isSingleRetailer -> {

                printicularOrder.printService.products?.firstOrNull { product ->
                    product.id == productId
                }
            }

            // Delivery: look the product up in the print service.
            printicularOrder.printService.fulfillmentType == FulfillmentType.DELIVERY -> {
                printicularOrder.printService.products?.firstOrNull { product ->
                    product.id == productId
                }
            }

            // Otherwise no product is returned.
            else -> {
                null
            }
        }
    }
}

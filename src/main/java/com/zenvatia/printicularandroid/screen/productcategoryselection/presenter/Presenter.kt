/*
 * Drives product selection for one order item. It narrows the base products to the category and to
 * those that are allowed and not yet in the order, tracks the chosen product and quantity, and
 * tells the subscribed view what to show. addToCart reuses or creates a line item and asks the
 * view to save its thumbnail. generatePreviewPhoto attaches the preview to the selected product's
 * line item and finishes the view. Every view call goes through a nullable reference, so after
 * unsubscribe, calls still change state but show nothing.
 */
package com.zenvatia.printicularandroid.screen.productcategoryselection.presenter

import android.net.Uri

import com.galvaren.printicularsdk.model.jsonapi.base.ICategory
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.zenvatia.photokit.models.DesignerPrintsPhoto
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.choosesize.OrderHelper
import com.zenvatia.printicularandroid.screen.productcategoryselection.ProductCategorySelectionContract
import com.zenvatia.printicularandroid.ui.cropingsupport.SvgGenerator
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ThumbnailViewSettings
import com.zenvatia.printicularandroid.util.ImageSizeCalculator
import com.zenvatia.printicularandroid.util.ProductUtils

import java.io.File

/**
 * Category matching compares the product's categoryId, as a string, with the category id, so 42
 * matches only "42". Without a lineItem, construction needs at least one valid product, since the
 * first one is selected.
 */
class Presenter(
        private val orderItem: OrderItem,
        /**
         * The [LineItem] being updated, or null when a new one is added.
         */
        private val lineItem: LineItem?,
        private val productCategory: ICategory,
        private val enableArtPrints: Boolean,
        baseProducts: List<IProduct>
) : ProductCategorySelectionContract.Presenter {

    /**
     * List of products to display.
     */
    private val validProducts: List<IProduct> = calculateValidProducts(baseProducts.filter { it.categoryId.toString() == productCategory.id })

    /**
     * This filters validProducts a second time against the current line items, so a product added
     * to the order after construction drops out on the next read.
     */
    override val products: List<IProduct>
        get() = calculateValidProducts(validProducts)

    private var view: ProductCategorySelectionContract.View? = null

    /**
     * If [lineItem] is specified then we are updating a [LineItem] so we want products specific to the [LineItem].
     * Otherwise select the first [IProduct].
     */
    private var selectedProduct: IProduct = lineItem?.product ?: validProducts[0]

    /**
     * Quantity of photos chosen for the [IProduct] selected
     */
    private var quantity = 1

    /**
     * Finds the selected product's line item by product id and returns null if the order has none.
     */
    private fun getLineItem(): LineItem? {
        return orderItem.lineItems.firstOrNull { it.product.id == selectedProduct.id }
    }

    /**
     * Calculate the list of valid [IProduct]s based on [orderItem] and [enableArtPrints],
     * leaving out products that already have a [LineItem].
     *
     * @param products a list of [IProduct]s
     */
    private fun calculateValidProducts(products: List<IProduct>): List<IProduct> {
        // Designer-print items keep only the products ProductUtils allows for that photo and
        // art-print setting. Other photo items keep non-art-print products. Product order items
        // get an empty list.
        val designerPrintProducts: List<IProduct> = if (orderItem.isDesignerPrint) {
            ProductUtils.getDesignerPrintProducts(products, orderItem.photo as DesignerPrintsPhoto, enableArtPrints)
        } else if (!orderItem.isProductOrderItem) {
            ProductUtils.getNonArtPrintProducts(products)
        } else {
            listOf()
        }

        // Removal relies on IProduct equality, both here in contains and later in removeAll.
        val addedProducts = orderItem.lineItems
                .mapNotNull { lineItem -> if (products.contains(lineItem.product)) lineItem.product else null }

        return ArrayList(designerPrintProducts).apply { removeAll(addedProducts.toSet()) }
    }

    override fun subscribe(view: ProductCategorySelectionContract.View) {
        this.view = view
    }

    override fun unsubscribe() {
        this.view = null
    }

    override fun updateView() {
        val photo = orderItem.getPhoto(selectedProduct)

        val productImage = ProductUtils.getSuitableFrame(photo, selectedProduct)

        view?.apply {
            setUpProductSelector()
            if (orderItem.isDesignerPrint) {
                hideCroppingControls()
            } else {
                showCroppingControls()
            }

            // Designer prints can't be cropped
            val builder = ThumbnailViewSettings.Builder(orderItem, selectedProduct)
                    .enableCropping(!orderItem.isDesignerPrint, false)
            // With a frame, the frame image is drawn. Otherwise the size follows the photo's
            // orientation, and a positive wrap adds a canvas overlay instead of a shadow.
            if (productImage != null && productImage.productImageFrame != null) {
                builder.setFrameResource(productImage.url ?: "", productImage.productImageFrame!!)
            } else {
                builder.setViewSize(ImageSizeCalculator().isPortrait(photo))
                if ((selectedProduct.productMetaData?.wrap ?: 0) > 0) {
                    builder.enabledCanvasOverlay()
                } else {
                    builder.enableShadow()
                }
            }

            // An existing line item is being edited, so product and quantity can't change and only
            // the crop information is shown.
            if (lineItem != null) {
                hideProductSelector()
                hideQuantityControls()
                showCropInformation()
            } else {
                showProductSelector()
                showQuantityControls()
                showProductCategoryInformation(productCategory)
            }

            setUpThumbnailView(builder.build(), orderItem, selectedProduct)
        }
    }

    override fun addToCart() {
        // When editing, the existing line item keeps its quantity. Otherwise OrderHelper adds a
        // new item for the selected product, and it takes the chosen quantity.
        val targetLineItem = lineItem ?: OrderHelper.addNewLineItem(orderItem, selectedProduct)
        if (lineItem == null) {
            targetLineItem.quantity = quantity
        }

        view?.saveThumbnail(targetLineItem)
    }

    override fun setSelectedProduct(product: IProduct) {
        this.selectedProduct = product
    }

    override fun incrementQuantity() {
        quantity += 1
        view?.updateQuantityTextView(quantity)
    }

    /**
     * Quantity never goes below 1, but the view is still updated, so at 1 it shows 1 again.
     */
    override fun decrementQuantity() {
        if (quantity > 1) {
            quantity -= 1
        }

        view?.updateQuantityTextView(quantity)
    }

    override fun assignSvgToLineItem(
            lineItem: LineItem,
            matrix: FloatArray,
            drawableWidth: Int,
            drawableHeight: Int,
            viewWidth: Int,
            viewHeight: Int) {
        with(SvgGenerator()) {
            // The view box spans the whole view from the origin, so a 600x400 view gives (0, 0,
            // 600, 400). The matrix is stored on the line item next to the SVG.
            val viewBox = SvgGenerator.ViewBox(0, 0, viewWidth, viewHeight)
            val svg = generateSvgForImage(viewBox, matrix, drawableWidth, drawableHeight, null)
            lineItem.svg = svg
            lineItem.setMatrix(matrix)
        }
    }

    override fun generatePreviewPhoto(preview: File, previewWidth: Int, previewHeight: Int) {
        // The line item is looked up by the selected product, not taken from the lineItem field,
        // so an item just added by addToCart is found. If none matches, the photo is built but not
        // attached.
        val lineItem = getLineItem()
        val imageUri = Uri.fromFile(preview)

        val photo = Photo(preview.path, imageUri, imageUri, orderItem.originalPhoto.sourceTypeEnum)

        // Size comes from the line item's product image frame when one exists, otherwise from the
        // preview dimensions passed in.
        with (lineItem?.productImage?.productImageFrame) {
            photo.width = this?.width ?: previewWidth
            photo.height = this?.height ?: previewHeight
        }

        lineItem?.setCroppedPhotoThumbnail(photo)

        // The flag is true when a new item was added and false when an existing one was edited.
        view?.finishView(orderItem, selectedProduct, this.lineItem == null)
    }

    /**
     * Gets the wrap dimension of the [selectedProduct] scaled to the image view, based on the [orderItem] photo's orientation.
     * Portrait photos are scaled by the view width over the product's smaller pixel dimension,
     * landscape and square photos by the view height over the product's larger pixel dimension.
     *
     * @param imageViewHeight The height of the view containing the image.
     */
    override fun getWrap(imageViewWidth: Int, imageViewHeight: Int): Int {
        val photo = orderItem.getPhoto(selectedProduct)

        val maximumPixelMeasure: Int
        val pixelMeasure: Int

        // Portrait photos (neither landscape nor square) compare the view width with the product's
        // smaller side. Other photos compare the view height with its larger side. For a portrait
        // photo with view width 300, a 1000x1500 px product and wrap 50, the result is 300/1000*50
        // = 15.
        return if (!ImageSizeCalculator().isLandscapePhoto(photo) && !ImageSizeCalculator().isSquarePhoto(photo)) {
            pixelMeasure = imageViewWidth
            maximumPixelMeasure = Math.min(selectedProduct.getPixelWidth(true) ?: 0,
                    selectedProduct.getPixelHeight(true) ?: 0)
            (pixelMeasure / maximumPixelMeasure.toDouble() * (selectedProduct.productMetaData?.wrap ?: 0)).toInt()
        } else {
            pixelMeasure = imageViewHeight
            maximumPixelMeasure = Math.max(selectedProduct.getPixelWidth(true) ?: 0,
                    selectedProduct.getPixelHeight(true) ?: 0)
            (pixelMeasure / maximumPixelMeasure.toDouble() * (selectedProduct.productMetaData?.wrap ?: 0)).toInt()
        }
    }
}

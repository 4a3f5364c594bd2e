/*
 * Drives a screen for choosing a product, a design template and a quantity for one order item, and
 * pushes every state change to an attached view. The product list is worked out once, when the
 * object is built. It keeps the products of the given category that match the order item's print
 * type and are not already in its line items. A non-null lineItem puts the presenter in edit mode:
 * the product selector and quantity controls are hidden, and that line item is reused instead of a
 * new one being created. All view calls go through a nullable reference, so they do nothing before
 * subscribe or after unsubscribe. addToCart, generatePreviewPhoto and assignSvgToLineItem write
 * the chosen product, quantity, thumbnail, SVG, matrix and template onto a line item.
 */
package com.zenvatia.printicularandroid.screen.productdesignselection.presenter

import android.net.Uri
import com.galvaren.printicularsdk.model.jsonapi.ProductMetaData
import com.galvaren.printicularsdk.model.jsonapi.base.ICategory
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplatePage
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateVariant
import com.zenvatia.photokit.models.DesignerPrintsPhoto
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.choosesize.OrderHelper
import com.zenvatia.printicularandroid.screen.productdesignselection.ProductDesignSelectionContract
import com.zenvatia.printicularandroid.screen.productdesignselection.model.TemplateRepository
import com.zenvatia.printicularandroid.ui.cropingsupport.SvgGenerator
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ThumbnailViewSettings
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ViewSize
import com.zenvatia.printicularandroid.util.ImageSizeCalculator
import com.zenvatia.printicularandroid.util.ProductUtils
import java.io.File
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class Presenter(
    private val printServiceId: Int,
    private val orderItem: OrderItem,
    private val lineItem: LineItem?,
    private val productCategory: ICategory,
    private val repository: TemplateRepository,
    private val tracker: AnalyticsTracker,
    private val enableArtPrints: Boolean,
    baseProducts: List<IProduct>
) : ProductDesignSelectionContract.Presenter {
    /**
     * Filters by matching category id first, then removes products that do not fit the print type
     * or are already in line items.
     */
    private val products: List<IProduct> =
        baseProducts.filter {
            it.category?.id == productCategory.id
        }.run {
            calculateValidProducts(this)
        }

    /**
     * In edit mode this starts from the edited line item's product; otherwise it starts from the
     * first valid product.
     */
    private var selectedProduct: IProduct = lineItem?.product ?: products[0]

    /**
     * Stays null until a design is picked, unless the edited line item already carries a template.
     */
    private var selectedTemplate: ProductTemplate? = lineItem?.productTemplate

    private var view: ProductDesignSelectionContract.View? = null
    /**
     * Both the success and the error callback set this, so it means a load attempt finished,
     * whatever its outcome.
     */
    private var hasLoadedDesigns: Boolean = false
    /**
     * Only applied when addToCart creates a new line item; edit mode keeps the existing line
     * item's quantity.
     */
    private var quantity: Int = 1

    override fun subscribe(view: ProductDesignSelectionContract.View) {
        this.view = view
    }

    override fun unsubscribe() {
        this.view = null
    }

    override fun createViews() {
        // A missing category id becomes 0, which is not in the excluded set, so design controls
        // stay visible in that case.
        if (!shouldGetDesigns(productCategory.id?.toInt() ?: 0)) {
            view?.hideDesignTitle()
            view?.hideDesignRecyclerView()
            view?.hideRetryDesignView()
            view?.hideDesignRecyclerView()
        }

        if (orderItem.isDesignerPrint()) {
            view?.hideCroppingControls()
        } else {
            view?.showCroppingControls()
        }
        view?.setTitle(productCategory.displayName ?: "")
        view?.setProductAdapterTitle(productCategory.displayName ?: "")
        view?.setUpProductSelector()
        updateViews()
    }

    override fun updateViews() {
        val selectedTemplate = selectedTemplate
        val builder = ThumbnailViewSettings.Builder(orderItem, selectedProduct)
            .enableCropping(!orderItem.isDesignerPrint(), false)
            .enableShadow()

        // A chosen template sets the thumbnail's layout. Without one, the view size follows the
        // photo's portrait or landscape orientation.
        if (shouldGetDesigns(productCategory.id?.toInt() ?: 0)) {
            if (selectedTemplate != null) {
                builder.enableProductTemplate(selectedTemplate)
            } else {
                builder.setViewSize(ImageSizeCalculator().isPortrait(orderItem.getPhoto(selectedProduct)))
            }
            builder.enableShadow()
        } else {
            builder.setViewSize(ImageSizeCalculator().isPortrait(orderItem.getPhoto(selectedProduct)))
        }

        // Edit mode hides the product selector and quantity controls, because the product and
        // quantity of an existing line item are not changed here.
        if (lineItem != null) {
            view?.hideProductSelector()
            view?.hideQuantityControls()
        } else {
            view?.showProductSelector()
            view?.showQuantityControls()
        }

        view?.setUpThumbnailView(builder.build(), orderItem, selectedProduct)
        view?.setPagingListener()
    }

    override fun hasLoadedDesigns(): Boolean = hasLoadedDesigns

    override suspend fun getDesigns() {
        if (!shouldGetDesigns(productCategory.id?.toInt() ?: 0)) {
            view?.hideRetryDesignView()
            view?.hideNoDesignsView()
            view?.hideDesignRecyclerView()
            return
        }
        // The three design areas are hidden while loading, and the callbacks below show exactly
        // one of them.
        view?.hideRetryDesignView()
        view?.hideNoDesignsView()
        view?.hideDesignRecyclerView()
        // Callbacks are the template success handler, the error handler, and an empty third
        // handler.
        repository.getDesignTemplates(printServiceId, productCategory.id?.toInt() ?: 0, false, { templates ->
            hasLoadedDesigns = true
            // An empty result counts as a finished load and shows the no-designs view rather than
            // the retry view.
            if (templates.isEmpty()) {
                view?.showNoDesignsView()
                view?.hideRetryDesignView()
                view?.hideDesignRecyclerView()
            } else {
                view?.hideNoDesignsView()
                view?.hideRetryDesignView()
                view?.showDesignRecyclerView()
                view?.setUpDesignSelector(orderItem.getPhoto(selectedProduct), orderItem.isDesignerPrint(), templates, selectedProduct)
            }
        }, { error ->
            hasLoadedDesigns = true
            view?.showRetryDesignView()
            view?.hideDesignRecyclerView()
            view?.hideNoDesignsView()
            tracker.logError("failed_to_get_templates", null, null, null, error?.message)
        }, {})
    }

    override fun incrementQuantity() {
        ++quantity
        view?.updateQuantityTextView(quantity)
    }

    override fun decrementQuantity() {
        // Quantity never drops below 1: at 1 the value stays the same, but the text view is still
        // refreshed.
        if (quantity > 1) {
            --quantity
        }
        view?.updateQuantityTextView(quantity)
    }

    override fun addToCart() {
        // Either reuses the edited line item or creates one through OrderHelper. Only a newly
        // created item gets the current quantity and product assigned.
        val lineItem = lineItem ?: OrderHelper.addNewLineItem(orderItem, selectedProduct)
        if (this.lineItem == null) {
            lineItem.quantity = quantity
            lineItem.product = selectedProduct
        }
        view?.saveThumbnail(lineItem)
    }

    override fun getSelectedProduct(): IProduct = selectedProduct

    /**
     * The chosen template is kept when the product changes. The design list and thumbnail are
     * refreshed for the new product.
     */
    override fun setSelectedProduct(product: IProduct) {
        selectedProduct = product
        view?.updateDesignView(product)
        updateViews()
    }

    override fun getSelectedDesign(): ProductTemplate? = selectedTemplate

    /**
     * Only stores the template; no view is refreshed here.
     */
    override fun setSelectedDesign(productTemplate: ProductTemplate?) {
        selectedTemplate = productTemplate
    }

    override fun getProducts(): List<IProduct> = products

    override fun generatePreviewPhoto(file: File, bitmapWidth: Int, bitmapHeight: Int) {
        // The line item is found by matching product id, not by identity. If none matches, the
        // thumbnail is not stored, but finishView is still called.
        val lineItem = getLineItem()
        val viewSize = view?.getThumbnailViewSize()
        val fileUri = Uri.fromFile(file)
        val photo = Photo(file.path, fileUri, fileUri, orderItem.originalPhoto.sourceTypeEnum).apply {
            // Uses the view's measured drawable size when available and falls back to the bitmap
            // dimensions when there is no view or size.
            width = viewSize?.drawableWidth ?: bitmapWidth
            height = viewSize?.drawableHeight ?: bitmapHeight
        }
        lineItem?.croppedPhotoThumbnail = photo
        // The last argument is true when this screen created a new line item rather than editing
        // one.
        view?.finishView(orderItem, selectedProduct, this.lineItem == null)
    }

    override fun assignSvgToLineItem(lineItem: LineItem, matrix: FloatArray, drawableWidth: Int, drawableHeight: Int, viewWidth: Int, viewHeight: Int) {
        // Does nothing when the line item has no product. Inside the block, this refers to that
        // product.
        lineItem.product?.run {
            val variant = getVariantFromProductAndTemplate(selectedTemplate, this)
            val page = variant?.pages?.firstOrNull()
            val templates = page?.productTemplateTemplates

            val isVertical: Boolean
            val svg: String
            // Without a matching variant page, a plain image SVG is built on a view-sized viewBox,
            // and the orientation comes from the drawable's shape.
            if (page == null || templates == null) {
                isVertical = (drawableHeight > drawableWidth)
                val viewBox = SvgGenerator.ViewBox().apply {
                    minX = 0
                    minY = 0
                    width = viewWidth
                    height = viewHeight
                }
                svg = SvgGenerator().generateSvgForImage(viewBox, matrix, drawableWidth, drawableHeight, null)
            } else {
                // The scale is the smaller of the two region-to-view ratios, used for both axes.
                // For example, a 3000x2000 region over a 600x500 view gives min(5.0, 4.0) = 4.0.
                val pixelWidth = (page.productTemplateImageRegions.firstOrNull()?.width ?: 0).toDouble()
                val pixelHeight = (page.productTemplateImageRegions.firstOrNull()?.height ?: 0).toDouble()
                val rectWidth = min(pixelWidth / viewWidth, pixelHeight / viewHeight)
                val rectHeight = rectWidth
                // With a template, the orientation comes from the page dimensions; a missing
                // dimension counts as 0.
                isVertical = ((page.height ?: 0L) > (page.width ?: 0L))
                svg = SvgGenerator().addImageToTemplateCoverSvg(page, matrix, drawableWidth, drawableHeight, rectWidth, rectHeight)
            }
            // A PORTRAIT override forces vertical, no override keeps the computed value, and any
            // other override forces non-vertical. The override is read from selectedProduct.
            val shouldFlipPortrait = when (selectedProduct.productMetaData?.orientationOverride) {
                ProductMetaData.OrientationOverride.PORTRAIT -> true
                null -> isVertical
                else -> false
            }
            lineItem.setMatrix(matrix)
            lineItem.svg = svg
            lineItem.isVertical = shouldFlipPortrait
            lineItem.designerPrintTemplateId = selectedTemplate?.id
            lineItem.productTemplateVariantId = variant?.key
            lineItem.productTemplate = selectedTemplate
        }
    }

    /**
     * Works with orientation-free aspect ratios (long side over short side). Variants are sorted
     * by how close their first page's ratio is, and variants without pages sort last. The closest
     * one is accepted only if it is within 0.01. For example, a 3600x2400 product has ratio 1.5,
     * so a 3000x2000 page (1.5) matches and a 2000x2000 page (1.0) is rejected.
     */
    override fun getVariantFromProductAndTemplate(productTemplate: ProductTemplate?, product: IProduct?): ProductTemplateVariant? {
        val productPixelWidth = product?.getPixelWidth(false) ?: 0
        val productPixelHeight = product?.getPixelHeight(false) ?: 0
        val longestSide = max(productPixelWidth, productPixelHeight)
        val shortestSide = min(product?.getPixelWidth(false) ?: 0, product?.getPixelHeight(false) ?: 0)
        // A missing product or a zero pixel dimension gives no variant, which also avoids dividing
        // by zero below.
        if (longestSide == 0 || shortestSide == 0) {
            return null
        }
        val productRatio = longestSide.toDouble() / shortestSide

        val variant = productTemplate?.variants?.sortedBy {
            if (it.pages?.firstOrNull() == null) {
                Double.MAX_VALUE
            } else {
                abs(productRatio - getTemplateRatio(it.pages!!.first()))
            }
        }?.firstOrNull() ?: return null

        // Reached with no page only when no variant has pages, since those sort last.
        val page = variant.pages?.firstOrNull() ?: return null

        return if (abs(productRatio - getTemplateRatio(page)) < 0.01) {
            variant
        } else {
            null
        }
    }

    override fun isDesignerPrint(): Boolean = orderItem.isDesignerPrint()

    override fun getCategoryId(): Int = productCategory.id?.toInt() ?: 0

    private fun getLineItem(): LineItem? =
        orderItem.lineItems.firstOrNull {
            it.product.id == selectedProduct.id
        }

    /**
     * Returns the list of products that is valid for the selected item.
     */
    private fun calculateValidProducts(products: List<IProduct>): List<IProduct> {
        // Gets the current list of products that correspond to designer prints types
        val baseProductList = when {
            // A designer print narrows the list using its DesignerPrintsPhoto and the art-prints
            // flag. Product order items get no products, and anything else gets the non-art-print
            // products.
            orderItem.isDesignerPrint() -> {
                val designerPhoto = orderItem.photo as DesignerPrintsPhoto
                ProductUtils.getDesignerPrintProducts(products, designerPhoto, enableArtPrints)
            }
            orderItem.isProductOrderItem() -> {
                listOf()
            }
            else -> {
                ProductUtils.getNonArtPrintProducts(products)
            }
        }

        // Collects products that already have line items so that each product is offered at most
        // once per order item.
        val alreadyLinedItemList = mutableListOf<IProduct>()
        for (lineItem in orderItem.lineItems) {
            if (products.contains(lineItem.product)) {
                alreadyLinedItemList.add(lineItem.product)
            }
        }
        // Removal compares by equality against a set and returns a new mutable copy, leaving
        // baseProductList untouched.
        return ArrayList(baseProductList).apply { removeAll(alreadyLinedItemList.toSet()) }
    }

    /**
     * Height is always the longer side and width the shorter, so getTemplateRatio is at least 1
     * and can be compared with productRatio regardless of orientation.
     */
    private val ProductTemplatePage.templateHeight: Double
        get() = max(width, height).toDouble()

    private val ProductTemplatePage.templateWidth: Double
        get() = min(width, height).toDouble()

    private fun getTemplateRatio(page: ProductTemplatePage): Double {
        return page.templateHeight / page.templateWidth
    }

    // Categories that are shown without design templates
    private fun shouldGetDesigns(categoryId: Int): Boolean {
        // These category ids skip design templates entirely. Every other id, including 0, loads
        // them.
        return when (categoryId) {
            26, 43, 45, 42, 44 -> false
            else -> true
        }
    }
}

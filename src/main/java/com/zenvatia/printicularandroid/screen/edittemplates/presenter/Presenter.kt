/*
 * Drives a screen for editing a print product's design. It holds the chosen product, template,
 * quantity and one TemplatePageConfiguration per page, and rebuilds those pages whenever the
 * product or template changes. Each page's image and text region configurations are built from the
 * first page of the template variant, or as a single full-layout image region when there is no
 * template. Saving runs in a fixed order: addToCart fills the line item, the view calls
 * assignNewImageToLineItem once per page to attach images and build an SVG, and
 * registerSvgSavedToDisk records each saved SVG file. The view is attached by subscribe and
 * cleared by unsubscribe.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.presenter

import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.model.jsonapi.ProductMetaData
import com.galvaren.printicularsdk.model.jsonapi.V2Client
import com.galvaren.printicularsdk.model.jsonapi.V2ClientTemplateTextColor
import com.galvaren.printicularsdk.model.jsonapi.V2ClientTemplateTextFont
import com.galvaren.printicularsdk.model.jsonapi.base.ICategory
import com.galvaren.printicularsdk.model.jsonapi.base.IPrintService
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateImageRegion
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplatePage
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateRegion
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateTextRegion
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateVariant
import com.zenvatia.photokit.models.DesignerPrintsPhoto
import com.zenvatia.printicularandroid.model.ComponentImage
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.model.SvgFileHolder
import com.zenvatia.printicularandroid.model.TemplatePageConfiguration
import com.zenvatia.printicularandroid.model.getVariantFromProduct
import com.zenvatia.printicularandroid.screen.choosesize.OrderHelper
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract
import com.zenvatia.printicularandroid.screen.productdesignselection.model.TemplateRepository
import com.zenvatia.printicularandroid.ui.cropingsupport.SvgGenerator
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ImageRegionConfiguration
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ImageRegionSettings
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ProductTemplateRegionConfiguration
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.TextAlignment
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.TextRegionConfiguration
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.TextRegionSettings
import com.zenvatia.printicularandroid.util.ImageSizeCalculator
import com.zenvatia.printicularandroid.util.ProductUtils
import java.util.Locale
import java.util.UUID
import kotlin.math.max

/**
 * A null lineItem means a new item is being designed; a non-null one is edited in place, and its
 * product, template and pages are restored.
 */
class Presenter(override val sdk: PrinticularSDK, override val orderItem: OrderItem, override val lineItem: LineItem?,
                override val categoryId: String, override val printService: IPrintService, override val baseProductList: List<IProduct>, override val v2Client: V2Client,
                override var selectedRegion: ProductTemplateRegion? = null, private val availableTextColors: List<V2ClientTemplateTextColor>,
                private val availableTextFonts: List<V2ClientTemplateTextFont>, private val minimumTextSize: Int?,
                private val templateRepository: TemplateRepository, enableArtPrints: Boolean) : EditTemplatesContract.Presenter {
    /**
     * Every call goes through a safe call, so events that arrive while no view is attached are
     * dropped.
     */
    override var view: EditTemplatesContract.View? = null
    override var selectedProduct: IProduct
    private var selectedTemplate: ProductTemplate?
    private var quantity = lineItem?.quantity ?: 1
    /**
     * Property initializers run in declaration order, so this runs after view is set to null and
     * before init, which can then fall back on it.
     */
    private val products = calculateValidProducts(baseProductList, orderItem, enableArtPrints)

    init {
        // With no line item and no valid product, the first base product stands in until subscribe
        // closes the screen.
        selectedProduct = lineItem?.product ?: products.firstOrNull() ?: baseProductList[0]
        selectedTemplate = lineItem?.productTemplate
    }

    /**
     * Runs after init, so selectedTemplate and selectedProduct are already set;
     * pageProductTemplate has not been assigned yet, so only the first page is built here.
     */
    private var pageConfigurations: List<TemplatePageConfiguration>? = lineItem?.pageConfigurations
            ?: generateTemplatePageConfigurations(selectedTemplate, selectedProduct)

    private var inEditMode = false
    /**
     * Index into pageConfigurations of the current page; it is reset to 0 whenever the pages are
     * rebuilt.
     */
    private var selectedIndex = 0
    /**
     * Extra card pages (inside left, inside right, back) stored by getTemplatePages; null until
     * its success callback runs.
     */
    private var pageProductTemplate: List<ProductTemplate>? = null

    override fun subscribe(view: EditTemplatesContract.View) {
        this.view = view
        // Closes only when there is no existing item to edit and no product is left to choose.
        if (lineItem == null && products.isEmpty()) {
            view.finishActivity(false, false, null)
        }
    }

    override fun unsubscribe() {
        view = null
    }

    override fun updateViews(updateDisplayOnly: Boolean, regionConfiguration: ProductTemplateRegionConfiguration?) {

        // A change to one region only refreshes the thumbnail that contains it and skips the full
        // refresh below.
        if (regionConfiguration != null) {
            findAndUpdateCorrectPage(regionConfiguration)
            return
        }

        // With updateDisplayOnly set, quantity, bottom sheets and product name are left as they
        // are.
        if (!updateDisplayOnly) {
            updateAncillaryViews()
        }

        view?.updateThumbnailView(this.pageConfigurations?: listOf(), orderItem, selectedProduct)
        this.view?.hideProgress()
    }

    private fun updateAncillaryViews() {
        // The last product whose category id matches categoryId supplies the category; when none
        // matches, the display name passed on is empty.
        var category: ICategory? = null
        products.map {
            if (it.category?.id == categoryId) {
                category = it.category
            }
        }

        view?.setQuantity(quantity)
        view?.updateSelectProductBottomSheet(products, selectedProduct, category?.displayName ?: "")
        view?.updateSelectDesignBottomSheet(orderItem, selectedTemplate, selectedProduct, category?.displayName
                ?: "")
        handleDecrementButton()
        this.view?.updateProductName(this.selectedProduct)
    }

    override fun updateEditingMode(inEditMode: Boolean) {

        // Repeated calls with the same mode return early, so the thumbnails are not redrawn.
        if (this.inEditMode == inEditMode) {
            return
        }

        this.inEditMode = inEditMode

        if (!inEditMode) {
            // Leaving edit mode clears the highlighted region on every page.
            this.pageConfigurations?.forEach { it.selectedRegion = null }
        }

        view?.updateAllThumbnails(this.inEditMode)
    }

    private fun findAndUpdateCorrectPage(regionConfiguration: ProductTemplateRegionConfiguration) {

        // The first page holding an equal region configuration is refreshed, and the non-local
        // return stops the search there.
        this.pageConfigurations?.forEachIndexed { index, templatePageConfiguration ->
            templatePageConfiguration.regionConfigurations.forEach {
                if (it == regionConfiguration) {
                    view?.updateThumbnailIndex(index, inEditMode)
                    return
                }
            }
        }
    }

    override fun setSelectedIndex(index: Int) {

        // Clears the old page's selection before switching, and in edit mode redraws that page so
        // its highlight disappears.
        val configuration = this.pageConfigurations?.get(this.selectedIndex)
        configuration?.selectedRegion = null

        if (this.inEditMode) {
            view?.updateThumbnailIndex(this.selectedIndex, this.inEditMode)
        }

        this.selectedIndex = index

        // The index must lie within pageConfigurations; when there are no pages, selectedIndex is
        // still updated before returning.
        val pageConfiguration = this.pageConfigurations?.get(index) ?: return

        // A page with no text region hides all six text-editing sheets.
        val textConfiguration = pageConfiguration.regionConfigurations.firstOrNull { t -> t is TextRegionConfiguration }
        if (textConfiguration == null) {
            view?.hideAlignBottomSheet()
            view?.hideColorBottomSheet()
            view?.hideFontBottomSheet()
            view?.hideEditTextBottomSheet()
            view?.hideSizeBottomSheet()
            view?.hideTextEditingBottomSheet()
            return
        }

        // In edit mode the page's first text region is selected automatically and its controls are
        // shown.
        if (this.inEditMode) {
            pageConfiguration.selectedRegion = textConfiguration.productTemplateRegion
            view?.updateTextBottomSheets(textConfiguration as TextRegionConfiguration)
            view?.updateThumbnailIndex(index, this.inEditMode)
        }
    }

    override fun increaseQuantity() {
        quantity += 1
        // Writes through to an edited line item at once; a new item gets its quantity in
        // addToCart.
        lineItem?.quantity = quantity
        assignLineItemQuantity()
        handleDecrementButton()
        view?.setQuantity(quantity)
    }

    override fun decreaseQuantity() {
        // At 1 the value stays 1, but the item, button and view are still refreshed.
        if (quantity > 1) {
            quantity -= 1
        }

        assignLineItemQuantity()
        handleDecrementButton()
        view?.setQuantity(quantity)
    }

    override fun setSelectedProductItem(product: IProduct) {
        view?.showProgress()
        // Both variants are looked up before selectedProduct is replaced, so the old variant and
        // the new one can be compared.
        val selectedVariant = selectedTemplate?.getVariantFromProduct(selectedProduct)
        val productVariant = selectedTemplate?.getVariantFromProduct(product)

        val isProductFolded = selectedProduct.isProductFolded
        val nextProductIsProductFolder = product.isProductFolded

        selectedProduct = product
        // The template is dropped when it has no variant for the new product or the fold state
        // differs, for example switching from a folded card to a flat print; the pages are then
        // rebuilt as a plain image page.
        if (productVariant == null || nextProductIsProductFolder != isProductFolded) {
            selectedTemplate = null
            this.pageConfigurations = null
            pageConfigurations = generateTemplatePageConfigurations(null, selectedProduct)
        } else {
            // With the same template, a different variant forces a rebuild, while the same variant
            // keeps the existing pages and the user's edits.
            if (selectedVariant != productVariant) {
                this.pageConfigurations = null
                pageConfigurations = generateTemplatePageConfigurations(selectedTemplate, selectedProduct)
            }
        }

        selectedIndex = 0
        updateAncillaryViews()
        handleThumbnailDisplay()
    }

    override fun setSelectedTemplate(productTemplate: ProductTemplate?, forProduct: IProduct?) {

        // Ignored only when the call targets another product and the repository does not know the
        // template; either condition alone lets it through.
        if (forProduct != this.selectedProduct && !templateRepository.getTemplates().contains(productTemplate)) {
            return
        }

        view?.showProgress()
        // Rebuilding only on a real change keeps the user's edits when the same template is chosen
        // again.
        if (selectedTemplate == null || selectedTemplate != productTemplate) {
            selectedTemplate = productTemplate
            pageConfigurations = generateTemplatePageConfigurations(productTemplate, selectedProduct)
            selectedIndex = 0
        }
        updateViews(true, null)
        handleThumbnailDisplay()
    }

    /**
     * Searches every page in order and returns the first configuration whose region equals the
     * argument, or null when no page holds it.
     */
    override fun getRegionConfiguration(productTemplateRegion: ProductTemplateRegion): ProductTemplateRegionConfiguration? {

        this.pageConfigurations?.forEach { page ->
            page.regionConfigurations.forEach { regionConfiguration ->
                if (regionConfiguration.productTemplateRegion == productTemplateRegion) {
                    return regionConfiguration
                }
            }
        }

        return null
    }

    override fun onProductTemplateRegionSelected(productTemplateRegion: ProductTemplateRegion?) {
        this.selectedRegion = productTemplateRegion
        val pageConfiguration = this.pageConfigurations?.get(selectedIndex)
        pageConfiguration?.selectedRegion = productTemplateRegion

        // Deselecting on a page without a template opens the image editor for its only region; on
        // template pages nothing opens.
        if (productTemplateRegion == null) {
            if (selectedTemplate == null) {
                val imageRegionConfiguration = this.pageConfigurations?.get(selectedIndex)?.regionConfigurations?.firstOrNull()
                if (imageRegionConfiguration != null) {
                    view?.showEditImageBottomSheet(orderItem, selectedProduct, (imageRegionConfiguration as ImageRegionConfiguration))
                }
            }

            return
        }

        val regionConfiguration = getRegionConfiguration(productTemplateRegion)
        if (regionConfiguration != null) {

            if (productTemplateRegion is ProductTemplateImageRegion) {
                view?.showEditImageBottomSheet(orderItem, selectedProduct, regionConfiguration as ImageRegionConfiguration)

            } else if (productTemplateRegion is ProductTemplateTextRegion) {
                view?.showEditTextControlsBottomSheet(regionConfiguration as TextRegionConfiguration)
            }
        }
    }

    override fun addToCart() {
        // Reuses the edited item or asks OrderHelper for a new one, and returns silently when that
        // gives null.
        val lineItem = (lineItem ?: OrderHelper.addNewLineItem(orderItem, selectedProduct)) ?: return

        lineItem.quantity = quantity
        lineItem.product = selectedProduct
        lineItem.productTemplate = selectedTemplate

        val productTemplateVariant = selectedTemplate?.getVariantFromProduct(selectedProduct)

        lineItem.productTemplateVariantId = productTemplateVariant?.key
        lineItem.designerPrintTemplateId = selectedTemplate?.id
        lineItem.pageConfigurations = pageConfigurations
        // Emptied here; registerSvgSavedToDisk refills it as each page's SVG is saved.
        lineItem.svgFileLocations = ArrayList()

        // Pixel size of the product, or 0 when the product has none.
        val userWidth = selectedProduct.getPixelWidth(true) ?: 0
        val userHeight = selectedProduct.getPixelHeight(true) ?: 0

        // The view renders every page and then calls assignNewImageToLineItem once for each.
        view?.saveComponentImages(this.pageConfigurations ?: listOf(), userWidth, userHeight)
    }

    override fun assignNewImageToLineItem(componentImages: List<ComponentImage>, pageConfiguration: TemplatePageConfiguration) {
        // Without an edited item, falls back to the order's line item for the selected product,
        // which addToCart created.
        val lineItem = lineItem ?: orderItem.lineItems.firstOrNull { it.product == selectedProduct } ?: return

        val page = pageConfiguration.page
        val userWidth = selectedProduct.getPixelWidth(true) ?: 0
        val userHeight = selectedProduct.getPixelHeight(true) ?: 0

        // The pair is really layout width then height. For a 1200x1800 product, PORTRAIT gives
        // (1200, 1800) and LANDSCAPE gives (1800, 1200); without an override the page's aspect
        // decides, or else the photo's orientation.
        val (minSide, maxSide) = when (selectedProduct.productMetaData?.orientationOverride) {
            ProductMetaData.OrientationOverride.PORTRAIT -> userWidth.coerceAtMost(userHeight) to userWidth.coerceAtLeast(userHeight)
            ProductMetaData.OrientationOverride.LANDSCAPE -> userWidth.coerceAtLeast(userHeight) to userWidth.coerceAtMost(userHeight)
            else -> when {
                // Template pages are expected to carry both width and height.
                page != null -> if (page.width!! < page.height!!) userWidth.coerceAtMost(userHeight) to
                        userWidth.coerceAtLeast(userHeight) else
                    userWidth.coerceAtLeast(userHeight) to userWidth.coerceAtMost(userHeight)
                else -> {
                    val photo = orderItem.getPhoto(selectedProduct)
                    val isPortrait = ImageSizeCalculator().isPortrait(photo)
                    if (isPortrait) {
                        userWidth.coerceAtMost(userHeight) to userWidth.coerceAtLeast(userHeight)
                    } else {
                        userWidth.coerceAtLeast(userHeight) to userWidth.coerceAtMost(userHeight)
                    }
                }
            }
        }

        val userBucket = v2Client.uploadBucket

        // Each image gets its remote location from the client's upload bucket and the device id
        // before it is stored.
        componentImages.forEach { it.setRemoteFileLocation(userBucket, sdk.deviceId) }

        if (lineItem.componentImages == null) {
            lineItem.componentImages = listOf()
        }
        // Appends to the existing images, so the images from each page's call add up on the item.
        val componentImageList = ArrayList(lineItem.componentImages?: listOf())
        componentImageList.addAll(componentImages)
        lineItem.componentImages = componentImageList

        // An override wins; otherwise the item is vertical when the height exceeds the width, for
        // example (1200, 1800) gives true.
        lineItem.isVertical = when (selectedProduct.productMetaData?.orientationOverride) {
            ProductMetaData.OrientationOverride.PORTRAIT -> true
            ProductMetaData.OrientationOverride.LANDSCAPE -> false
            else -> maxSide > minSide
        }

        // Cleared so that the component images added above describe the item.
        lineItem.images = null

        val productTemplateVariant = selectedTemplate?.getVariantFromProduct(selectedProduct)
        lineItem.productTemplateVariantId = productTemplateVariant?.key

        // The SVG combines the page geometry, the layout size, the page's image and text regions,
        // and the card border when there is one.
        val svgString = SvgGenerator().generateSvg(
                selectedProduct,
                page,
                minSide,
                maxSide,
                pageConfiguration.regionConfigurations.filterIsInstance(ImageRegionConfiguration::class.java),
                pageConfiguration.regionConfigurations.filterIsInstance(TextRegionConfiguration::class.java),
                selectedProduct.productMetaData?.card?.border)

        // Stored again so that edits made after addToCart are kept on the item.
        lineItem.pageConfigurations = pageConfigurations
        view?.saveSvgToDisk(svgString, pageConfiguration)
    }

    override fun registerSvgSavedToDisk(svg: String, fileLocation: String, pageConfiguration: TemplatePageConfiguration) {
        val lineItem = lineItem ?: orderItem.lineItems.firstOrNull { it.product == selectedProduct } ?: return

        val svgComponentItem = SvgFileHolder(fileLocation)
        val userBucket = v2Client.uploadBucket
        svgComponentItem.setRemoteFileLocation(userBucket)
        // Sort order of the page within a card; pages without a template count as the front
        var priority = when (pageConfiguration.selectedTemplate?.templateType) {
            "card-inside-left" -> 4
            "card-inside-right" -> 3
            "card-front", null -> 5
            "card-back" -> 2
            else -> 1
        }
        svgComponentItem.sortOrder = priority

        // After adding, the list is rebuilt without null entries; filter returns an empty list
        // rather than null, so the block runs whenever the list exists.
        lineItem.addSvgFileLocation(svgComponentItem)
        val removeSvgItems = lineItem.svgFileLocations?.filter { it == null }
        removeSvgItems?.let {
            val svgFileLocations = ArrayList((lineItem.svgFileLocations
                    ?: listOf<SvgFileHolder>()))
            svgFileLocations.removeAll(it)
            lineItem.svgFileLocations = svgFileLocations
        }
    }

    override fun handleEditTemplateSelected() {
        // Does nothing when there are no pages.
        val pageConfiguration = this.pageConfigurations?.get(selectedIndex) ?: return

        // Text regions take priority; an image region is used only on pages with no text, and only
        // the first region of that kind is selected.
        val textRegionConfiguration = pageConfiguration.regionConfigurations.firstOrNull { it is TextRegionConfiguration }

        if (textRegionConfiguration != null) {
            selectedRegion = textRegionConfiguration.productTemplateRegion
            pageConfiguration.selectedRegion = selectedRegion

            view?.showEditTextControlsBottomSheet(textRegionConfiguration as TextRegionConfiguration)
        } else {
            val imageRegionConfiguration = pageConfiguration.regionConfigurations.firstOrNull { it is ImageRegionConfiguration }
            if (imageRegionConfiguration != null) {
                selectedRegion = imageRegionConfiguration.productTemplateRegion
                pageConfiguration.selectedRegion = selectedRegion
                view?.showEditImageBottomSheet(orderItem, selectedProduct, imageRegionConfiguration as ImageRegionConfiguration)
            }
        }
    }

    override fun getTemplatePages() {
        // Uses an empty id when the print service has none; failures are only printed, and the
        // completion callback does nothing.
        templateRepository.getTemplatePages(printService.id ?: "", { result ->
            val templates = mutableListOf<ProductTemplate>()
            // Keeps only the first template of each type and orders them left, right, back,
            // whatever the order of the result; the front page comes from the selected template
            // instead.
            val insideLeft = result.firstOrNull { it.templateType == "card-inside-left" }
            val insideRight = result.firstOrNull { it.templateType == "card-inside-right" }
            val backTemplate = result.firstOrNull { it.templateType == "card-back" }

            insideLeft?.let { templates.add(it) }
            insideRight?.let { templates.add(it) }
            backTemplate?.let { templates.add(it) }

            // Only stored; the current pages are not rebuilt, so the extra pages appear the next
            // time generateTemplatePageConfigurations runs.
            pageProductTemplate = templates

        }, { throwable ->
            throwable?.printStackTrace()
        }, {

        })
    }

    override fun clearSelectedRegions() {
        pageConfigurations?.forEach { configuration ->
            configuration.selectedRegion = null
        }
    }

    private fun assignLineItemQuantity() {
        lineItem?.quantity = quantity
    }

    private fun handleThumbnailDisplay() {
        // Page thumbnails appear only for products that need more than one image; an unknown count
        // counts as one.
        if ((selectedProduct.minimumImages ?: 0) > 1) {
            view?.showPageThumbnails(orderItem, selectedProduct, pageConfigurations ?: listOf())
        } else {
            view?.hidePageThumbnails()
        }
    }

    private fun handleDecrementButton() {
        if (quantity > 1) {
            view?.enableDecrementButton()
        } else {
            view?.disableDecrementButton()
        }
    }

    private fun calculateValidProducts(products: List<IProduct>, order: OrderItem, enableArtPrints: Boolean): List<IProduct> {
        // Products already used by the order's line items, used below to keep products from being
        // used twice.
        val lineItems = order.lineItems.map { it.product }
        // Designer print orders get designer print products for their photo, other non-product
        // orders get the non-art-print products, and product order items get none.
        val designerPrintsBaseProducts = if (order.isDesignerPrint) {
            val photo = order.photo as DesignerPrintsPhoto
            ProductUtils.getDesignerPrintProducts(products, photo, enableArtPrints)
        } else if (!order.isProductOrderItem) {
            ProductUtils.getNonArtPrintProducts(products)
        } else {
            listOf<IProduct>()
        }

        // categoryId is a string, so the product's category id is compared in its string form.
        val filteredByCurrentCategory = designerPrintsBaseProducts.filter { it.categoryId.toString() == categoryId }
        // A product already used by a line item is kept only when it is the product of the item
        // being edited. Example: with items A and B and A being edited, A and an unused C stay
        // while B is removed.
        val invalidProductsRemoved = filteredByCurrentCategory.filter {
            val productExistsInOtherLineItem = lineItems.firstOrNull { lineItem -> it.id == lineItem.id } != null

            if (productExistsInOtherLineItem) {
                it.id == this.lineItem?.product?.id
            } else {
                true
            }
        }

        // During construction view is still null, so this call has no effect there and subscribe
        // does the closing.
        if (invalidProductsRemoved.isEmpty()) {
            view?.finishActivity(false, false, null)
        }

        return invalidProductsRemoved
    }

    private fun generateTemplatePageConfigurations(selectedTemplate: ProductTemplate?,
                                                   selectedProduct: IProduct): List<TemplatePageConfiguration> {

        // Page one is the first page of the template's variant for this product; with no template
        // both are null.
        val pageOneTemplate = selectedTemplate?.getVariantFromProduct(selectedProduct)

        val pageOneTemplatePage = pageOneTemplate?.pages?.firstOrNull()
        val configurations = mutableListOf<TemplatePageConfiguration>()
        configurations.add(generateTemplatePageConfiguration(pageOneTemplate, selectedTemplate, pageOneTemplatePage, selectedProduct))

        // Extra card pages are added only for products that need more than one image, and only
        // once pageProductTemplate has been loaded.
        if ((selectedProduct.minimumImages ?: 1) > 1) {
            pageProductTemplate?.forEach {
                val iteratedVariant = it.getVariantFromProduct(selectedProduct)
                val page = iteratedVariant?.pages?.firstOrNull()
                configurations.add(generateTemplatePageConfiguration(iteratedVariant, it, page, selectedProduct))
            }
        }

        return configurations
    }

    private fun generateTemplatePageConfiguration(productTemplateVariant: ProductTemplateVariant?,
                                                  productTemplate: ProductTemplate?,
                                                  productTemplatePage: ProductTemplatePage?,
                                                  selectedProduct: IProduct): TemplatePageConfiguration {

        val productTemplateRegionConfigurations = mutableListOf<ProductTemplateRegionConfiguration>()
        // With no variant or page, the page gets a single image region covering the whole layout.
        if (productTemplateVariant == null || productTemplatePage == null) {
            productTemplateRegionConfigurations.add(generateImageRegionConfiguration(selectedProduct))
        } else {
            // Image regions are added before text regions, so image configurations come first in
            // the list.
            val regions = mutableListOf<ProductTemplateRegion>()
            regions.addAll(productTemplatePage.productTemplateImageRegions)
            regions.addAll(productTemplatePage.productTemplateTextRegions)


            regions.forEach {

                if (it is ProductTemplateTextRegion) {
                    val regionConfiguration = generateTextRegionConfiguration(it, productTemplateVariant)
                    productTemplateRegionConfigurations.add(regionConfiguration)
                }

                if (it is ProductTemplateImageRegion) {
                    val regionConfiguration = generateImageRegionConfiguration(it, productTemplateVariant)
                    productTemplateRegionConfigurations.add(regionConfiguration)
                }
            }
        }

        // Each build gets a new random id and carries over the currently selected region.
        return TemplatePageConfiguration(UUID.randomUUID().toString(), productTemplate, productTemplatePage, selectedRegion, productTemplateRegionConfigurations)
    }

    /**
     * The image is unskewed, with the perspective row 0, 0, 1, and the photo's scale applied on
     * both axes.
     */
    private fun generateImageRegionConfiguration(region: ProductTemplateImageRegion, productTemplateVariant: ProductTemplateVariant): ImageRegionConfiguration {
        val bitmap = orderItem.photo
        // The larger ratio makes the photo cover the region on both axes. Example: a 600x400
        // region and a 1200x1200 photo give max(0.5, 0.33) = 0.5.
        val widthAndHeightScale = max(region.width / bitmap.width, region.height / bitmap.height).toFloat()
        val xValue = 0f
        val yValue = 0f
        val scaledWidth = bitmap.width * widthAndHeightScale
        val scaledHeight = bitmap.height * widthAndHeightScale
        // Leftover space is zero or negative and shows how far the scaled image overflows; in the
        // example, 600x600 leaves 0 and -200.
        val xRemainderSum = region.width - scaledWidth
        val yRemainderSum = region.height - scaledHeight
        val perspective0 = 0f
        val perspective1 = 0f
        val perspective2 = 1f
        val imageRegionSettings = ImageRegionSettings(widthAndHeightScale, widthAndHeightScale, xValue, yValue, xRemainderSum.toFloat(), yRemainderSum.toFloat(), perspective0, perspective1, perspective2, bitmap)

        return ImageRegionConfiguration(productTemplateVariant, region, null,
                false, imageRegionSettings, widthAndHeightScale, widthAndHeightScale,
                null, null, null, null, null, null,
                null, null, null, null, null, bitmap)
    }

    private fun generateImageRegionConfiguration(product: IProduct): ImageRegionConfiguration {

        val photo = orderItem.getPhoto(product)

        val userWidth = selectedProduct.getPixelWidth(true) ?: 0
        val userHeight = selectedProduct.getPixelHeight(true) ?: 0

        // Orders the sides as in assignNewImageToLineItem, but without an override only the
        // photo's orientation decides, since there is no template page.
        val (minSide: Float, maxSide: Int) = when (selectedProduct.productMetaData?.orientationOverride) {
            ProductMetaData.OrientationOverride.PORTRAIT -> Pair(userWidth.coerceAtMost(userHeight).toFloat(),
                    userWidth.coerceAtLeast(userHeight))
            ProductMetaData.OrientationOverride.LANDSCAPE -> Pair(userWidth.coerceAtLeast(userHeight).toFloat(),
                    userWidth.coerceAtMost(userHeight))
            else -> {
                val sourceImage = orderItem.getPhoto(selectedProduct)
                val isPortrait = ImageSizeCalculator().isPortrait(sourceImage)
                if (isPortrait) {
                    Pair(userWidth.coerceAtMost(userHeight).toFloat(), userWidth.coerceAtLeast(userHeight))
                } else {
                    Pair(userWidth.coerceAtLeast(userHeight).toFloat(), userWidth.coerceAtMost(userHeight))
                }
            }
        }

        // Both sides are divided as doubles, so integer photo sizes are not truncated. For
        // example, a 3000x2000 photo on a 1200x1800 layout gives max(0.4, 0.9) = 0.9.
        val widthAndHeightScale: Float = max(minSide / photo.width.toDouble(), maxSide / photo.height.toDouble()).toFloat()
        val xValue = 0f
        val yValue = 0f

        val scaledWidth = photo.width * widthAndHeightScale
        val scaledHeight = photo.height * widthAndHeightScale
        // In the example above, 0.9 scales the photo to 2700x1800, leaving 1200 - 2700 = -1500
        // across and 0 down.
        val xRemainderSum: Float = minSide - scaledWidth
        val yRemainderSum: Float = maxSide - scaledHeight

        val perspective0 = 0f
        val perspective1 = 0f
        val perspective2 = 1f
        val imageRegionSettings =
                ImageRegionSettings(widthAndHeightScale, widthAndHeightScale, xValue, yValue, xRemainderSum, yRemainderSum,
                        perspective0, perspective1, perspective2, photo)

        // A region made up to cover the whole layout at the origin, standing for the page when
        // there is no template.
        val productTemplateRegion = ProductTemplateImageRegion()
        productTemplateRegion.width = minSide.toDouble()
        productTemplateRegion.height = maxSide.toDouble()
        productTemplateRegion.x = 0.0
        productTemplateRegion.y = 0.0

        return ImageRegionConfiguration(null, productTemplateRegion, null,
                false, imageRegionSettings, widthAndHeightScale, widthAndHeightScale,
                null, null, null, null, null, null,
                null, null, null, null, null, photo)
    }

    private fun generateTextRegionConfiguration(region: ProductTemplateTextRegion, productTemplateVariant: ProductTemplateVariant): TextRegionConfiguration {

        // Matches the region's color by hex; when the palette lacks it, a new color with that hex
        // and a default name is made.
        val selectedColor = availableTextColors.firstOrNull { it.hex == region.color } ?: V2ClientTemplateTextColor().apply {
            hex = region.color
            name = "Default Color"
        }
        // Matches the font by name, ignoring case; null when no available font matches.
        val selectedFont = availableTextFonts.firstOrNull { it.name.equals(region.font, true) }
        val selectedText = region.placeHolderText
        // Falls back to size 12 when the region gives no size.
        val size = region.size?.toInt() ?: 12
        // The alignment text is uppercased and looked up in TextAlignment; valueOf throws on a
        // name it doesn't know.
        val alignment = TextAlignment.valueOf(region.alignment.uppercase(Locale.ROOT))
        val textRegionSettings = TextRegionSettings(color = selectedColor,
                text = selectedText,
                textSize = size, font = selectedFont,
                alignment = alignment)

        val adjustedTextColors = mutableListOf<V2ClientTemplateTextColor>()
        adjustedTextColors.addAll(availableTextColors)
        // A region color missing from the palette is put first, so it is offered as an option.
        if (adjustedTextColors.none { it.hex == selectedColor.hex }) {
            adjustedTextColors.add(0, selectedColor)
        }

        return TextRegionConfiguration(productTemplateVariant, region, null, textRegionSettings,
                null, null, null, minimumTextSize, null, null, null,
                adjustedTextColors, availableTextFonts)
    }
}

/*
 * Builds the display state of one product thumbnail from a settings object, an order item and a
 * product, and pushes it to a passive view through ThumbnailViewContract. setUpView stores those
 * inputs and runs bindView, which sets size, click handling, cropping, resolution warning, shadow,
 * margins and selection. bindView then chooses how the photo is shown and which frame, template or
 * border layer is drawn. Photo placement may go through an area-of-interest detector whose
 * callback can auto-crop and write the resulting matrix, flags and svg back onto the order item's
 * line item. The view later calls back for canvas wrap, text, scale and region hit-testing, all of
 * which read the state stored by setUpView, so setUpView must come first.
 */
package com.zenvatia.printicularandroid.ui.thumbnailfragment.presenter

import android.graphics.Matrix
import com.galvaren.printicularsdk.model.jsonapi.ProductMetaData
import com.galvaren.printicularsdk.model.jsonapi.base.IBorder
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.base.IProductImage
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateImageRegion
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplatePage
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateRegion
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateVariant
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.model.getVariantFromProduct
import com.zenvatia.printicularandroid.screen.choosesize.AreaOfInterestDetector
import com.zenvatia.printicularandroid.ui.thumbnailfragment.ThumbnailViewContract
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ImageRegionConfiguration
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.OnClickActionType
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.TextRegionConfiguration
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ThumbnailViewSettings
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ViewSize
import com.zenvatia.printicularandroid.util.ImageSizeCalculator
import com.zenvatia.printicularandroid.util.ProductUtils

/**
 * resolutionCheckEnabled switches the low-resolution warning logic on or off as a whole.
 * autoCropEnabled must be true together with the per-thumbnail autoCroppingEnabled setting before
 * area-of-interest detection runs.
 */
class Presenter(private val resolutionCheckEnabled: Boolean,
                private val areaOfInterestDetector: AreaOfInterestDetector,
                private val autoCropEnabled: Boolean) : ThumbnailViewContract.Presenter {
    /**
     * These three lateinit fields are assigned only in setUpView; any presenter method that reads
     * them before that throws UninitializedPropertyAccessException.
     */
    private lateinit var thumbnailViewSettings: ThumbnailViewSettings
    private lateinit var orderItem: OrderItem
    private lateinit var product: IProduct
    /**
     * Optional explicit photo; when it is null, code falls back to the order item's photo for the
     * settings' product.
     */
    private var photo: Photo? = null
    /**
     * Every view call in this class is made with the ?. operator, so updates made while no view is
     * attached are dropped.
     */
    private var view: ThumbnailViewContract.View? = null

    override fun setUpView(view: ThumbnailViewContract.View,
                           settings: ThumbnailViewSettings,
                           orderItem: OrderItem,
                           product: IProduct,
                           photo: Photo?) {
        this.view = view
        this.thumbnailViewSettings = settings
        this.orderItem = orderItem
        this.product = product
        this.photo = photo

        // Binding runs only after all fields are assigned, because bindView and its helpers read
        // them.
        bindView()
    }

    override fun onClick() {
        // Does nothing when no click action is configured; the action receives the stored order
        // item and product, not the settings' product.
        thumbnailViewSettings.onClickAction?.invoke(orderItem, product)
    }

    override fun setUpOverlay() {
        handleCanvasOverlay()
    }

    override fun getWrap(): Int {
        val photoViewSize: ViewSize
        // Returns 0 when there is no photo or the view cannot report its size yet, so the overlay
        // then receives a wrap of 0.
        val photo: Photo = this.photo ?: orderItem.getPhoto(thumbnailViewSettings.product) ?: return 0
        photoViewSize = view?.getPhotoViewSize() ?: return 0

        val wrap: Double
        val imageSizeCalculator = ImageSizeCalculator()

        // Converts the product's wrap from product pixels into view pixels. Landscape or square
        // photos divide the view height by the product's longer side, and portrait ones divide the
        // view width by its shorter side. For a landscape photo in a 300-pixel-high view on a 3000
        // by 2000 product, the factor is 300 / 3000 = 0.1, so a wrap of 150 yields 15.
        if (imageSizeCalculator.isLandscapePhoto(photo) || imageSizeCalculator.isSquarePhoto(photo)) {
            wrap = photoViewSize.viewHeight.toDouble() / Math.max(product.getPixelWidth(true) ?: 0, product.getPixelHeight(true) ?: 0)
        } else {
            wrap = photoViewSize.viewWidth.toDouble() / Math.min(product.getPixelWidth(true) ?: 0, product.getPixelHeight(true) ?: 0)
        }

        // The fractional result is truncated toward zero by toInt.
        return (wrap * (product.productMetaData?.wrap ?: 0)).toInt()
    }

    override fun getVariantFromProductAndTemplate(productTemplate: ProductTemplate?, product: IProduct): ProductTemplateVariant? {
        // Without a template there is no variant to look up.
        return if (productTemplate != null) productTemplate.getVariantFromProduct(product) else null
    }

    private fun bindView() {
        // The explicit photo wins over the one stored on the order item.
        val photo = photo ?: orderItem.getPhoto(thumbnailViewSettings.product)

        // A variant resolved from the template for the current product takes precedence over a
        // variant fixed in the settings.
        var productTemplateVariant = getVariantFromProductAndTemplate(thumbnailViewSettings.productTemplate, product)
        if (productTemplateVariant == null) {
            productTemplateVariant = thumbnailViewSettings.productTemplateVariant
        }
        val productImageFrame = ProductUtils.getSuitableFrame(photo, product)
        // Only an image region configuration marked as edited counts; the is-check also lets
        // hasBeenEdited be read on the smart-cast element.
        val imageRegionConfiguration = thumbnailViewSettings.regionConfigurations?.firstOrNull { it is ImageRegionConfiguration && it.hasBeenEdited}

        // handle different states of initialization for thumbnail
        handleViewSize()
        handleOnClickHandlers()
        handleCropping()
        handleResolutionCheck(photo)
        handleShadow()
        handleMargins()
        handleRegionDetection()

        // handle different types of main image display
        handlePhotoDisplay(photo, imageRegionConfiguration as? ImageRegionConfiguration)

        // handle design / frame rendering
        if (productImageFrame != null) {
            // A frame image chosen by ProductUtils for this photo and product overrides any
            // template or border.
            handleFrameImage(productImageFrame)
        } else if (productTemplateVariant != null) {
            val selectedTemplateRegion = thumbnailViewSettings.selectedTemplateRegion
            // With an image region selected, the frame is drawn for that region; otherwise the
            // first page's artwork is drawn with the stored product's card border, if any.
            if (selectedTemplateRegion is ProductTemplateImageRegion) {
                handleFrameImage(productTemplateVariant, selectedTemplateRegion)
            } else {
                handleFrameImage(productTemplateVariant, product.productMetaData?.card?.border)
            }

            if (thumbnailViewSettings.showTemplateRegions) {
                // A variant with no pages skips both highlighting and clearing, and this return
                // leaves bindView, which has no further steps.
                val productTemplatePage = productTemplateVariant.pages.firstOrNull() ?: return
                // Text regions are added before image regions, so the view receives them in that
                // order.
                val regions = ArrayList<ProductTemplateRegion>()
                regions.addAll(productTemplatePage.productTemplateTextRegions)
                regions.addAll(productTemplatePage.productTemplateImageRegions)
                handleAreaHighlights(regions)
            } else {
                view?.clearSelectedRegion()
            }

        } else if (hasBorder()) {
            val border = product.productMetaData?.card?.border!!
            handleFrameImage(border)
        } else {
            // With no frame, template or border, the frame layer is hidden so an earlier frame
            // does not stay visible.
            view?.hideFrameImage()
        }
    }

    private fun handleViewSize() {
        // Shadows the product field with the settings' product, which every size call below uses.
        val product = thumbnailViewSettings.product
        // The page comes from the settings' variant first and only then from the variant resolved
        // out of the template, the reverse of the precedence used in bindView.
        val productTemplatePage = thumbnailViewSettings.productTemplateVariant?.pages?.firstOrNull() ?: getVariantFromProductAndTemplate(thumbnailViewSettings.productTemplate, product)?.pages?.firstOrNull()

        // A framed thumbnail is sized by its frame alone and skips every other sizing rule.
        if (isFramedImage()) {
            val productImageFrame = thumbnailViewSettings.productImageFrame ?: return
            view?.setPhotoViewSize(productImageFrame)

            return
        }

        // Kotlin binds && tighter than ||, so a border alone is enough to enter this branch even
        // without a template page.
        if (hasProductTemplateDesign() && productTemplatePage != null || hasBorder()) {
            val selectedTemplateRegion = thumbnailViewSettings.selectedTemplateRegion

            // Only in image-editing mode is the view sized to the selected image region, with
            // orientation from isPortrait. Otherwise it is sized to the whole product page with
            // the photo's own orientation, defaulting to landscape when that is unknown.
            if (selectedTemplateRegion is ProductTemplateImageRegion && thumbnailViewSettings.enableImageEditingMode) {
                view?.setPhotoViewSize(isPortrait(product, productTemplatePage), selectedTemplateRegion, product, thumbnailViewSettings.product.productMetaData?.card?.border)
            } else {
                view?.setPhotoViewSize(thumbnailViewSettings.product, thumbnailViewSettings.isPhotoPortrait ?: false, thumbnailViewSettings.product.productMetaData?.card?.border, productTemplatePage)
            }
        } else {
            // A metadata orientation override replaces the photo's orientation, and any override
            // other than PORTRAIT is treated as landscape.
            val orientationOverride = product.productMetaData?.orientationOverride
            if (orientationOverride != null) {
                view?.setPhotoViewSize(product, orientationOverride == ProductMetaData.OrientationOverride.PORTRAIT, thumbnailViewSettings.displayCanvasOverlay)
            } else {
                val isPhotoPortrait = thumbnailViewSettings.isPhotoPortrait
                view?.setPhotoViewSize(product, isPhotoPortrait ?: false, thumbnailViewSettings.displayCanvasOverlay)
            }
        }
    }

    private fun handleOnClickHandlers() {
        val shouldEnableOnClickListener: Boolean
        when (thumbnailViewSettings.onClickActionType) {
            // Each of the three crop action types shows the crop icon, PREVIEW shows the preview
            // icon, and any other type hides both and keeps clicks off.
            OnClickActionType.CROP, OnClickActionType.CARD_CROP, OnClickActionType.FRAME_CROP -> {
                shouldEnableOnClickListener = true
                view?.hidePreviewIcon()
                view?.showCropIcon()
            }
            OnClickActionType.PREVIEW -> {
                shouldEnableOnClickListener = true
                view?.hideCropIcon()
                view?.showPreviewIcon()
            }
            else -> {
                shouldEnableOnClickListener = false
                view?.hideCropIcon()
                view?.hidePreviewIcon()
            }
        }

        // Clicks are enabled only when an action exists and the type is clickable, so a configured
        // action with a non-clickable type stays disabled.
        if (thumbnailViewSettings.onClickAction != null && shouldEnableOnClickListener) {
            view?.enableOnClickListener()
        } else {
            view?.disableOnClickListener()
        }
    }

    private fun handleCropping() {
        if (thumbnailViewSettings.croppingEnabled) {
            // Only the white-space flag is passed; the other two arguments are left null.
            view?.enableCropping(thumbnailViewSettings.whiteSpaceEnabled, null, null)
        } else {
            view?.disableCropping()
        }
    }

    private fun handleResolutionCheck(photo: Photo) {
        // When the check is disabled, the warning is neither shown nor hidden, so whatever the
        // view last displayed stays.
        if (!resolutionCheckEnabled) {
            return
        }

        val imageSizeCalculator = ImageSizeCalculator()
        val isPhotoLargeEnough = imageSizeCalculator.isPhotoLargeEnoughForProduct(photo, product, null)
        if (isPhotoLargeEnough) {
            view?.hideWarning()
        } else {
            view?.showResolutionWarning()
        }
    }

    private fun handleShadow() {
        if (thumbnailViewSettings.enableShadow) {
            view?.showShadow()
        } else {
            view?.hideShadow()
        }
    }

    private fun handleMargins() {
        // Margins are only ever hidden here; when showMargins is true, the view's current margin
        // state is left as it is.
        if (!thumbnailViewSettings.showMargins) {
            view?.hideMargins()
        }
    }

    private fun handleRegionDetection() {
        // Likewise, the selection listener is only switched on here, never off.
        if (thumbnailViewSettings.enableSelectionListener) {
            view?.enableSelectionListener()
        }
    }

    /**
     * Display priority: an edited image region, then a ready cropped line item (not for designer
     * prints), then area-of-interest detection, whose stored auto-crop matrix is reused once it
     * has run. Everything else falls back to the plain photo.
     */
    private fun handlePhotoDisplay(photo: Photo, imageRegionConfiguration: ImageRegionConfiguration?) {
        // An edited region is shown with its stored positioning, ignoring line item and auto-crop
        // state.
        if (imageRegionConfiguration != null) {
            setDefaultImageDisplay(photo, imageRegionConfiguration)
        } else {
            val lineItem = orderItem.getLineItem(product)
            if (lineItem != null && lineItem.isCroppedPhotoReady && !orderItem.isDesignerPrint) {
                // With cropping enabled, the original photo is shown so it can be cropped again;
                // otherwise the ready cropped thumbnail is shown as a fixed image.
                if (thumbnailViewSettings.croppingEnabled) {
                    setDefaultImageDisplay(photo)
                } else {
                    val croppedPhoto = lineItem.croppedPhotoThumbnail
                    setDefaultImageDisplay(croppedPhoto, fixedImage = true)
                }
            } else if (lineItem?.isAreasOfInterestCroppedOut == null) {
                if (thumbnailViewSettings.autoCroppingEnabled && autoCropEnabled) {
                    handleAreaOfInterestDetection(photo)
                } else {
                    // Designer prints are shown as a fixed image when auto-cropping is off.
                    setDefaultImageDisplay(photo, fixedImage = orderItem.isDesignerPrint)
                }
            } else {
                // Here lineItem and its flag are both non-null, so the flag is read directly. A
                // cropped-out result shows the plain photo; otherwise the line item's thumbnail
                // matrix positions it.
                if (lineItem.isAreasOfInterestCroppedOut) {
                    setDefaultImageDisplay(photo)
                } else {
                    setDefaultImageDisplay(photo, lineItem.thumbnailMatrix)
                }
            }
        }
    }

    private fun handleAreaOfInterestDetection(photo: Photo) {
        // The detector gets three callbacks: the first receives the cropped-out result, the second
        // shows the plain photo, and the third does nothing.
        areaOfInterestDetector.detectIfAreasOfInterestAreCroppedOutForProduct(
                orderItem,
                thumbnailViewSettings.product,
                { isAreasOfInterestCroppedOut ->
                        if (isAreasOfInterestCroppedOut && autoCropEnabled) {
                            // autoCropEnabled is checked again inside the callback before a
                            // detected crop is applied.
                            autoCrop(photo)
                        } else {
                            // Clears any earlier auto-crop on the line item before showing the
                            // uncropped photo.
                            orderItem.getLineItem(product)?.setAreasOfInterestCroppedOut(false)
                            orderItem.getLineItem(product)?.setAutoCropThumbnailMatrix(null as Matrix?)
                            setDefaultImageDisplay(photo)
                        }
                },
                {
                    setDefaultImageDisplay(photo)
                },
                {}
        )
    }

    private fun handleCanvasOverlay() {
        // The metadata wrap is in product pixels; the overlay is drawn only when the settings ask
        // for it and that wrap is positive.
        val wrap = product.productMetaData?.wrap ?: 0
        if (thumbnailViewSettings.displayCanvasOverlay && wrap > 0) {
            // This inner value shadows the metadata wrap and has already been scaled to view
            // pixels by getWrap.
            val wrap = getWrap()
            view?.showCanvasOverlay(wrap)
        } else {
            view?.hideCanvasOverlay()
        }
    }


    private fun handleFrameImage(productImage: IProductImage) {
        view?.showFrameImage()

        val frameImageUrl = productImage.url
        // A missing URL is sent as an empty string.
        view?.setFrameImage(frameImageUrl ?: "", null)
    }

    private fun handleFrameImage(productTemplateVariant: ProductTemplateVariant, border: IBorder?) {
        // The artwork URL is the first page's raster image, then its template image, then an empty
        // string.
        val productTemplateImage = productTemplateVariant.pages.firstOrNull()?.rasterUrl ?: productTemplateVariant.pages.firstOrNull()?.productTemplateTemplates?.url ?: ""

        view?.showFrameImage()
        view?.setFrameImage(productTemplateImage, border)
    }

    private fun handleFrameImage(border: IBorder) {
        view?.showFrameImage()
        // Only the border is drawn; no image URL is passed.
        view?.setFrameImage(null, border)
    }

    private fun handleFrameImage(productTemplateVariant: ProductTemplateVariant, imageRegion: ProductTemplateImageRegion) {
        view?.showFrameImage()
        val productTemplateImage = productTemplateVariant.pages.firstOrNull()?.rasterUrl ?: productTemplateVariant.pages.firstOrNull()?.productTemplateTemplates?.url ?: ""

        // Unlike the border overload, this one sends the view the whole variant and the selected
        // region alongside the URL.
        view?.setFrameImage(productTemplateImage, productTemplateVariant, imageRegion)
    }

    private fun handleAreaHighlights(productTemplateRegions: List<ProductTemplateRegion>) {
        // The variant is resolved from the template only, so a variant given solely in the
        // settings gets no highlights.
        val customDesignConfiguration = thumbnailViewSettings.productTemplate ?: return
        val productTemplateVariant = customDesignConfiguration.getVariantFromProduct(product) ?: return
        for (region in productTemplateRegions) {
            // Each region is sent once, and the one equal to the current selection is flagged; the
            // stored product's card border is passed along.
            view?.highlightArea(region, region == thumbnailViewSettings.selectedTemplateRegion,
                    productTemplateVariant, product, product.productMetaData?.card?.border)
        }
    }

    override fun handleText() {
        // Same variant precedence as bindView: template lookup first, then the settings' variant.
        var productTemplateVariant = getVariantFromProductAndTemplate(thumbnailViewSettings.productTemplate, product)
        if (productTemplateVariant == null) {
            productTemplateVariant = thumbnailViewSettings.productTemplateVariant
        }
        handleText(productTemplateVariant)
    }

    /**
     * Reads and writes go straight to the settings object, so the selection persists there and is
     * what frame drawing and highlighting compare against.
     */
    override var selectedRegion: ProductTemplateRegion?
        get() = thumbnailViewSettings.selectedTemplateRegion
        set(region) {
            thumbnailViewSettings.selectedTemplateRegion = region
        }

    override fun detectRegion(x: Int, y: Int, viewWidth: Int, viewHeight: Int): ProductTemplateRegion? {
        val productTemplate = thumbnailViewSettings.productTemplate ?: return null
        // Without a template, a variant for this product or a first page, no hit-test is possible
        // and null is returned.
        val productTemplateVariant = productTemplate.getVariantFromProduct(product) ?: return null
        val productTemplatePage = productTemplateVariant.pages.firstOrNull() ?: return null
        val scale = getScale(productTemplateVariant)
        val regions = ArrayList<ProductTemplateRegion>()
        val textRegions = productTemplatePage.productTemplateTextRegions
        val imageRegions = productTemplatePage.productTemplateImageRegions
        if (textRegions != null && !textRegions.isEmpty()) {
            regions.addAll(textRegions)
        }
        if (imageRegions != null && !imageRegions.isEmpty()) {
            regions.addAll(imageRegions)
        }

        // The scale converts view pixels into template page units. With a 500 by 400 frame and a
        // 2000 by 1000 page, getScale returns 1 / min(0.25, 0.4) = 4, so a tap at (100, 50) tests
        // (400, 200).
        val translatedX = x * scale
        val translatedY = y * scale
        // Bounds are inclusive and text regions are tested before image regions. The first match
        // is both stored as the selection and returned; a miss leaves the selection unchanged.
        for (region in regions) {
            if (translatedX >= region.x && translatedX <= region.x + region.width) {
                if (translatedY >= region.y && translatedY <= region.y + region.height) {
                    selectedRegion = region
                    return region
                }
            }
        }
        return null
    }

    override fun getScale(variant: ProductTemplateVariant): Double {
        val photoViewSize = view?.getFrameSize()
        val singlePage = variant.pages.firstOrNull()
        // The smaller of the two fit factors is used, which matches a page scaled to fit inside
        // the frame; inverting it gives page units per view pixel.
        val scaleX = (photoViewSize?.viewWidth?.toDouble() ?: 0.0) / ((singlePage?.width?.toDouble() ?: 0.0))
        val scaleY = (photoViewSize?.viewHeight?.toDouble() ?: 0.0) / ((singlePage?.height?.toDouble() ?: 0.0))
        val smallest = Math.min(scaleX, scaleY)
        return 1 / smallest
    }

    override fun getScale(variant: ProductTemplateVariant, productTemplateImageRegion: ProductTemplateImageRegion): Double {
        val photoViewSize = view?.getFrameSize()
        // Same rule as the page overload, measured against the image region's size instead of the
        // page.
        val scaleX = (photoViewSize?.viewWidth?.toDouble() ?: 0.0) / (productTemplateImageRegion.width)
        val scaleY = (photoViewSize?.viewHeight?.toDouble() ?: 0.0) / (productTemplateImageRegion.height)
        val smallest = Math.min(scaleX, scaleY)
        return 1 / smallest
    }

    private fun handleText(productTemplateVariant: ProductTemplateVariant?) {
        // The first text region of the first page decides whether the text layer is visible at
        // all.
        val productTemplate = productTemplateVariant?.pages?.firstOrNull()?.productTemplateTextRegions?.firstOrNull()
        if (productTemplate == null) {
            view?.hideText()
            return
        } else {
            view?.showText()
        }

        // Only a text configuration tied to the same variant key is applied; without one, the text
        // layer stays shown but no settings are pushed.
        val regionConfiguration = thumbnailViewSettings.regionConfigurations?.firstOrNull { it.templateVariant?.key == productTemplateVariant?.key
                && it is TextRegionConfiguration} as? TextRegionConfiguration ?: return

        view?.setText(regionConfiguration.currentSettings, productTemplateVariant)
    }

    private fun autoCrop(photo: Photo) {
        // The crop is computed for the settings' product; on failure, the photo is shown without a
        // matrix.
        val result = areaOfInterestDetector.autoCropAreaOfInterest(orderItem, thumbnailViewSettings.product)

        var matrix: FloatArray? = null

        if (result.success) {
            val scaleRatio = AreaOfInterestDetector.getScaleRatio(orderItem, product).toFloat()
            val reverseScaleRatio = 1 / scaleRatio
            matrix = FloatArray(9)
            matrix[Matrix.MTRANS_X] *= reverseScaleRatio
            matrix[Matrix.MTRANS_Y] *= reverseScaleRatio
            // Without a view size, the method returns before showing anything or touching the line
            // item.
            val photoViewSize = view?.getPhotoViewSize() ?: return
            val fit = AreaOfInterestDetector.generateMatrixForViewSize(
                    result.matrix!!,
                    orderItem,
                    product,
                    photoViewSize.viewWidth,
                    photoViewSize.viewHeight
            )

            // getValues overwrites all nine entries with the fitted matrix, in the layout indexed
            // by the Matrix.M* constants.
            fit.getValues(matrix)

            // The fitted matrix, a false cropped-out flag, the detector's svg and the photo
            // orientation are written to the line item for this product, if one exists.
            orderItem.getLineItem(product)?.setAutoCropThumbnailMatrix(matrix)
            orderItem.getLineItem(product)?.setAreasOfInterestCroppedOut(false)
            orderItem.getLineItem(product)?.setSvg(result.svg)
            orderItem.getLineItem(product)?.setVertical(ImageSizeCalculator().isPortrait(photo))
        }

        setDefaultImageDisplay(photo, matrix)
    }

    private fun setDefaultImageDisplay(photo: Photo, matrix: FloatArray? = null, fixedImage: Boolean = false, scalable: Boolean = true) {
        // The last two arguments are 0 and the product's shorter pixel side, which is 0 when
        // either dimension is unknown.
        view?.setMainImage(photo.width, photo.height, photo.uri.toString(), matrix, fixedImage, 0, Math.min(product.getPixelWidth(false) ?: 0, product.getPixelHeight(false) ?: 0))
    }

    private fun setDefaultImageDisplay(photo: Photo, imagePositioningConfiguration: ImageRegionConfiguration) {
        // Positioning comes entirely from the region configuration; no matrix or fixed flag is
        // passed.
        view?.setMainImage(photo.width, photo.height, photo.uri.toString(), imagePositioningConfiguration)
    }

    private fun OrderItem.getLineItem(product: IProduct): LineItem? {
        // Matches by product equality and returns the first hit, or null when the order has no
        // line item for the product.
        return this.lineItems.firstOrNull { it.product == product }
    }

    private fun isFramedImage(): Boolean {
        // Needs both a non-blank frame resource and a frame object.
        return !thumbnailViewSettings.frameResource.isNullOrBlank() && thumbnailViewSettings.productImageFrame != null
    }

    private fun hasProductTemplateDesign(): Boolean {
        return thumbnailViewSettings.productTemplate != null || thumbnailViewSettings.productTemplateVariant != null
    }

    private fun hasBorder(): Boolean {
        return thumbnailViewSettings.product.productMetaData?.card?.border != null
    }

    private fun isPortrait(selectedProduct: IProduct, page: ProductTemplatePage?): Boolean {
        // An explicit orientation override wins. Otherwise a page taller than it is wide counts as
        // portrait, so a square page counts as landscape, and with no page the photo decides.
        when (selectedProduct.productMetaData?.orientationOverride) {
            ProductMetaData.OrientationOverride.PORTRAIT -> return true
            ProductMetaData.OrientationOverride.LANDSCAPE -> return false
            else -> {}
        }

        if (page != null) {
            return page.width < page.height
        }

        val photo = photo ?: orderItem.getPhoto(selectedProduct)
        return ImageSizeCalculator().isPortrait(photo)
    }
}

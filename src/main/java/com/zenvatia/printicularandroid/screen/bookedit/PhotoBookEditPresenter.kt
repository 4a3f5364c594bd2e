/*
 * Keeps one page layout per photo of a photo book line item and turns the user's adjustment of a
 * page into an SVG attached to that item. On construction and on each product change it discards
 * the item's images and SVG holders. It then builds one page configuration per photo, each with a
 * single image region sized to the product and scaled so the photo covers it. A page click opens
 * the region editor for that photo, assignSvgToLineItem renders the edited transform to SVG for
 * the view to save, and registerSvgSavedToDisk swaps the saved file in for the photo's old one.
 * addToCart writes sort orders and the product back before leaving the screen.
 */
package com.zenvatia.printicularandroid.screen.bookedit

import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.model.jsonapi.ProductMetaData
import com.galvaren.printicularsdk.model.jsonapi.V2Client
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateImageRegion
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.model.ComponentImage
import com.zenvatia.printicularandroid.model.ComponentImageType
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.model.SvgFileHolder
import com.zenvatia.printicularandroid.model.TemplatePageConfiguration
import com.zenvatia.printicularandroid.ui.cropingsupport.SvgGenerator
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ImageRegionConfiguration
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ImageRegionSettings
import com.zenvatia.printicularandroid.util.ImageSizeCalculator

import java.util.UUID
import kotlin.math.max
import kotlin.math.min

class PhotoBookEditPresenter(
    override val sdk: PrinticularSDK,
    override val v2Client: V2Client,
    override val orderItem: OrderItem,
    override val lineItem: LineItem?,
    override var selectedProduct: IProduct
) : PhotoBookEditContract.Presenter {

    /**
     * Set by subscribe and cleared by unsubscribe; every view call goes through ?., so calls made
     * while no view is attached are dropped.
     */
    override var view: PhotoBookEditContract.View? = null
    /**
     * Holds one entry per photo in lineItem.photos, in the same order, so a zero-based page index
     * is also a photo index.
     */
    private var pageConfigurations: List<TemplatePageConfiguration>

    private var inEditMode = false
    /**
     * Zero-based index of the last clicked page; the view numbers pages from 1, so page 3 is
     * stored as 2.
     */
    private var selectedIndex = 0

    init {
        // Runs before any view is attached and, as a side effect, clears the line item's images
        // and SVG holders.
        pageConfigurations = generateTemplatePageConfigurations()
    }

    override fun subscribe(view: PhotoBookEditContract.View) {
        this.view = view
    }

    override fun unsubscribe() {
        this.view = null
    }

    override fun initViews() {
        lineItem?.let {
            view?.initRecyclerView(orderItem, it, selectedProduct)
        }
    }

    override fun changeProduct(product: IProduct) {
        // The new product is stored even without a line item, but pages are only rebuilt when one
        // exists; rebuilding clears every SVG adjustment made so far.
        selectedProduct = product
        lineItem?.let {
            pageConfigurations = generateTemplatePageConfigurations()
            view?.updateRecyclerView(orderItem, it, selectedProduct)
        }
    }

    override fun addToCart() {
        lineItem?.let {
            // The chosen product reaches the line item only here; changeProduct changes only the
            // presenter's copy.
            it.product = selectedProduct
            updateSortOrder()
            view?.goToPlaceOrderScreen()
        }
    }

    /**
     * Gives each photo a descending sortOrder of photos.size - index, so with 3 photos the first
     * gets 3 and the last 1. An image matched directly by checksum gets it. Otherwise the photo's
     * SVG holder, matched by file location, gets it, and the image is then looked up by the
     * holder's checksum.
     */
    private fun updateSortOrder() {
        lineItem?.let { item ->
            item.photos?.forEachIndexed { index, photo ->
                var image = item.images.firstOrNull { image -> photo.getChecksum().equals(image.checksum, ignoreCase = true) }

                if (image == null) { // if svg is created
                    val svgHolder = item.svgFileLocations?.firstOrNull { svgHolder -> photo.getFileLocation() == svgHolder.getPhoto()?.getFileLocation() }
                    svgHolder?.let {
                        svgHolder.sortOrder = item.photos.size - index
                        image = item.images.firstOrNull {
                            image -> svgHolder.getChecksum().equals(image.checksum, ignoreCase = true)
                        }
                    }
                }
                image?.sortOrder = item.photos.size - index
            }
        }
    }

    override fun assignSvgToLineItem(imageRegionConfiguration: ImageRegionConfiguration) {
        if (lineItem == null || imageRegionConfiguration.photo == null) {
            return
        }

        val containerHeight = imageRegionConfiguration.imageHeight
        val containerWidth = imageRegionConfiguration.imageWidth
        val viewHeight = imageRegionConfiguration.viewHeight
        val viewWidth = imageRegionConfiguration.viewWidth
        val selectedPhoto = imageRegionConfiguration.photo

        // If any dimension or the photo is missing, nothing is generated or saved.
        if (viewWidth != null && viewHeight != null && containerWidth != null && containerHeight != null
            && selectedPhoto != null) {

            // True when the container is taller than it is wide; it is used only as the fallback
            // for lineItem.isVertical.
            val isLandScape = containerHeight > containerWidth

            // Packs the transform row-major into a 3x3 matrix: row 0 holds scaleX, skewX and
            // translationX, row 1 holds skewY, scaleY and translationY, and row 2 holds the
            // perspective terms.
            val matrix = FloatArray(9)
            matrix[0] = imageRegionConfiguration.scaleX
            matrix[4] = imageRegionConfiguration.scaleY
            matrix[1] = imageRegionConfiguration.skewX
            matrix[3] = imageRegionConfiguration.skewY
            matrix[2] = imageRegionConfiguration.translationX
            matrix[5] = imageRegionConfiguration.translationY
            matrix[6] = imageRegionConfiguration.perspective0
            matrix[7] = imageRegionConfiguration.perspective1
            matrix[8] = imageRegionConfiguration.perspective2

            // The viewBox spans the on-screen view from the origin, with sizes truncated to whole
            // numbers, for example 1079.6 becomes 1079.
            val viewBox = SvgGenerator.ViewBox()
            viewBox.minX = 0
            viewBox.minY = 0
            viewBox.width = viewWidth.toInt()
            viewBox.height = viewHeight.toInt()

            val componentImage = ComponentImage(
                selectedPhoto.getFileLocation(),
                null,
                ComponentImageType.IMAGE_REGION,
                false,
                null)

            // The remote location, built from the upload bucket and device id, is passed into the
            // SVG, so it must be set before generateSvgForImage runs.
            componentImage.setRemoteFileLocation(v2Client.uploadBucket, sdk.deviceId)

            val svgDataString = SvgGenerator().generateSvgForImage(
                viewBox,
                matrix,
                containerWidth.toInt(),
                containerHeight.toInt(),
                componentImage.getRemoteFileLocation()
            )

            // any orientation override decides the page orientation, otherwise the image shape does
            lineItem.isVertical = selectedProduct.productMetaData?.run {
                // A null productMetaData or a null override both fall back to isLandScape; a
                // LANDSCAPE override gives false.
                when (val orientation = orientationOverride) {
                    null -> isLandScape
                    else -> orientation == ProductMetaData.OrientationOverride.PORTRAIT
                }
            } ?: isLandScape

            // This is the index that registerSvgSavedToDisk later uses for photos[index] and for
            // the sort order.
            val index = lineItem.photos.indexOf(selectedPhoto)

            view?.saveSvgToDisk(svgDataString, index)
        }
    }

    override fun updateViews() {
        // Converts the zero-based selectedIndex to the 1-based page number the view shows.
        view?.updatePage(selectedIndex + 1)
    }

    override fun updateEditingMode(enabled: Boolean) {
        if (inEditMode == enabled) return
        inEditMode = enabled
    }

    override fun clearSelectedRegions() {
        // These are the same objects stored on lineItem.pageConfigurations, so the selection is
        // cleared there too.
        pageConfigurations.forEach {
            it.selectedRegion = null
        }
    }

    override fun onPageClicked(pageNumber: Int) {
        // Pages are 1-based, and 0 or negative numbers are ignored. selectedIndex is updated
        // before the region check, so a page without a region still becomes the selected page.
        if (pageNumber > 0) {
            selectedIndex = pageNumber - 1
            val regionConfiguration = pageConfigurations[selectedIndex].regionConfigurations.firstOrNull() ?: return

            lineItem?.let { _lineItem ->
                val selectedPhoto = _lineItem.photos[selectedIndex]
                view?.showEditImageBottomSheet(orderItem, selectedProduct, selectedPhoto, regionConfiguration as ImageRegionConfiguration)
            }
        }
    }

    /**
     * Builds a holder for the saved file, tied to photos[index] and given the same descending sort
     * order as updateSortOrder. It then removes any earlier holder for that photo, matched by file
     * location, along with the image whose checksum matches that holder. A re-edit therefore
     * replaces the previous SVG instead of adding a second one.
     */
    override fun registerSvgSavedToDisk(svg: String, fileLocation: String, index: Int) {
        lineItem?.let {
            val svgHolder = SvgFileHolder(fileLocation)
            svgHolder.setRemoteFileLocation(v2Client.uploadBucket)
            svgHolder.sortOrder = it.photos.size - index
            svgHolder.setPhoto(it.photos[index])

            // remove svg adjustment data for this element
            it.svgFileLocations?.firstOrNull { svgFileHolder -> svgFileHolder.getPhoto()?.getFileLocation() == svgHolder.getPhoto()?.getFileLocation() }
                ?.let { svgHolder -> // this is previous
                    it.removeSvgFileLocation(svgHolder)

                    it.images.firstOrNull { image ->
                        image.checksum.equals(svgHolder.getChecksum(), ignoreCase = true)
                    }?.let {
                        image -> it.images.remove(image)
                    }
                }

            // Added only after the removal, so the lookup above cannot match the new holder
            // itself.
            it.addSvgFileLocation(svgHolder)

            // remove possible nulls
            it.svgFileLocations?.filter { item -> item == null }?.let {
                    items -> it.svgFileLocations = it.svgFileLocations.toMutableList().apply {
                removeAll(items)
            }
            }
        }
    }

    /**
     * Clears the line item's images and SVG holders, then builds one page per photo, each with a
     * random id and a single region, and also stores the list on the line item. With no line item
     * it returns an empty list.
     */
    private fun generateTemplatePageConfigurations(): List<TemplatePageConfiguration> {
        lineItem?.apply {
            images?.clear()
            svgFileLocations?.clear()
        }

        val result = arrayListOf<TemplatePageConfiguration>()
        lineItem?.photos?.forEach {
            result.add(
                TemplatePageConfiguration(
                    UUID.randomUUID().toString(),
                    null,
                    null,
                    null,
                    arrayListOf<ImageRegionConfiguration>().apply {
                        add(generateImageRegionConfiguration(it))
                    },
                    it
                )
            )
        }

        lineItem?.pageConfigurations = result
        return result
    }

    private fun generateImageRegionConfiguration(photo: Photo): ImageRegionConfiguration {
        // A product without pixel sizes gives 0, which makes the region 0x0 and, for a photo of
        // nonzero size, the scale 0.
        var width = selectedProduct.getPixelWidth(true) ?: 0
        var height = selectedProduct.getPixelHeight(true) ?: 0

        val pixelWidth: Float
        val pixelHeight: Int

        // An orientation override fixes the region's shape; without one, the photo's shape
        // decides. For example, a 1200x1800 product becomes 1200 wide and 1800 high for PORTRAIT,
        // and 1800 wide and 1200 high for LANDSCAPE.
        val orientationOverride = selectedProduct.productMetaData?.orientationOverride
        if (orientationOverride == ProductMetaData.OrientationOverride.PORTRAIT) {
            pixelWidth = min(width, height).toFloat()
            pixelHeight = max(width, height)
        } else if (orientationOverride == ProductMetaData.OrientationOverride.LANDSCAPE) {
            pixelWidth = max(width, height).toFloat()
            pixelHeight = min(width, height)
        } else {
            val isPortrait = ImageSizeCalculator().isPortrait(photo)
            if (isPortrait) {
                pixelWidth = min(width, height).toFloat()
                pixelHeight = max(width, height)
            } else {
                pixelWidth = max(width, height).toFloat()
                pixelHeight = min(width, height)
            }
        }

        // Scale is the larger of the two region-to-photo ratios. For example, a 4000x2000 photo
        // in an 1800x1200 region gives max(0.45, 0.6) = 0.6.
        val scale = max(pixelWidth / photo.width.toDouble(), pixelHeight / photo.height.toDouble())

        // The region sits at the template origin with the chosen pixel size.
        val templateImageRegion = ProductTemplateImageRegion()

        templateImageRegion.width = pixelWidth.toDouble()
        templateImageRegion.height = pixelHeight.toDouble()
        templateImageRegion.x = 0.0
        templateImageRegion.y = 0.0

        val scaleX = scale.toFloat()
        val scaleY = scale.toFloat()
        val skewX = 0f
        val skewY = 0f
        // Translation puts the scaled photo's right and bottom edges on the region's. For a
        // 4000x2000 photo at scale 0.6 in an 1800x1200 region, translationX is 1800 - 2400 =
        // -600 and translationY is 1200 - 1200 = 0.
        val translationX = pixelWidth - photo.width * scale.toFloat()
        val translationY = pixelHeight - photo.height * scale.toFloat()
        // Zero perspective terms with a final 1 keep the transform affine.
        val perspective0 = 0f
        val perspective1 = 0f
        val perspective2 = 1f

        val regionSettings = ImageRegionSettings(
            scaleX,
            scaleY,
            skewX,
            skewY,
            translationX,
            translationY,
            perspective0,
            perspective1,
            perspective2,
            photo
        )

        return ImageRegionConfiguration(
            null,
            templateImageRegion,
            null,
            false,
            regionSettings,
            scale.toFloat(),
            scale.toFloat(),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            photo
        )
    }
}

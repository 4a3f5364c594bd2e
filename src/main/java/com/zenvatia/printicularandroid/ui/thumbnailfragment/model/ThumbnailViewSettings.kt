package com.zenvatia.printicularandroid.ui.thumbnailfragment.model

import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.base.IProductImageFrame
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateRegion
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateVariant
import com.zenvatia.printicularandroid.model.OrderItem

/**
 * Instances come only from Builder. selectedTemplateRegion is the one var, so it can still change
 * after build.
 */
class ThumbnailViewSettings private constructor(
    val orderItem: OrderItem,
    val product: IProduct,
    val frameResource: String? = null,
    val enableImageEditingMode: Boolean = false,
    val productImageFrame: IProductImageFrame? = null,
    val productTemplate: ProductTemplate? = null,
    val productTemplateVariant: ProductTemplateVariant? = null,
    val onClickAction: ((OrderItem, IProduct) -> Unit)? = null,
    val onClickActionType: OnClickActionType? = null,
    val isPhotoPortrait: Boolean? = null,
    val croppingEnabled: Boolean = false,
    val autoCroppingEnabled: Boolean = false,
    val whiteSpaceEnabled: Boolean = false,
    val displayCanvasOverlay: Boolean = false,
    val enableWarningDisplay: Boolean = false,
    val enableShadow: Boolean = false,
    val showMargins: Boolean = true,
    val enableSelectionListener: Boolean = false,
    val showTemplateRegions: Boolean = false,
    var selectedTemplateRegion: ProductTemplateRegion? = null,
    val regionConfigurations: List<ProductTemplateRegionConfiguration>? = null
) {

    /**
     * Set the values of this builder to construct your [ThumbnailViewSettings].
     *
     * @property orderItem the order item that will use the settings from this builder. Required.
     * @property product the product of the orderItem that will use that settings from this builder. Required.
     */
    class Builder(private val orderItem: OrderItem, private val product: IProduct) {
        private var frameResource: String? = null
        private var enableImageEditingMode: Boolean = false
        private var productImageFrame: IProductImageFrame? = null
        private var productTemplate: ProductTemplate? = null
        /**
         * Both enableProductTemplate overloads and setViewSize overwrite this, and the last call
         * wins. Calling setViewSize afterwards without a list resets it to null.
         */
        private var productTemplateRegionConfiguration: List<ProductTemplateRegionConfiguration>? = null
        private var productTemplateVariant: ProductTemplateVariant? = null
        private var onClickAction: ((OrderItem, IProduct) -> Unit)? = null
        private var onClickActionType: OnClickActionType? = null
        /**
         * Nullable here, but build turns an unset value into false, so built settings never hold
         * null.
         */
        private var isPhotoPortrait: Boolean? = null
        private var enableAutoCropping: Boolean = false
        private var enableSelectionDetection: Boolean = false
        private var displayCanvasOverlay: Boolean = false
        private var croppingEnabled: Boolean = false
        private var whiteSpaceEnabled: Boolean = false
        private var enableShadow: Boolean = false
        /**
         * This is the only flag on by default; showMargins(false) is the only way to hide margins.
         */
        private var showMargins: Boolean = true
        private var showTemplateRegions = false
        private var selectedTemplateRegion: ProductTemplateRegion? = null


        /**
         * Enables the display canvas overlay [ThumbnailViewSettings].
         *
         * @return a [Builder] instance
         */
        fun enabledCanvasOverlay(): Builder {
            this.displayCanvasOverlay = true
            return this
        }

        /**
         * Enables image cropping for [ThumbnailViewSettings].
         *
         * @return a [Builder] instance
         */
        fun enableCropping(croppingEnabled: Boolean, whiteSpaceEnabled: Boolean): Builder {
            // Both flags are overwritten, so passing false turns off cropping enabled by an
            // earlier call.
            this.croppingEnabled = croppingEnabled
            this.whiteSpaceEnabled = whiteSpaceEnabled
            return this
        }

        /**
         * Constructs a [ThumbnailViewSettings] from this builder's values.
         *
         * @return a [ThumbnailViewSettings] instance
         */
        fun build(): ThumbnailViewSettings {
            // Arguments are positional and must follow the constructor order. Some builder names
            // differ from the property they fill: enableAutoCropping fills autoCroppingEnabled,
            // enableSelectionDetection fills enableSelectionListener, and
            // productTemplateRegionConfiguration fills regionConfigurations. enableWarningDisplay
            // is always passed as false, so no builder call turns it on.
            return ThumbnailViewSettings(
                orderItem, product, frameResource, enableImageEditingMode, productImageFrame, productTemplate, productTemplateVariant,
                onClickAction, onClickActionType, isPhotoPortrait ?: false, croppingEnabled, enableAutoCropping,
                whiteSpaceEnabled, displayCanvasOverlay, false, enableShadow, showMargins, enableSelectionDetection, showTemplateRegions, selectedTemplateRegion,
                productTemplateRegionConfiguration
            )
        }

        /**
         * Enables the auto cropping [ThumbnailViewSettings].
         *
         * @return a [Builder] instance
         */
        fun enableAutoCropping(): Builder {
            this.enableAutoCropping = true
            return this
        }

        /**
         * Enables the selection detection in the view.
         *
         * @return a [Builder] instance
         */
        fun enableSelectionDetection(): Builder {
            this.enableSelectionDetection = true
            return this
        }

        /**
         * Enables the shadow [ThumbnailViewSettings].
         *
         * @return a [Builder] instance
         */
        fun enableShadow(): Builder {
            this.enableShadow = true
            return this
        }

        /**
         * You can set click on view in [ThumbnailViewSettings].
         *
         * @param onClickAction the action performed on click in the view.
         * @param onClickActionType the action that will be performed.
         *
         * @return a [Builder] instance
         */
        fun enableOnViewClickListener(
            onClickAction: ((OrderItem, IProduct) -> Unit),
            onClickActionType: OnClickActionType
        ): Builder {
            // The builder sets the action and its type together, never one without the other.
            this.onClickAction = onClickAction
            this.onClickActionType = onClickActionType
            return this
        }

        /**
         * Enables the product template for [ThumbnailViewSettings].
         *
         * @param productTemplateVariant the template orientation for the product/frame.
         *
         * @return a [Builder] instance
         */
        fun enableProductTemplate(
            productTemplateVariant: ProductTemplateVariant,
            regionConfiguration: ImageRegionConfiguration,
            enableImageEditingMode: Boolean = true
        ): Builder {
            // This turns region outlines off even if the other overload turned them on.
            // productTemplate is left untouched, so both overloads can be combined.
            this.showTemplateRegions = false
            this.productTemplateVariant = productTemplateVariant
            // The single configuration becomes both the selected region and the whole
            // configuration list.
            this.selectedTemplateRegion = regionConfiguration.productTemplateRegion
            this.productTemplateRegionConfiguration = listOf(regionConfiguration)
            this.enableImageEditingMode = enableImageEditingMode
            return this
        }

        /**
         * Enables the product template for [ThumbnailViewSettings].
         *
         * @param productTemplate the template for the product/frame (Assume, that is not rotated
         * ie. for Landscape is Landscape image).
         * @param showTemplateRegions true if you want to see the different regions of the template
         *
         * @return a [Builder] instance
         */
        fun enableProductTemplate(
            productTemplate: ProductTemplate,
            showTemplateRegions: Boolean = false,
            selectedTemplateRegion: ProductTemplateRegion? = null,
            regionConfigurations: List<ProductTemplateRegionConfiguration>? = null
        ): Builder {
            // productTemplateVariant and enableImageEditingMode keep their earlier values. The
            // other fields are replaced, so default arguments clear a selection or list set
            // before.
            this.productTemplate = productTemplate
            this.showTemplateRegions = showTemplateRegions
            this.selectedTemplateRegion = selectedTemplateRegion
            this.productTemplateRegionConfiguration = regionConfigurations
            return this
        }

        /**
         * Set the frames for the product.
         *
         * @param frameResource the drawable path of the frame.
         * @param productImageFrame the frame information.
         *
         * @return a [Builder] instance
         */
        fun setFrameResource(
            frameResource: String,
            productImageFrame: IProductImageFrame
        ): Builder {
            this.frameResource = frameResource
            this.productImageFrame = productImageFrame
            return this
        }

        /**
         * Set the view size for the thumbnail.
         *
         * @param isPhotoPortrait true if the image is portrait ie. Width < Height, otherwise false, default false.
         *
         * @return a [Builder] instance
         */
        fun setViewSize(
            isPhotoPortrait: Boolean,
            regionConfigurations: List<ProductTemplateRegionConfiguration>? = null
        ): Builder {
            this.isPhotoPortrait = isPhotoPortrait
            // The default null clears configurations set earlier by enableProductTemplate, so call
            // this first or pass the list again.
            this.productTemplateRegionConfiguration = regionConfigurations
            return this
        }

        /**
         * Show margin around selected image in the thumbnail.
         *
         * @param showMargins true will show the margins otherwise it wont.
         * @return a [Builder] instance
         */
        fun showMargins(showMargins: Boolean): Builder {
            this.showMargins = showMargins
            return this
        }
    }
}

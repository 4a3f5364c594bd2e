/*
 * Declares the contract between a thumbnail screen's view and its presenter as two nested
 * interfaces with no behaviour of their own. The Presenter receives its View through setUpView,
 * together with settings, an order item, a product and an optional photo. The View exposes setters
 * and show/hide pairs. It also has getters that return sizes, bitmaps, a matrix and a rectangle
 * for the presenter to read back. Both sides track a selected template region: the presenter
 * through a mutable property, and the view through a getter and a clear method.
 */
package com.zenvatia.printicularandroid.ui.thumbnailfragment

import android.graphics.Bitmap
import android.graphics.Rect

import com.galvaren.printicularsdk.model.jsonapi.base.IBorder
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.base.IProductImageFrame
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateImageRegion
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplatePage
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateRegion
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateVariant
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ImageRegionConfiguration
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.TextRegionSettings
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ThumbnailViewSettings
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ViewSize

interface ThumbnailViewContract {

    interface View {

        /**
         * Four overloads size the photo area from different inputs: product and orientation with a
         * wrap flag, a template image region, a template page, or an image frame alone. Border and
         * page may be null.
         */
        fun setPhotoViewSize(product: IProduct, isPhotoPortrait: Boolean, useWraps: Boolean)
        fun setPhotoViewSize(isPhotoPortrait: Boolean, productTemplateImageRegion: ProductTemplateImageRegion, product: IProduct, border: IBorder?)
        fun setPhotoViewSize(product: IProduct, isPhotoPortrait: Boolean, border: IBorder?, variantPage: ProductTemplatePage?)
        fun setPhotoViewSize(frame: IProductImageFrame)
        fun getPhotoViewSize(): ViewSize
        fun setMainImage(photoWidth: Int, photoHeight: Int, resource: String, imageRegionConfiguration: ImageRegionConfiguration)
        /**
         * This form takes the crop matrix, the wrap and the short product dimension directly
         * instead of an ImageRegionConfiguration. The matrix may be null.
         */
        fun setMainImage(photoWidth: Int, photoHeight: Int, resource: String, autoCropMatrix: FloatArray?, isFixedItem: Boolean, wrap: Int, shortProductDimension: Int)
        fun setText(textRegionSettings: TextRegionSettings, variant: ProductTemplateVariant)
        fun showText()
        fun hideText()
        fun getTextViewSize(): ViewSize
        fun showResolutionWarning()
        fun hideWarning()
        fun showCropIcon()
        fun hideCropIcon()
        fun showPreviewIcon()
        fun hidePreviewIcon()
        fun getPhotoLayoutParams(): Rect
        /**
         * Frame bitmap, frame size and photo bitmap are all nullable, so callers must handle their
         * absence.
         */
        fun getFrameBitmap(): Bitmap?
        fun getFrameSize(): ViewSize?
        fun getPhotoBitmap(): Bitmap?
        fun setFrameImage(resource: String?, border: IBorder?)
        fun showFrameImage()
        fun hideFrameImage()
        fun enableSelectionListener()
        fun enableOnClickListener()
        fun disableOnClickListener()
        fun disableCropping()
        /**
         * Either minimum dimension may be passed as null.
         */
        fun enableCropping(enableWhiteSpace: Boolean, minimumWidth: Double?, minimumHeight: Double?)
        /**
         * Like Presenter.selectedRegion, null when nothing has been selected.
         */
        fun getSelectedRegion(): ProductTemplateRegion?
        fun clearSelectedRegion()
        fun showShadow()
        fun hideShadow()
        fun flipHorizontal()
        fun flipVertical()
        fun hideMargins()
        fun highlightArea(region: ProductTemplateRegion, selected: Boolean, variant: ProductTemplateVariant, product: IProduct, border: IBorder?)
        /**
         * Takes the same pair of inputs as setText and answers with a Boolean, so the check can
         * run before setText is called.
         */
        fun determineIfTextWouldBreachBounds(textRegionSettings: TextRegionSettings, variant: ProductTemplateVariant): Boolean
        fun getImageViewMatrix(): FloatArray
        /**
         * photo and doOnLoadFinished both default to null, so callers may omit them.
         */
        fun setUpView(settings: ThumbnailViewSettings, orderItem: OrderItem, product: IProduct, photo: Photo? = null, doOnLoadFinished: (() -> Unit)? = null)
        fun showCanvasOverlay(wrap: Int)
        fun hideCanvasOverlay()
        /**
         * Unlike the earlier overload, this one requires a non-null resource and takes a variant
         * and image region instead of a border.
         */
        fun setFrameImage(resource: String, variant: ProductTemplateVariant, imageRegion: ProductTemplateImageRegion)
        fun rotateLeft()
        fun rotateRight()
        fun resetImage()
    }

    interface Presenter {
        /**
         * Mutable, so the selection can be replaced, or cleared by assigning null.
         */
        var selectedRegion: ProductTemplateRegion?
        fun setUpOverlay()
        fun getWrap(): Int
        /**
         * Null for a point outside every template region.
         */
        fun detectRegion(x: Int, y: Int, viewWidth: Int, viewHeight: Int): ProductTemplateRegion?
        fun setUpView(view: View, settings: ThumbnailViewSettings, orderItem: OrderItem, product: IProduct, photo: Photo?)
        fun onClick()
        fun handleText()
        /**
         * One overload takes only a variant; the other also narrows the scale to a single image
         * region.
         */
        fun getScale(variant: ProductTemplateVariant): Double
        fun getScale(variant: ProductTemplateVariant, productTemplateImageRegion: ProductTemplateImageRegion): Double
        /**
         * The template may be null, and the variant result is nullable too.
         */
        fun getVariantFromProductAndTemplate(productTemplate: ProductTemplate?, product: IProduct): ProductTemplateVariant?
    }
}

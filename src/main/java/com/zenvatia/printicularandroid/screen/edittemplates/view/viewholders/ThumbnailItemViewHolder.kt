/*
 * Adapts a shared ThumbnailViewHolder to the edit-templates list, and delegates every contract
 * method to it. Both secondary constructors wrap the included thumbnail display of their binding
 * and pass the region selection listener through. updateThumbnailView sets up the thumbnail. In
 * the callback it hands to setUpView, it copies the displayed image's matrix and sizes into the
 * first image region configuration, unless that region has been edited. Only the secondary
 * constructors assign the delegate, so a holder built through the primary constructor alone throws
 * on every method.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.view.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateVariant
import com.zenvatia.printicularandroid.databinding.ItemThumbnailEditTemplateBinding
import com.zenvatia.printicularandroid.databinding.ItemThumbnailEditTemplateMaxWidthBinding
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.edittemplates.DesignActionListeners
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ImageRegionConfiguration
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.TextRegionSettings
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ThumbnailViewSettings
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ViewSize
import com.zenvatia.printicularandroid.ui.thumbnailfragment.view.ThumbnailViewHolder

class ThumbnailItemViewHolder(
    view: View,
    regionSelectionListener: DesignActionListeners.SelectionListener
) : RecyclerView.ViewHolder(view), EditTemplatesContract.ThumbnailViewHolder {
    private lateinit var thumbnailViewHolder: ThumbnailViewHolder
    constructor(view : ItemThumbnailEditTemplateBinding,
                regionSelectionListener: DesignActionListeners.SelectionListener) : this(view.root, regionSelectionListener) {
        thumbnailViewHolder = ThumbnailViewHolder(view.includeThumbnailDisplay, regionSelectionListener)
    }

    constructor(view : ItemThumbnailEditTemplateMaxWidthBinding,
                regionSelectionListener: DesignActionListeners.SelectionListener) : this(view.root, regionSelectionListener) {
        thumbnailViewHolder = ThumbnailViewHolder(view.includeThumbnailDisplay, regionSelectionListener)
    }

    override fun updateThumbnailView(
        thumbnailViewSettings: ThumbnailViewSettings,
        orderItem: OrderItem,
        product: IProduct
    ) {
        thumbnailViewHolder.setUpView(thumbnailViewSettings, orderItem, product) {
            // The safe cast inside firstOrNull finds the first image region. The outer cast
            // narrows the result from the list's element type. The result is null when the list is
            // null or holds no image region.
            val imageRegionConfiguration =
                thumbnailViewSettings.regionConfigurations?.firstOrNull { it as? ImageRegionConfiguration != null }
                        as? ImageRegionConfiguration

            // Record the initial image transform unless the image region was already edited
            if (imageRegionConfiguration == null || !imageRegionConfiguration.hasBeenEdited) {
                // These reads run inside the setUpView callback rather than before it, so they
                // reflect the view as setUpView left it.
                val imageViewMatrix = thumbnailViewHolder.getImageViewMatrix()
                val photoViewSize = thumbnailViewHolder.getPhotoViewSize()
                // With no image region, the values are read but nothing is stored.
                imageRegionConfiguration?.apply {
                    // The flag stays false, so every later update refreshes this snapshot again
                    // until the region is marked edited.
                    hasBeenEdited = false
                    // The indices read the array as a row-major 3x3 matrix, following the
                    // android.graphics.Matrix value order: 0 and 4 scale, 1 and 3 skew, 2 and 5
                    // translate, and 6 to 8 are perspective.
                    scaleX = imageViewMatrix[0]
                    scaleY = imageViewMatrix[4]

                    skewX = imageViewMatrix[1]
                    skewY = imageViewMatrix[3]

                    translationX = imageViewMatrix[2]
                    translationY = imageViewMatrix[5]

                    perspective0 = imageViewMatrix[6]
                    perspective1 = imageViewMatrix[7]
                    perspective2 = imageViewMatrix[8]

                    // Pixel sizes are widened to Float, e.g. a 1080-pixel view width is stored as
                    // 1080.0.
                    viewWidth = photoViewSize.viewWidth.toFloat()
                    viewHeight = photoViewSize.viewHeight.toFloat()

                    imageWidth = photoViewSize.drawableWidth.toFloat()
                    imageHeight = photoViewSize.drawableHeight.toFloat()
                }
            }
        }
    }

    override fun clearSelectedRegion() { thumbnailViewHolder.clearSelectedRegion() }

    override fun getImageViewMatrix(): FloatArray { return thumbnailViewHolder.getImageViewMatrix() }

    override fun getPhotoViewSize(): ViewSize { return thumbnailViewHolder.getPhotoViewSize() }

    override fun determineIfTextWouldBreachBounds(
        textRegionSettings: TextRegionSettings,
        variant: ProductTemplateVariant
    ): Boolean {
        // The text bounds check is answered entirely by the shared thumbnail holder.
        return thumbnailViewHolder.determineIfTextWouldBreachBounds(textRegionSettings, variant)
    }
}

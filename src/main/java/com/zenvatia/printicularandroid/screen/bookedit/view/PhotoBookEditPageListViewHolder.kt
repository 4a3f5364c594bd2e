/*
 * Shows one book page as a thumbnail with its page number, carrying out the presenter's page
 * holder calls. Display and region selection go to a ThumbnailViewHolder built on the included
 * thumbnail layout. In the setUpView callback, the page's first image region, if it is not yet
 * edited, is given the image view's current matrix and sizes.
 */
package com.zenvatia.printicularandroid.screen.bookedit.view

import android.graphics.Matrix
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.databinding.ItemPhotoBookPageBinding
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.bookedit.PhotoBookEditContract
import com.zenvatia.printicularandroid.screen.edittemplates.DesignActionListeners
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ImageRegionConfiguration
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ThumbnailViewSettings
import com.zenvatia.printicularandroid.ui.thumbnailfragment.view.ThumbnailViewHolder

class PhotoBookEditPageListViewHolder(
    binding: ItemPhotoBookPageBinding,
    regionSelectionListener: DesignActionListeners.SelectionListener
) : PhotoBookPageViewHolder(binding),
    PhotoBookEditContract.PageListViewHolder {

    /**
     * Selection events from the thumbnail go to the listener supplied by the adapter, which
     * reports this row's position.
     */
    private val thumbnailViewHolder = ThumbnailViewHolder(
        binding.includeThumbnailDisplay,
        regionSelectionListener
    )

    private val tvPageNumber = binding.tvPageNumber

    override fun updateThumbnailView(
        thumbnailViewSettings: ThumbnailViewSettings,
        orderItem: OrderItem,
        product: IProduct,
        photo: Photo?
    ) {
        thumbnailViewHolder.setUpView(
            thumbnailViewSettings,
            orderItem,
            product,
            photo
        ) {
            // Only the first ImageRegionConfiguration among the region configurations is updated;
            // the others are left as they are.
            val imageRegionConfiguration =
                thumbnailViewSettings.regionConfigurations
                    ?.firstOrNull { it is ImageRegionConfiguration } as? ImageRegionConfiguration
            // A region marked as edited keeps its stored transform and sizes on every rebind.
            if (imageRegionConfiguration?.hasBeenEdited == true) {
                return@setUpView
            }
            val matrixValues = thumbnailViewHolder.getImageViewMatrix()
            val viewInfo = thumbnailViewHolder.getPhotoViewSize()
            // Copies all nine matrix entries plus the view and drawable sizes. hasBeenEdited stays
            // false, so each later bind refreshes these values again.
            imageRegionConfiguration?.apply {
                hasBeenEdited = false
                scaleX = matrixValues[Matrix.MSCALE_X]
                scaleY = matrixValues[Matrix.MSCALE_Y]
                skewX = matrixValues[Matrix.MSKEW_X]
                skewY = matrixValues[Matrix.MSKEW_Y]
                translationX = matrixValues[Matrix.MTRANS_X]
                translationY = matrixValues[Matrix.MTRANS_Y]
                perspective0 = matrixValues[Matrix.MPERSP_0]
                perspective1 = matrixValues[Matrix.MPERSP_1]
                perspective2 = matrixValues[Matrix.MPERSP_2]
                viewWidth = viewInfo.viewWidth.toFloat()
                viewHeight = viewInfo.viewHeight.toFloat()
                imageWidth = viewInfo.drawableWidth.toFloat()
                imageHeight = viewInfo.drawableHeight.toFloat()
            }
        }
    }

    override fun clearSelectedRegion() {
        thumbnailViewHolder.clearSelectedRegion()
    }

    override fun updatePageNumber(pageNumber: Int) {
        // Shows the number as given; the presenter passes the adapter position.
        tvPageNumber.text = pageNumber.toString()
    }
}

/*
 * Supplies a zoomed cart list with its photo count and, for each row, the image URL to load. That
 * URL is the designer preview when the flag is set and the photo has one; otherwise it is the
 * photo's own URI.
 */
package com.zenvatia.printicularandroid.screen.zoomedcart.presenter

import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.screen.zoomedcart.ZoomedCartContract
import com.zenvatia.printicularandroid.util.PhotoKitUtils

class ListPresenter(
    override val photos: List<Photo>,
    private val shouldShowDesignerPrintPreview: Boolean
) : ZoomedCartContract.ListPresenter {

    override val itemCount: Int
        get() = photos.size

    override fun bindView(holder: ZoomedCartContract.ZoomedCartViewHolder, position: Int) {
        // Positions outside the list load nothing into the holder instead of throwing.
        if (position >= 0 && position < photos.size) {
            photos[position].let { photo ->
                if (shouldShowDesignerPrintPreview && PhotoKitUtils.isApiPhotoAndHasPreview(photo)) {
                    holder.loadImage(photo.previewUrlString.toString())
                } else {
                    holder.loadImage(photo.uri.toString())
                }
            }
        }
    }
}

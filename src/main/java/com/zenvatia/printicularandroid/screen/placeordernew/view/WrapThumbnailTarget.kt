package com.zenvatia.printicularandroid.screen.placeordernew.view

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.request.target.BitmapImageViewTarget

/**
 * Shows the already composed wrap thumbnail as it is, while the upsell fragment is attached.
 */
class WrapThumbnailTarget(
    private val fragment: UpsellFragment,
    imageView: ImageView
) : BitmapImageViewTarget(imageView) {

    override fun setResource(resource: Bitmap?) {
        if (fragment.isAdded) {
            super.setResource(resource)
        }
    }
}

package com.zenvatia.printicularandroid.screen.placeordernew.view

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * The bitmap is requested 2 x wrapInPixels larger than the view; the wrap is trimmed from every
 * side before it is shown, so the thumbnail shows the part that stays on the front.
 */
class DefaultThumbnailTarget(
    private val wrapInPixels: Int,
    private val fragment: UpsellFragment,
    private val imageView: ImageView
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        if (!fragment.isAdded) {
            return
        }
        val width = resource.width - wrapInPixels * 2
        val height = resource.height - wrapInPixels * 2
        val bitmap = if (wrapInPixels > 0 && width > 0 && height > 0) {
            Bitmap.createBitmap(resource, wrapInPixels, wrapInPixels, width, height)
        } else {
            resource
        }
        imageView.setImageBitmap(bitmap)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        imageView.setImageDrawable(placeholder)
    }
}

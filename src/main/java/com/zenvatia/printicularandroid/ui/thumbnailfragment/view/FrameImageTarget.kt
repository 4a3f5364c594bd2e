/*
 * Copies each drawable Glide sets on the target view onto the holder's frame view as well:
 * unchanged when there is no border, or as the bitmap the holder draws with the border.
 */
package com.zenvatia.printicularandroid.ui.thumbnailfragment.view

import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.galvaren.printicularsdk.model.jsonapi.base.IBorder

class FrameImageTarget(
    private val border: IBorder?,
    private val holder: ThumbnailViewHolder,
    view: ImageView
) : DrawableImageViewTarget(view) {

    override fun setResource(resource: Drawable?) {
        super.setResource(resource)

        // A null resource leaves the frame view showing whatever it had before.
        resource?.let {
            if (border == null) {
                holder.frameImageView.setImageDrawable(it)
            } else {
                val currentFrame = holder.drawBorderOnImage(it, border)
                holder.frameImageView.setImageBitmap(currentFrame)
            }
        }
    }
}

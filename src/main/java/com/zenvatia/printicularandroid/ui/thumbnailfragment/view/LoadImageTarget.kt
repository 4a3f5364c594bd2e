/*
 * When Glide finishes loading the photo, sets how it sits in the holder's photo view, then hands
 * off to the presenter. For croppable items, the photo is scaled to cover the view grown by a wrap
 * inset on every side and then centred, unless a saved crop matrix replaces that placement. Fixed
 * items get cropping disabled instead. In both cases, overlay setup, text handling and the
 * load-finished callback then run, in that order.
 */
package com.zenvatia.printicularandroid.ui.thumbnailfragment.view

import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition

import kotlin.math.max
import kotlin.math.min

class LoadImageTarget(
    private val isFixedItem: Boolean,
    private val holder: ThumbnailViewHolder,
    private val shortProductDimension: Int,
    private val wrap: Int,
    private val photoWidth: Int,
    private val photoHeight: Int,
    private val cropMatrix: FloatArray?,
    view: ImageView
) : DrawableImageViewTarget(view) {

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        super.onResourceReady(resource, transition)

        if (!isFixedItem) {
            // mult turns product units into view pixels through the view's short side. For
            // example, a 300 px short side over a short product dimension of 1200 gives 0.25, so a
            // wrap of 40 becomes a 10 px inset.
            val mult = (min(holder.photoImageView.measuredWidth, holder.photoImageView.measuredHeight)).toDouble() / shortProductDimension
            val insets = mult * wrap
            val vImWidth = holder.photoImageView.measuredWidth + insets.toInt() * 2
            val vImHeight = holder.photoImageView.measuredHeight + insets.toInt() * 2

            val wscale = vImWidth.toDouble() / photoWidth
            val hscale = vImHeight.toDouble() / photoHeight

            // The larger ratio makes the photo cover the enlarged area on both axes, overflowing
            // on one.
            val scale = max(wscale, hscale)

            val finalWidth = photoWidth * scale
            val finalHeight = photoHeight * scale

            // Negative offsets split the overflow evenly: a finalWidth of 500 in a 400 px wide
            // area moves the photo 50 px left.
            val dx = -((finalWidth - vImWidth) / 2.0).toFloat()
            val dy = -((finalHeight - vImHeight) / 2.0).toFloat()

            val matrix = Matrix()

            if (cropMatrix == null) {
                // Center the photo, then shift it back by the wrap inset
                matrix.postTranslate(dx, dy)
                matrix.postTranslate(-insets.toInt().toFloat(), -insets.toInt().toFloat())
            } else {
                // A saved matrix is used as it stands, ignoring the cover scale and centring
                // computed above. setValues needs at least nine values.
                matrix.setValues(cropMatrix)
            }

            if (holder.imageViewManipulationListener == null) {
                holder.photoImageView.imageMatrix = matrix
            } else {
                // With a manipulation listener, the matrix goes to the listener instead of
                // straight to the view, and the holder then resets the image.
                holder.imageViewManipulationListener?.load(holder.photoImageView, matrix)
                holder.resetImage()
            }

            // Frame-view touches are passed on to the photo view and always reported as consumed.
            holder.frameImageView.setOnTouchListener { _, motionEvent ->
                holder.photoImageView.dispatchTouchEvent(motionEvent)
                true
            }

        } else {
            holder.disableCropping()
        }

        holder.presenter.setUpOverlay()
        holder.presenter.handleText()

        holder.doOnLoadFinished?.invoke()
    }
}

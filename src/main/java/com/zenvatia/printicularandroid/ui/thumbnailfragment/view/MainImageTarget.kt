/*
 * Once Glide delivers the photo, rebuilds a saved placement from an image region configuration and
 * applies it to the holder's photo view. The nine stored values are copied into a Matrix, with
 * their translations rescaled from the configuration's image width to the drawable's width. The
 * result is then scaled to cover the view. The matrix goes to the manipulation listener when one
 * is set, otherwise straight to the view. After that, frame touches are forwarded, and the finish
 * callback and text handling run.
 */
package com.zenvatia.printicularandroid.ui.thumbnailfragment.view

import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ImageRegionConfiguration

import kotlin.math.max

class MainImageTarget(
    private val imageRegionConfiguration: ImageRegionConfiguration,
    private val holder: ThumbnailViewHolder,
    view: ImageView
) : DrawableImageViewTarget(view) {

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        super.onResourceReady(resource, transition)

        // Indices follow android.graphics.Matrix order: 0 scaleX, 1 skewX, 2 translateX, 3 skewY,
        // 4 scaleY, 5 translateY, 6 to 8 perspective.
        val scales = FloatArray(9)

        val drawableSpaceWidth = resource.bounds.width()
        val newDrawableWidth = imageRegionConfiguration.imageWidth

        val llImWidth = holder.photoImageView.width
        val llImHeight = holder.photoImageView.height

        // Scale that makes the drawable cover the photo view
        val wScale =
            llImWidth.toFloat() / resource.bounds.width()
        val hScale = llImHeight.toFloat() / resource.bounds.height()

        // The larger ratio makes the drawable cover the view on both axes.
        val biggerScale = max(wScale, hScale)

        // Converts saved translations to this drawable's width. For example, values saved for a
        // 500 px image and loaded at 1000 px double, so a translationX of 80 becomes 160. A null
        // field here or below throws through !!.
        val scaleTranslationMultiple =
            drawableSpaceWidth / newDrawableWidth!!

        scales[2] = ((imageRegionConfiguration.translationX!!) * scaleTranslationMultiple)
        scales[5] = ((imageRegionConfiguration.translationY!!) * scaleTranslationMultiple)

        scales[0] = (imageRegionConfiguration.scaleX!!) // scaleX
        scales[4] = (imageRegionConfiguration.scaleY!!) // scaleY

        scales[1] = (imageRegionConfiguration.skewX!!) // skewX
        scales[3] = (imageRegionConfiguration.skewY!!) // skewY

        scales[6] = (imageRegionConfiguration.perspective0!!) // perspective0
        scales[7] = (imageRegionConfiguration.perspective1!!)// perspective1
        scales[8] = (imageRegionConfiguration.perspective2!!) // perspective2

        val matrix = Matrix()
        matrix.setValues(scales)
        // postScale applies after the saved values, so the whole saved transform, translation
        // included, is mapped from drawable pixels to view pixels.
        matrix.postScale(biggerScale, biggerScale)

        if (holder.imageViewManipulationListener == null) {
            holder.photoImageView.imageMatrix = matrix
        } else {
            holder.imageViewManipulationListener?.load(holder.photoImageView, matrix)
        }

        holder.frameImageView.setOnTouchListener { v, motionEvent ->
            holder.photoImageView.dispatchTouchEvent(motionEvent)
            true
        }

        // Unlike LoadImageTarget, the callback runs before text handling, and no overlay is set up
        // here.
        holder.doOnLoadFinished?.invoke()
        holder.presenter.handleText()
    }
}

/*
 * Once Glide delivers a drawable, shows it in the holder's frame view through an image matrix so
 * that the image region of the variant's first page fills that view. Page units are converted to
 * drawable pixels, and the region is fitted inside the view. Its top-left offset is then
 * translated away.
 */
package com.zenvatia.printicularandroid.ui.thumbnailfragment.view

import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateImageRegion
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateVariant

import kotlin.math.min

class FrameRegionImageTarget(
    private val variant: ProductTemplateVariant,
    private val imageRegion: ProductTemplateImageRegion,
    private val holder: ThumbnailViewHolder,
    view: ImageView
) : DrawableImageViewTarget(view) {

    override fun setResource(resource: Drawable?) {
        super.setResource(resource)

        val drawable = resource ?: return
        // Only the first page counts; with no pages, or a null resource, nothing runs past the
        // super call.
        val variantPage = variant.pages.firstOrNull() ?: return

        val imWidth = drawable.bounds.width()
        // This is drawable pixels per page unit, despite the name: a 1000 px wide drawable for a
        // 2000-unit page gives 0.5. One factor serves both axes.
        val pageWidth = (imWidth) / (variantPage.width!!.toDouble())

        val scaledSubImageWidth = imageRegion.width!!.toDouble() * pageWidth
        val scaledSubImageHeight = imageRegion.height!!.toDouble() * pageWidth

        val xScale = holder.frameImageView.width.toDouble() / scaledSubImageWidth
        val yScale = holder.frameImageView.height.toDouble() / scaledSubImageHeight

        // The smaller ratio fits the whole region inside the view, leaving spare room on one axis
        // instead of cropping.
        val scale = min(xScale, yScale).toFloat()

        val actScale = scale * pageWidth

        // The translation is applied after the scale, so the offset uses the combined page-to-view
        // factor. For example, x 200 with pageWidth 0.5 and scale 3 shifts left by 300 px.
        val dx = -(imageRegion.x!!.toDouble() * actScale).toFloat()
        val dy = -(imageRegion.y!!.toDouble() * actScale).toFloat()

        val frameMatrix = Matrix()
        frameMatrix.postScale(scale, scale)
        frameMatrix.postTranslate(dx, dy)

        holder.frameImageView.imageMatrix = frameMatrix
        holder.frameImageView.setImageDrawable(drawable)
    }
}

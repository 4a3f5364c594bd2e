/*
 * Draws one design thumbnail in the linear, horizontally scrolled layout, with the same
 * presenter-facing calls as the grid holder. Its aspect ratios use an "H" prefix, so the height is
 * worked out from the width. setImage also stops early when the view's context fails the
 * isAvailable check, so no image load is started for it.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.view.viewholders

import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ItemDesignViewHolderLinearBinding
import com.zenvatia.printicularandroid.extensions.isAvailable
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract
import kotlin.math.max
import kotlin.math.min

class SelectDesignLinearViewHolder(binding: ItemDesignViewHolderLinearBinding) : RecyclerView.ViewHolder(binding.root), EditTemplatesContract.DesignItemView {

    val layout = binding.root
    val imageView = binding.imageViewDesign

    override fun setImage(resource: String, isUserPhoto: Boolean) {

        // Returns before any Glide request is queued when the context's isAvailable check fails.
        if (!imageView.context.isAvailable()) return

        imageView.post {
            // User photos are cropped to fill the cell, while other images are fitted whole, and
            // both happen once the posted block runs.
            if (!isUserPhoto) {
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            } else {
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            }

            GlideApp.with(imageView)
                .load(resource)
                .error(R.drawable.ic_img_placeholder_stack)
                .into(imageView)
        }
    }

    override fun setOnClickListener(action: () -> Unit) {
        itemView.setOnClickListener {
            action()
        }
    }

    override fun setSelected(isSelected: Boolean) {
        itemView.isSelected = isSelected
    }

    override fun setLoadingImage() {
        imageView.post {
            GlideApp.with(imageView)
                .load(R.drawable.img_placeholder)
                .into(imageView)
        }
    }

    override fun setLoadingViewSize() {
        val set = ConstraintSet()
        set.clone(layout)
        // This square ratio holds the cell's shape until setViewSize gets real dimensions.
        set.setDimensionRatio(imageView.id, "W, 4:4")
        set.applyTo(layout)
    }

    override fun setViewSize(template: ProductTemplate?, product: IProduct?, isVertical: Boolean) {
        val dimensions: String

        if (template != null) {
            // If a template has no thumbnail, the method returns and the previous ratio stays in
            // place.
            val thumbnail = template.thumbnail ?: return
            dimensions = "H, ${thumbnail.width}:${thumbnail.height}"
        } else {
            // A null product gives 0 for both sides, which gives the ratio "H, 0:0".
            val imageWidth = product?.getPixelWidth(false) ?: 0
            val imageHeight = product?.getPixelHeight(false) ?: 0
            // Sorting the sides makes the orientation depend only on isVertical. For 1800x1200
            // pixels, vertical gives "H, 1200:1800" and otherwise "H, 1800:1200".
            val width = max(imageWidth, imageHeight)
            val height = min(imageWidth, imageHeight)
            dimensions = if (isVertical) {
                "H, $height:$width"
            } else {
                "H, $width:$height"
            }
        }

        val set = ConstraintSet()
        set.clone(layout)
        set.setDimensionRatio(imageView.id, dimensions)
        set.applyTo(layout)

        // Setting the params again makes the view ask for a new layout, so the changed
        // dimensionRatio is used.
        val layoutParams = imageView.layoutParams as ViewGroup.LayoutParams
        val constraintLayout =
            imageView.layoutParams as? ConstraintLayout.LayoutParams
        constraintLayout?.dimensionRatio = dimensions
        imageView.layoutParams = layoutParams
    }
}

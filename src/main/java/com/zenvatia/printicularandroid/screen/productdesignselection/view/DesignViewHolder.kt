/*
 * Binds one design tile. It loads a template thumbnail or a photo into the image with Glide, and
 * sizes the tile by setting the image's dimension ratio in its ConstraintLayout. The loading
 * methods set a placeholder image and a square ratio. setThumbnail and setViewSize take their
 * image and shape from the template, or from the product when no template is given.
 */
package com.zenvatia.printicularandroid.screen.productdesignselection.view

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.galvaren.printicularsdk.model.jsonapi.ProductMetaData
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ItemDesignViewHolderBinding
import com.zenvatia.printicularandroid.screen.productdesignselection.ProductDesignSelectionContract
import kotlin.math.max
import kotlin.math.min

class DesignViewHolder : RecyclerView.ViewHolder, ProductDesignSelectionContract.DesignView {

    private val imageView: ImageView
    private val layout: ConstraintLayout
    constructor(binding: ItemDesignViewHolderBinding) : super(binding.root) {
        layout = binding.root
        this.imageView = binding.imageViewDesign
    }

    override fun setThumbnail(template: ProductTemplate?, photo: Photo?) {
        imageView.post {
            // A template thumbnail is fitted whole, while a photo fills the tile and is cropped. A
            // thumbnail without a url, or a missing photo, falls back to the empty string, with
            // the error placeholder set for a failed load.
            val url = if (template?.thumbnail != null) {
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                template?.thumbnail?.url
            } else {
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                photo?.uri
            } ?: ""
            GlideApp.with(imageView)
                .load(url)
                .error(R.drawable.ic_img_placeholder_stack)
                .into(imageView)
        }
    }

    override fun setLoadingThumbnail() {
        imageView.post {
            GlideApp.with(imageView)
                .load(R.drawable.img_placeholder)
                .into(imageView)
        }
    }

    override fun setOnClickListener(unit: () -> Unit) {
        itemView.setOnClickListener { unit() }
    }

    override fun setSelected(selected: Boolean) {
        itemView.isSelected = selected
    }

    override fun setLoadingViewSize() {
        val set = ConstraintSet()
        set.clone(layout)
        // The 4:4 ratio keeps the loading tile square.
        set.setDimensionRatio(imageView.id, "W, 4:4")
        set.applyTo(layout)
    }

    override fun setViewSize(template: ProductTemplate?, product: IProduct?, isVertical: Boolean) {
        val orientationOverride = product?.productMetaData?.orientationOverride
        // For a template, the thumbnail's own width:height is used. A template without a thumbnail
        // returns early, so the ratio from the holder's previous binding stays in place.
        val layoutDimension = if (template != null) {
            template.thumbnail?.run {
                "W, $width:$height"
            } ?: return
        } else {
            // The product's sides are split into bigger and smaller, so only the order in which
            // they are written sets the orientation. For example, 1200 by 1800 gives "W,
            // 1200:1800" for portrait and "W, 1800:1200" otherwise.
            val bigger = max(product?.getPixelWidth(false) ?: 0,
                    product?.getPixelHeight(false) ?: 0)
            val smaller = min(product?.getPixelWidth() ?: 0,
                    product?.getPixelHeight(false) ?: 0)
            // An orientation override in the product metadata takes precedence over isVertical.
            if (orientationOverride != null) {
                if (orientationOverride == ProductMetaData.OrientationOverride.PORTRAIT) {
                    "W, $smaller:$bigger"
                } else {
                    "W, $bigger:$smaller"
                }
            } else{
                if (isVertical) {
                    "W, $smaller:$bigger"
                } else {
                    "W, $bigger:$smaller"
                }
            }
        }

        val set = ConstraintSet()
        set.clone(layout)
        set.setDimensionRatio(imageView.id, layoutDimension)
        set.applyTo(layout)
    }
}

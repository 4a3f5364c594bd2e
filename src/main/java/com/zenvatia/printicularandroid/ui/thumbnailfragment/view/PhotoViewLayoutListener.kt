/*
 * Places the photo and text views inside the product frame after the photo view's first layout,
 * turning template page coordinates into view-pixel margins. The listener removes itself on its
 * first call, so the placement uses the sizes from that moment only. With a variant page, margins
 * come from its first image region and first text region. They are scaled by the frame-to-view
 * factor and, for bordered templates whose region starts inside past the border, also by a
 * product-to-frame factor with a centring shift. Without a page, the photo gets equal border
 * margins and the product's aspect ratio.
 */
package com.zenvatia.printicularandroid.ui.thumbnailfragment.view

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplatePage

import kotlin.math.max
import kotlin.math.min

class PhotoViewLayoutListener(
    private val frameWidth: Int,
    private val frameHeight: Int,
    private val product: IProduct,
    private val variantPage: ProductTemplatePage?,
    private val borderSize: Int,
    private val holder: ThumbnailViewHolder
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Removing first stops the layoutParams changes below from re-entering this on the next
        // layout pass.
        v.removeOnLayoutChangeListener(this)

        val longEdge: Double
        val shortEdge: Double

        // A landscape or square frame pairs the product's longer pixel edge with the frame width.
        // In a portrait frame the roles swap, so longEdge then holds the shorter side. A missing
        // pixel size counts as 0.
        if (frameWidth >= frameHeight) {
            longEdge = max(product.getPixelWidth(true)?.toDouble() ?: 0.0, product.getPixelHeight(true)?.toDouble() ?: 0.0)
            shortEdge = min(product.getPixelWidth(true)?.toDouble() ?: 0.0, product.getPixelHeight(true)?.toDouble() ?: 0.0)
        } else {
            longEdge = min(product.getPixelWidth(true)?.toDouble() ?: 0.0, product.getPixelHeight(true)?.toDouble() ?: 0.0)
            shortEdge = max(product.getPixelWidth(true)?.toDouble() ?: 0.0, product.getPixelHeight(true)?.toDouble() ?: 0.0)
        }

        // Product pixels per frame unit: a 3000 px edge over a 600-unit frame width gives 5.
        val scaleX = longEdge / frameWidth
        val scaleY = shortEdge / frameHeight

        val firstVariantRegion = variantPage?.productTemplateImageRegions?.firstOrNull()
        val multiple = when {
            // The larger factor applies only when there is a border and the first image region
            // starts beyond it on either axis. Otherwise, template units are taken as frame units.
            borderSize > 0 && ((firstVariantRegion?.x ?: 0.0) > borderSize || (firstVariantRegion?.y ?: 0.0) > borderSize) -> max(scaleX, scaleY)
            else -> 1.0
        }

        // The frame size expressed in product pixels.
        val adjustedLongEdge = frameWidth * multiple
        val adjustedShortEdge = frameHeight * multiple

        val overlayWidthScale = holder.frameImageView.width.toDouble() / frameWidth
        val overlayHeightScale = holder.frameImageView.height.toDouble() / frameHeight
        // View pixels per frame unit. Taking the max makes the frame cover the frame view: a 300
        // px view over a 600-unit frame gives 0.5.
        val overlayScale = max(overlayWidthScale, overlayHeightScale)

        var translationShiftX = 0.0
        var translationShiftY = 0.0

        // Main image
        if (variantPage != null) {
            val imageRegion = firstVariantRegion

            var imageLeft = 0.0
            var imageTop = 0.0
            var imageRight = 0.0
            var imageBottom = 0.0

            if (imageRegion != null) {
                // The shift needs both x and y beyond the border, while multiple needs only one of
                // them.
                if (borderSize > 0 && imageRegion.x > borderSize && imageRegion.y > borderSize) {
                    // Half the gap between the scaled frame and the product's pixel size centres
                    // the product. For example, a 3100-wide scaled frame over a 3000 px product
                    // shifts by 50.
                    translationShiftX = (adjustedLongEdge - (product.getPixelWidth(true) ?: 0)) / 2.0
                    translationShiftY = (adjustedShortEdge - (product.getPixelHeight(true) ?: 0)) / 2.0
                }

                // Each margin is the border plus the region offset, both in view pixels, minus the
                // centring shift. With border 10, x 100, multiple 1 and overlayScale 0.5 and no
                // shift, the left margin is 5 + 50 = 55.
                imageLeft =
                    borderSize * overlayScale - translationShiftX * overlayScale + (imageRegion.x * multiple * overlayScale)
                imageTop =
                    borderSize * overlayScale - translationShiftY * overlayScale + (imageRegion.y * multiple * overlayScale)

                // Right and bottom margins use the page space left past the region's far edge:
                // page width minus region width minus x.
                imageRight =
                    borderSize * overlayScale - translationShiftX * overlayScale + ((variantPage.width.toLong() - imageRegion.width.toDouble() - imageRegion.x) * multiple * overlayScale)
                imageBottom =
                    borderSize * overlayScale - translationShiftY * overlayScale + ((variantPage.height.toLong() - imageRegion.height.toDouble() - imageRegion.y) * multiple * overlayScale)

                val currentParams = holder.photoImageView.layoutParams

                if (currentParams is ConstraintLayout.LayoutParams) {
                    // Gives the photo view the region's width-to-height ratio.
                    currentParams.dimensionRatio = "H, ${imageRegion.width}:${imageRegion.height}"

                    currentParams.leftMargin = imageLeft.toInt()
                    currentParams.topMargin = imageTop.toInt()
                    currentParams.rightMargin = imageRight.toInt()
                    currentParams.bottomMargin = imageBottom.toInt()
                }
                // Reassigning the params requests a new layout with the new margins. This also
                // happens when they are not ConstraintLayout params and so were left unchanged.
                holder.photoImageView.layoutParams = currentParams
            }

            // Text
            val textRegion = variantPage.productTemplateTextRegions.firstOrNull()
            if (textRegion != null) {
                imageLeft = borderSize * overlayScale - translationShiftX * overlayScale + (textRegion.x * multiple * overlayScale)
                imageTop = borderSize * overlayScale - translationShiftY * overlayScale + (textRegion.y * multiple * overlayScale)

                imageRight = borderSize * overlayScale - translationShiftX * overlayScale + ((variantPage.width.toLong() - textRegion.width.toDouble() - textRegion.x) * multiple * overlayScale)
                imageBottom = borderSize * overlayScale - translationShiftY * overlayScale + ((variantPage.height.toLong() - textRegion.height.toDouble() - textRegion.y) * multiple * overlayScale)

                // Unlike the photo view's params, this cast throws if the text view's params are
                // not ConstraintLayout params.
                val currentTextParams = holder.textImageView.layoutParams as ConstraintLayout.LayoutParams

                currentTextParams.leftMargin = imageLeft.toInt()
                currentTextParams.topMargin = imageTop.toInt()
                currentTextParams.rightMargin = imageRight.toInt()
                currentTextParams.bottomMargin = imageBottom.toInt()
                holder.textImageView.layoutParams = currentTextParams
            }
        } else {
            // The ratio comes from the product's pixel size fetched with the false flag. A missing
            // size becomes 0.
            val dimensionRatio = "W, ${product.getPixelWidth(false) ?: 0}:${product.getPixelHeight(false) ?: 0}"

            // With no page, every margin is just the border in view pixels: border 20 at
            // overlayScale 0.5 gives 10 on each side.
            val imageLeft = (borderSize * overlayScale).toDouble()
            val imageTop = (borderSize * overlayScale).toDouble()

            val imageRight = (borderSize * overlayScale).toDouble()
            val imageBottom = (borderSize * overlayScale).toDouble()

            val currentParams = holder.photoImageView.layoutParams
            if (currentParams is ConstraintLayout.LayoutParams) {
                currentParams.dimensionRatio = dimensionRatio
                currentParams.leftMargin = imageLeft.toInt()
                currentParams.topMargin = imageTop.toInt()
                currentParams.rightMargin = imageRight.toInt()
                currentParams.bottomMargin = imageBottom.toInt()
            }
            holder.photoImageView.layoutParams = currentParams
        }
    }
}

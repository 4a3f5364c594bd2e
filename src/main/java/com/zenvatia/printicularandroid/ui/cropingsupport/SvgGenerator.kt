/*
 * Turns crop and template settings into SVG text by building strings. The public builders convert
 * Android matrix values into an SVG matrix through transform, wrap photos in image elements, place
 * them in nested svg elements for regions, and close everything in an outer svg element. num
 * formats every number, and escape handles every data-supplied attribute or text. Elements are
 * appended in painting order, so later ones (artwork, then texts) cover earlier ones. The
 * generator keeps no state between calls.
 */
package com.zenvatia.printicularandroid.ui.cropingsupport

import android.graphics.Matrix
import com.galvaren.printicularsdk.model.jsonapi.base.IBorder
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplatePage
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ImageRegionConfiguration
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.TextAlignment
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.TextRegionConfiguration
import java.util.Locale

/**
 * Builds the print SVG of a line item: the photo placed with the crop matrix of its view
 * (Android matrix values: scaleX, skewX, transX, skewY, scaleY, transY, …), template regions and
 * the template artwork on top.
 */
class SvgGenerator {

    /**
     * Mutable box whose four numbers become the SVG viewBox; its width and height also set the
     * outer size. The no-argument form leaves all four at zero.
     */
    class ViewBox() {
        var minX: Int = 0
        var minY: Int = 0
        var width: Int = 0
        var height: Int = 0

        constructor(minX: Int, minY: Int, width: Int, height: Int) : this() {
            this.minX = minX
            this.minY = minY
            this.width = width
            this.height = height
        }
    }

    /**
     * Reads the nine matrix values in Android order so the array overload can map them; the result
     * carries no image link.
     */
    fun generateSvgForImage(viewBox: ViewBox, matrix: Matrix, drawableWidth: Int, drawableHeight: Int): String {
        val values = FloatArray(9)
        matrix.getValues(values)
        return generateSvgForImage(viewBox, values, drawableWidth, drawableHeight, null)
    }

    /**
     * The view box is the cropping view; without an image link the image element has no href.
     */
    fun generateSvgForImage(viewBox: ViewBox, matrix: FloatArray, drawableWidth: Int, drawableHeight: Int, imageHref: String? = null): String {
        // The outer size equals the view box size, so one SVG unit is one view pixel and the
        // matrix applies unchanged (scale factors 1.0).
        return svg(viewBox.width.toDouble(), viewBox.height.toDouble(),
                "${viewBox.minX} ${viewBox.minY} ${viewBox.width} ${viewBox.height}",
                image(imageHref, drawableWidth.toDouble(), drawableHeight.toDouble(), transform(matrix, 1.0, 1.0)))
    }

    /**
     * The photo goes into the page's first image region (view pixels scaled by rectWidth and
     * rectHeight to page pixels), with the page's artwork over it.
     */
    fun addImageToTemplateCoverSvg(page: ProductTemplatePage, matrix: FloatArray, drawableWidth: Int, drawableHeight: Int, rectWidth: Double, rectHeight: Double): String {
        // A page without a size yields 0, giving a zero-sized SVG.
        val pageWidth = (page.width ?: 0L).toDouble()
        val pageHeight = (page.height ?: 0L).toDouble()
        // Only the first image region is used; with none, the photo is placed directly on the
        // page.
        val region = page.productTemplateImageRegions?.firstOrNull()
        val content = StringBuilder()
        // rectWidth and rectHeight map view pixels to page pixels: with values {2,0,10,0,2,20} and
        // both factors 0.5, the transform is matrix(1 0 0 1 5 10).
        val photo = image(null, drawableWidth.toDouble(), drawableHeight.toDouble(), transform(matrix, rectWidth, rectHeight))
        if (region != null) {
            // No view box is passed, so the region only offsets and clips the photo without
            // rescaling it; missing region sizes fall back to the whole page.
            content.append(region(region.x ?: 0.0, region.y ?: 0.0, region.width ?: pageWidth, region.height ?: pageHeight, null, photo))
        } else {
            content.append(photo)
        }
        // Appended after the photo so the artwork paints over it; a null raster URL leaves this
        // image without a link.
        content.append(image(page.rasterUrl, pageWidth, pageHeight, null))
        return svg(pageWidth, pageHeight, "0 0 ${num(pageWidth)} ${num(pageHeight)}", content.toString())
    }

    /**
     * The whole template page at the product's size (minSide wide, maxSide high): each image
     * region with its photo and crop, the artwork, then the texts. An inside or outside border
     * shrinks the page area by its size on every side.
     */
    fun generateSvg(product: IProduct, page: ProductTemplatePage?, minSide: Int, maxSide: Int,
                    imageRegions: List<ImageRegionConfiguration>, textRegions: List<TextRegionConfiguration>,
                    border: IBorder?): String {
        val width = minSide.toDouble()
        val height = maxSide.toDouble()
        // Only a border with a set type other than NONE insets the page. For example, minSide
        // 1000, maxSide 1500 and size 50 put the page at 50,50 with size 900 by 1400.
        val inset = if (border != null && border.type != null && border.type != IBorder.BorderType.NONE) border.size.toDouble() else 0.0
        // Without a page, the page coordinate space is the product size itself.
        val pageWidth = (page?.width ?: minSide.toLong()).toDouble()
        val pageHeight = (page?.height ?: maxSide.toLong()).toDouble()
        val content = StringBuilder()
        imageRegions.forEach { configuration ->
            val region = configuration.region ?: return@forEach
            // The view size falls back to the region size, then to 0. It becomes the region's view
            // box, so the matrix, written in view pixels, is stretched to the region's size.
            val viewWidth = (configuration.viewWidth ?: region.width?.toFloat() ?: 0f).toDouble()
            val viewHeight = (configuration.viewHeight ?: region.height?.toFloat() ?: 0f).toDouble()
            // Reassembles the stored crop as the nine Android matrix values; transform reads only
            // the first six.
            val values = floatArrayOf(configuration.scaleX, configuration.skewX, configuration.translationX,
                    configuration.skewY, configuration.scaleY, configuration.translationY,
                    configuration.perspective0, configuration.perspective1, configuration.perspective2)
            // Image width and height fall back to the view size when the configuration has none.
            val photo = image(configuration.componentImage?.getRemoteFileLocation(),
                    (configuration.imageWidth ?: viewWidth.toFloat()).toDouble(),
                    (configuration.imageHeight ?: viewHeight.toFloat()).toDouble(), transform(values, 1.0, 1.0))
            content.append(region(region.x ?: 0.0, region.y ?: 0.0, region.width ?: 0.0, region.height ?: 0.0,
                    "0 0 ${num(viewWidth)} ${num(viewHeight)}", photo))
        }
        // Artwork goes after all photos and before the texts, so it covers photos but not texts.
        page?.rasterUrl?.let { content.append(image(it, pageWidth, pageHeight, null)) }
        textRegions.forEach { configuration ->
            val region = configuration.region
            // A region with no text adds nothing.
            val text = configuration.text ?: return@forEach
            val x = region.x ?: 0.0
            val regionWidth = region.width ?: 0.0
            // The anchor x is the left edge, centre or right edge of the region, matched to the
            // SVG text-anchor; x 100 and width 200 give 100, 200 or 300.
            val (anchor, textX) = when (configuration.alignment) {
                TextAlignment.LEFT -> "start" to x
                TextAlignment.CENTER -> "middle" to x + regionWidth / 2
                TextAlignment.RIGHT -> "end" to x + regionWidth
            }
            // Vertical centre of the region; with dominant-baseline middle the text is centred on
            // it.
            val y = (region.y ?: 0.0) + (region.height ?: 0.0) / 2
            content.append("<text x=\"${num(textX)}\" y=\"${num(y)}\" text-anchor=\"$anchor\" dominant-baseline=\"middle\"")
                    .append(" font-family=\"${escape(configuration.font?.name ?: "")}\" font-size=\"${configuration.textSize}\"")
                    .append(" fill=\"${escape(configuration.color.hex ?: "#000000")}\">${escape(text)}</text>")
        }
        // preserveAspectRatio none stretches the page coordinates to fill the inset area even when
        // their proportions differ.
        val pageSvg = "<svg x=\"${num(inset)}\" y=\"${num(inset)}\" width=\"${num(width - 2 * inset)}\" height=\"${num(height - 2 * inset)}\"" +
                " viewBox=\"0 0 ${num(pageWidth)} ${num(pageHeight)}\" preserveAspectRatio=\"none\">$content</svg>"
        // The white fill shows in the border band around the inset page; without an inset no
        // background is drawn.
        val background = if (inset > 0) "<rect width=\"${num(width)}\" height=\"${num(height)}\" fill=\"#ffffff\"/>" else ""
        return svg(width, height, "0 0 ${num(width)} ${num(height)}", background + pageSvg)
    }

    private fun svg(width: Double, height: Double, viewBox: String, content: String): String =
            "<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"" +
                    " width=\"${num(width)}\" height=\"${num(height)}\" viewBox=\"$viewBox\">$content</svg>"

    /**
     * A nested SVG at the region's place, clipping what it holds to the region.
     */
    private fun region(x: Double, y: Double, width: Double, height: Double, viewBox: String?, content: String): String =
            "<svg x=\"${num(x)}\" y=\"${num(y)}\" width=\"${num(width)}\" height=\"${num(height)}\"" +
                    (viewBox?.let { " viewBox=\"$it\" preserveAspectRatio=\"none\"" } ?: "") + ">$content</svg>"

    /**
     * Width and height are stretched exactly to the given values; the transform, when given, then
     * positions the image.
     */
    private fun image(href: String?, width: Double, height: Double, transform: String?): String =
            "<image width=\"${num(width)}\" height=\"${num(height)}\" preserveAspectRatio=\"none\"" +
                    (transform?.let { " transform=\"$it\"" } ?: "") +
                    (href?.let { " xlink:href=\"${escape(it)}\"" } ?: "") + "/>"

    /**
     * SVG matrix(a b c d e f) from Android values, the translation scaled like the rest.
     */
    private fun transform(values: FloatArray, scaleX: Double, scaleY: Double): String =
            "matrix(${num(values[0] * scaleX)} ${num(values[3] * scaleY)} ${num(values[1] * scaleX)} " +
                    "${num(values[4] * scaleY)} ${num(values[2] * scaleX)} ${num(values[5] * scaleY)})"

    /**
     * Locale.US keeps the decimal point whatever the device locale. Trailing zeros and a bare
     * point are dropped, so 12.5 gives "12.5" and 3.0 gives "3".
     */
    private fun num(value: Double): String = String.format(Locale.US, "%.4f", value).trimEnd('0').trimEnd('.')

    /**
     * The ampersand is replaced first so the entities added afterwards are not escaped again.
     */
    private fun escape(text: String): String =
            text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
}

/*
 * Extension helpers for product templates and template fonts. getVariantFromProduct picks the
 * template variant whose first page's aspect ratio is closest to the product's. It uses
 * getTemplateRatio so that orientation does not matter, and returns null unless the closest ratio
 * is within 0.01. getFontPath resolves where a font file is stored.
 */
package com.zenvatia.printicularandroid.model

import com.galvaren.printicularsdk.model.jsonapi.V2ClientTemplateTextFont
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplatePage
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateVariant
import kotlin.collections.firstOrNull
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

fun ProductTemplate.getVariantFromProduct(product: IProduct?): ProductTemplateVariant? {
    // The longer and shorter pixel sides, so 1200x1800 and 1800x1200 both give 1800 and 1200. A
    // null product gives 0 and returns null below.
    val width = max(product?.getPixelWidth(true) ?: 0, product?.getPixelHeight(true) ?: 0)
    val height = min(product?.getPixelWidth(true) ?: 0, product?.getPixelHeight(true) ?: 0)

    if (width == 0 || height == 0) {
        return null
    }

    // A ratio override such as "4:6" takes precedence over the pixel sizes and is also normalised
    // to long over short, giving 1.5.
    val productRatio = product?.productMetaData?.ratioOverride?.split(":")?.let {
        val first = it[0].toDouble()
        val second = it[1].toDouble()

        max(first, second) / min(first, second)
    } ?: width.toDouble() / height

    // Variants are ordered by the distance between their first page's ratio and productRatio. A
    // variant with no pages scores Double.MAX_VALUE and sorts last.
    val matchingVariant = variants?.sortedWith(Comparator { variantOne, variantTwo ->
        val variantOneRatio = variantOne.pages.firstOrNull()?.let { getTemplateRatio(it) }?.let {
            abs(productRatio - it) } ?: Double.MAX_VALUE
        val variantTwoRatio = variantTwo.pages.firstOrNull()?.let { getTemplateRatio(it) }?.let {
            abs(productRatio - it) } ?: Double.MAX_VALUE
        variantOneRatio.compareTo(variantTwoRatio)
    })?.firstOrNull() ?: return null

    val pageZero = matchingVariant.pages.firstOrNull() ?: return null
    // For productRatio 1.5, a 3000x2000 first page (1.5) is returned, while a 2400x1800 page
    // (about 1.333) gives null.
    return if (abs(productRatio - getTemplateRatio(pageZero)) >= 0.01) {
        null
    } else matchingVariant

}

/**
 * Long side over short side, so the result is at least 1 for any positive page size.
 */
private fun getTemplateRatio(page: ProductTemplatePage) =
        (max(page.width.toDouble(), page.height.toDouble()) / min(page.width.toDouble(), page.height.toDouble()))


/**
 * Uses the stored local path when it is present. Otherwise it builds storagePath/name.ttf, so
 * "fonts" and "Serif" give "fonts/Serif.ttf".
 */
fun V2ClientTemplateTextFont.getFontPath(storagePath: String) = when {
    localPathOfFile.isNullOrEmpty() -> "$storagePath/$name.ttf"
    else -> localPathOfFile!!
}

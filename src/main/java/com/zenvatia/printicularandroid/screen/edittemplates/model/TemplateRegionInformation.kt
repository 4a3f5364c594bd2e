/*
 * Immutable value holding a region's translation, scale, skew and three perspective terms,
 * together with the view and image sizes they apply to.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.model

data class TemplateRegionInformation(
    val xTranslation: Float,
    val yTranslation: Float,
    val xScale: Float,
    val yScale: Float,
    val xSkew: Float,
    val ySkew: Float,
    val perspective0: Float,
    val perspective1: Float,
    val perspective2: Float,
    val viewWidth: Float,
    val viewHeight: Float,
    val imageWidth: Float,
    val imageHeight: Float)

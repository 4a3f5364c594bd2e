/*
 * Immutable snapshot of an image region's transform values and photo. Scale defaults to 1, every
 * other number defaults to 0, and the photo defaults to null.
 */
package com.zenvatia.printicularandroid.ui.thumbnailfragment.model

import com.zenvatia.photokit.models.Photo

data class ImageRegionSettings constructor(
        val scaleX: Float = 1f,
        val scaleY: Float = 1f,
        val skewX: Float = 0f,
        val skewY: Float = 0f,
        val translationX: Float = 0f,
        val translationY: Float = 0f,
        val perspective0: Float = 0f,
        val perspective1: Float = 0f,
        val perspective2: Float = 0f,
        val photo: Photo? = null
)

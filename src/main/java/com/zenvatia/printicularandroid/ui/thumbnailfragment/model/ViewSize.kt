package com.zenvatia.printicularandroid.ui.thumbnailfragment.model

/**
 * Data class that contains the image size and it view size information.
 *
 * @param viewWidth Current view width.
 * @param viewHeight Current view height.
 * @param drawableWidth Image width.
 * @param drawableHeight Image height.
 */
data class ViewSize(
    val viewWidth: Int,
    val viewHeight: Int,
    val drawableWidth: Int,
    val drawableHeight: Int
)

/*
 * Holds a rectangle and a ratio string; width and height are clamped so an inverted rectangle
 * measures zero.
 */
package com.zenvatia.printicularandroid.ui.thumbnailfragment.model

data class FrameLayoutData constructor(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int,
    val ratio: String
) {
    fun width() = (right - left).let {
        if (it < 0) 0 else it
    }
    fun height() = (bottom - top).let {
        if (it < 0) 0 else it
    }
}

package com.zenvatia.printicularandroid.ui.cropingsupport

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.ImageView

/**
 * Draws the view as it is shown (image matrix, padding and background included) into a bitmap of
 * the view's size.
 */
fun ImageView.toBitmap(): Bitmap {
    val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    draw(Canvas(bitmap))
    return bitmap
}

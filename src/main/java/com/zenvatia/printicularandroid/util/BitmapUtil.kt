package com.zenvatia.printicularandroid.util

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

object BitmapUtil {
    /**
     * Writes the bitmap as JPEG (PNG when the file name ends in .png) at the given quality.
     */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap, file: File, quality: Int) {
        file.parentFile?.mkdirs()
        val format = if (file.name.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        FileOutputStream(file).use { bitmap.compress(format, quality, it) }
    }
}

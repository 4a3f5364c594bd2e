/*
 * Converts an HTML string to a Spanned, using FROM_HTML_MODE_COMPACT on API 24 (N) and newer and
 * the one-argument form on older versions.
 */
package com.zenvatia.printicularandroid.util

import android.os.Build
import android.text.Html
import android.text.Spanned

object HtmlUtils {
    fun compatFromString(string: String): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(string, Html.FROM_HTML_MODE_COMPACT)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(string)
        }
    }
}

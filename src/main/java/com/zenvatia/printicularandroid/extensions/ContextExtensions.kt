/*
 * Decides whether a possibly null Context is still usable: an Application always is, and an
 * activity only while it is neither destroyed nor finishing.
 */
package com.zenvatia.printicularandroid.extensions

import android.app.Activity
import android.app.Application
import android.content.Context

import androidx.fragment.app.FragmentActivity

fun Context?.isAvailable(): Boolean {

    if (this is Application) {
        return true
    }

    if (this is FragmentActivity) {
        return this.isDestroyed.not() && this.isFinishing.not()
    }

    if (this is Activity) {
        return this.isDestroyed.not() && this.isFinishing.not()
    }

    return this != null
}

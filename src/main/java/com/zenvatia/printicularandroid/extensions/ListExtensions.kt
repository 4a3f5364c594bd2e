/*
 * Small list helpers: a bounds-checked removal that reports whether it removed anything, and a
 * lookup of a print service by integer id.
 */
package com.zenvatia.printicularandroid.extensions

import com.galvaren.printicularsdk.model.jsonapi.PrintService

fun <T> MutableList<T>.safeRemoveAt(index: Int): Boolean {
    if (index < 0 || index >= size) {
        return false
    }

    removeAt(index)
    return true
}

fun <T: PrintService> List<T>.getPrintServiceById(id: Int): T? = this.firstOrNull { it.id?.toInt() == id }

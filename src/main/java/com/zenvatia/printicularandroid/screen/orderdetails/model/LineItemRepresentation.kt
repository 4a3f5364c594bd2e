/*
 * A mutable row that groups line items under one product name, summing quantity and total and
 * collecting each item's image.
 */
package com.zenvatia.printicularandroid.screen.orderdetails.model

import com.galvaren.printicularsdk.model.jsonapi.V2Image

data class LineItemRepresentation(
        var productName: String,
        var quantity: Int,
        var total: Double,
        var isAvailable: Boolean = true
) {
    val images: ArrayList<V2Image> = arrayListOf()

    fun addImage(image: V2Image) {
        images.add(image)
    }
}

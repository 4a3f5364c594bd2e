/*
 * A product with its quantity and an optional total for one line item.
 */
package com.zenvatia.printicularandroid.model

import com.galvaren.printicularsdk.model.jsonapi.base.IProduct

data class LineItemRepresentation(
        var product: IProduct,
        var quantity: Int,
        var total: Double?
)

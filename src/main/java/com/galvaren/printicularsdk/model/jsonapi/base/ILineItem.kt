package com.galvaren.printicularsdk.model.jsonapi.base

import java.io.Serializable

/**
 * Serializable line item; only unitPrice is non-null.
 */
interface ILineItem : Serializable {
    val unitPrice: Double
    val quantity: Int?
    val totalPrice: Double?
    val product: IProduct?
}

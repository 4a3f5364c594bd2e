/*
 * Serializable product metadata with all-nullable fields. hasFrame returns Boolean?, so callers
 * must handle null as well as true and false.
 */
package com.galvaren.printicularsdk.model.jsonapi.base

import com.galvaren.printicularsdk.model.jsonapi.ProductMetaData
import java.io.Serializable

interface IProductMetaData : Serializable {
    val ratioOverride: String?
    val orientationOverride: ProductMetaData.OrientationOverride?
    val subcategoryId: String?
    val wrap: Int?
    val card: ICard?
    val productRender: IProductRender?
    fun hasFrame(): Boolean?
}

package com.galvaren.printicularsdk.model.jsonapi.base

import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType
import java.io.Serializable

/**
 * The feature checks return nullable Booleans, so a null answer is distinct from false and needs
 * its own handling.
 */
interface IPrintService : Serializable {
    val defaultRectangleProductId: String?
    val defaultSquareProductId: String?
    val fulfillmentType: FulfillmentType?
    val id: String?
    val name: String?
    val displayName: String?
    val defaultCurrency: String?
    val products: List<IProduct>?
    val metaData: IPrintServiceMetaData?
    val printQuantityLimit: Int?
    val printQuantityLimitPerLineItem: Int?
    fun doesEnforceRetailerPricing(): Boolean?
    fun hasCoupons(): Boolean?
    fun hasSmsNotifications(): Boolean?
}

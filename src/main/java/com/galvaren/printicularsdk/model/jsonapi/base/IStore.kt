package com.galvaren.printicularsdk.model.jsonapi.base

import com.galvaren.printicularsdk.model.jsonapi.Store
import java.io.Serializable

/**
 * fulfillmentType uses Store.FulfillmentType, not the FulfillmentType type that IPrintService
 * uses.
 */
interface IStore : Serializable {
    val id: String?
    val name: String?
    val retailerStoreId: String?
    val retailerId: String?
    val storeType: String?
    val line1: String?
    val line2: String?
    val city: String?
    val state: String?
    val country: String?
    val countryCode: String?
    val postalCode: String?
    val phone: String?
    val mapUrl: String?
    val distance: Double?
    fun setDistance(distance: Double)
    /**
     * distance has no setter of its own; setDistance is the only way this interface offers to
     * change it.
     */
    val latitude: Double?
    val longitude: Double?
    val estimatedPickupTime: String?
    val territory: ITerritory?
    val printService: IPrintService?
    val products: List<IProduct>?
    val defaultSquareProductId: String?
    val defaultRectangleProductId: String?
    val currency: String?
    val productCodes: Array<String>?
    val note: String?
    val fulfillmentType: Store.FulfillmentType?
}

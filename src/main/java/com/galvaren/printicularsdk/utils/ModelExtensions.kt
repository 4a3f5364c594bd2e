/*
 * Translates store records between the v1 and v2 models field by field in both directions, where
 * names differ (line1 to lineOne, state to storeRegion, postalCode to storePostCode), and finds a
 * print service's list counterpart by matching id.
 */
package com.galvaren.printicularsdk.utils

import com.galvaren.printicularsdk.api.utils.GeneralUtils
import com.galvaren.printicularsdk.model.jsonapi.Product
import com.galvaren.printicularsdk.model.jsonapi.Store
import com.galvaren.printicularsdk.model.jsonapi.V2PrintService
import com.galvaren.printicularsdk.model.jsonapi.V2Store
import com.galvaren.printicularsdk.model.jsonapi.base.IPrintService

/**
 * The v1 form of a v2 store: same id and address, distance in miles from (latitude, longitude),
 * the given print service, and that service's products whose codes the store carries.
 */
fun V2Store.convertToV1Store(latitude: Double, longitude: Double, service: IPrintService?): Store {
    val v2 = this
    val store = Store()
    store.setId(v2.id)
    store.setName(v2.name)
    store.setRetailerId(v2.retailerId)
    store.setRetailerStoreId(v2.retailerStoreId)
    store.setPhone(v2.phone)
    store.setLine1(v2.line1)
    store.setLine2(v2.line2)
    store.setCity(v2.city)
    store.setState(v2.state)
    store.setPostalCode(v2.postalCode)
    store.setCountry(v2.country)
    // Here the territory's country code wins over the store's own; the reverse conversion prefers
    // the store's own code first.
    store.setCountryCode(v2.territory?.countryCode ?: v2.countryCode)
    store.setTerritory(v2.territory)
    store.setMapUrl(v2.mapUrl)
    store.setCurrency(v2.currency)
    store.setNote(v2.note)
    store.setProductCodes(v2.productCodes)
    store.setFulfillmentType(v2.fulfillmentType)
    store.setPickUpEta(v2.estimatedPickupTime)
    // The safe call keeps a missing coordinate null instead of turning it into text.
    store.setLatitude(v2.latitude?.toString())
    store.setLongitude(v2.longitude?.toString())
    // A given service replaces the store's own; with a null service the store keeps its own but
    // its products become null.
    store.setPrintService(service ?: v2.printService)
    // Set lookup for the filter; a store without codes matches no product, e.g. codes [A, B] keep
    // only products A and B.
    val codes = v2.productCodes?.toSet() ?: emptySet()
    store.setProducts(service?.products?.filter { it.productCode in codes })
    // Distance stays unset unless both store coordinates exist; the caller's position is passed on
    // unchecked.
    if (v2.latitude != null && v2.longitude != null) {
        store.setDistance(GeneralUtils.distanceMile(latitude, longitude, v2.latitude, v2.longitude))
    }
    return store
}

/**
 * The entry of printServices with this service's id, or null.
 */
fun V2PrintService.findEquivalentPrintService(printServices: List<IPrintService>): IPrintService? {
    // First match wins when ids repeat; no match gives null.
    return printServices.firstOrNull { it.id == this.id }
}

/**
 * The v2 form of a v1 store (same id), as sent with v2 orders.
 */
fun Store.convertToV2Store(printService: V2PrintService?): V2Store {
    val v1 = this
    val store = V2Store()
    store.setId(v1.id)
    store.setName(v1.name)
    store.setRetailerId(v1.retailerId)
    store.setRetailerStoreId(v1.retailerStoreId)
    store.setPhone(v1.phone)
    // let skips the setter for a null coordinate, leaving V2Store's own default.
    v1.latitude?.let { store.setLatitude(it) }
    v1.longitude?.let { store.setLongitude(it) }
    store.setLineOne(v1.line1)
    store.setLineTwo(v1.line2)
    store.setCity(v1.city)
    store.setStoreRegion(v1.state)
    store.setStorePostCode(v1.postalCode)
    store.setCountry(v1.country)
    store.setCountryCode(v1.countryCode ?: v1.territory?.countryCode)
    store.setMapUrl(v1.mapUrl)
    store.setCurrency(v1.currency)
    store.setNote(v1.note)
    store.setProductCodes(v1.productCodes)
    store.setFulfillmentType(v1.fulfillmentType)
    store.setEstimatedPickUpTime(v1.estimatedPickupTime)
    store.setDistance(v1.distance ?: 0.0)
    printService?.let { store.setPrintService(it) }
    return store
}

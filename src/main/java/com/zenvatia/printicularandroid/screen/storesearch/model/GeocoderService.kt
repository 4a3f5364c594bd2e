/*
 * Adapts the store-search contract's service calls onto an Android Context and the app's utility
 * objects, so callers of the contract never need a Context themselves. Each method forwards
 * directly to GeneralUtils, PrintServiceUtils, the given PromoUtils, the order, or a
 * GeocodingHelperKotlin. Only setTargetPrintService combines steps: it first gathers the order's
 * pickup print services and then hands them on with the store's print service id. No state is kept
 * apart from the context.
 */
package com.zenvatia.printicularandroid.screen.storesearch.model

import android.content.Context
import android.location.Location

import com.galvaren.printicularsdk.model.jsonapi.base.IPrintService
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.base.IStore
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.screen.storesearch.GeocodingHelperKotlin
import com.zenvatia.printicularandroid.screen.storesearch.StoreSearchContract
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.PrintServiceUtils
import com.zenvatia.printicularandroid.util.PromoUtils

import io.reactivex.Single

/**
 * Implementation of [StoreSearchContract.GeocoderServices] wrapping [GeocodingHelperKotlin] and app utilities.
 */
class GeocoderService(val context: Context) : StoreSearchContract.GeocoderServices {

    override fun search(keyWord: String): Single<Location> {
        // A new GeocodingHelperKotlin is built for every search, so no geocoder state carries over
        // from one keyword to the next.
        return GeocodingHelperKotlin(context).search(keyWord)
    }

    override fun getSearchKeywordWithCountryCode(keyWord: String): String {
        return GeneralUtils.getSearchKeywordWithCountryCode(context, keyWord)
    }

    override fun getString(text: Int): String {
        return context.getString(text)
    }

    override fun isSingleRetailer(): Boolean {
        return GeneralUtils.isSingleRetailer(context)
    }

    override fun getRetailerIds(): String? {
        return GeneralUtils.getPrintServiceSettings(context).retailerIds
    }

    override fun getAvailablePickupPrintServices(printicularOrder: PrinticularOrder): List<IPrintService> {
        // The order itself works out its pickup services from the context. This method is called
        // again by setTargetPrintService, so both paths see the same list.
        return printicularOrder.getAvailablePickupPrintServices(context)
    }

    override fun shouldEnableContent(promoUtils: PromoUtils, printicularOrder: PrinticularOrder, printService: IPrintService?): Boolean {
        return promoUtils.shouldEnableContent(context, printicularOrder.getContent(), printService)
    }

    override fun getPrice(printService: IPrintService, product: IProduct, store: IStore?): Double? {
        return PrintServiceUtils.getPrice(context, printService, product, store)
    }

    override fun saveStoreAsFavour(store: IStore) {
        GeneralUtils.saveStoreAsFavour(context, store)
    }

    override fun setTargetPrintService(printicularOrder: PrinticularOrder, store: IStore) {
        val printServices = getAvailablePickupPrintServices(printicularOrder)
        // If the store has no print service, or that service has no id, 0 is passed as the target
        // id.
        PrintServiceUtils.setTargetPrintService(printicularOrder, printServices, store.printService?.id?.toInt() ?: 0)
    }

    override fun useV2StoreCall(): Boolean {
        // The value is fixed, so any caller of this implementation always takes the V2 store-call
        // path.
        return true
    }
}

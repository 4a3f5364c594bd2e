/*
 * Runs the store search screen: it turns a typed keyword or a device location into a list of
 * pickup stores, and turns the user's pick into changes on the order. A keyword is geocoded to a
 * Location through the geocoder services, then the location search asks the SDK for stores by one
 * of two paths, chosen by whether the app has a single retailer. Every result goes through
 * handleStoreSearchSucceed, which may drop stores, reorders them and hands them to the view.
 * Selecting a store goes through storeSelected, then checkStoreFulfilment, then
 * commitStoreSelection. The stores list and searchType are lateinit and must be set before
 * selection or result handling reads them.
 */
package com.zenvatia.printicularandroid.screen.storesearch.presenter

import android.location.Location

import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.api.callback.PrinticularCallback
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.Store
import com.galvaren.printicularsdk.model.jsonapi.base.IPrintService
import com.galvaren.printicularsdk.model.jsonapi.base.IStore
import com.zenvatia.printicularandroid.BuildConfig
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.screen.storesearch.StoreSearchContract
import com.zenvatia.printicularandroid.screen.storesearch.model.GeocoderNotAvailableException
import com.zenvatia.printicularandroid.screen.storesearch.model.NoResultFromGeocoderException
import com.zenvatia.printicularandroid.screen.storesearch.model.SearchType
import com.zenvatia.printicularandroid.util.PrintServiceUtils
import com.zenvatia.printicularandroid.util.PromoUtils

import io.reactivex.SingleObserver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import timber.log.Timber

/**
 * All collaborators are supplied here and reached only through the contract's getters below, never
 * through the fields directly.
 */
class StoreSearchPresenter(
    private val printicularOrder: PrinticularOrder,
    private val printicularSdk: PrinticularSDK,
    private val promoUtils: PromoUtils,
    private val compositeDisposable: CompositeDisposable,
    private val tracker: AnalyticsTracker,
    private val geoCoderServices: StoreSearchContract.GeocoderServices
) : StoreSearchContract.Presenter {

    /**
     * Set by subscribe and cleared by unsubscribe; every use is null-safe, so a callback that
     * arrives with no view attached does nothing on screen.
     */
    private var view: StoreSearchContract.View? = null
    /**
     * Replaced on each successful search; its indices must match the list given to the view,
     * because storeSelected and handleWindowClick index into it.
     */
    private lateinit var stores: MutableList<IStore>
    /**
     * Public and read by handleStoreSearchSucceed when a search finds nothing; only
     * search(keyWord) sets it here, so a search started from search(location) needs it set first
     * or reading it throws.
     */
    lateinit var searchType: SearchType

    companion object {
        const val SEARCH_TIMEOUT: Long = 30000 //30 seconds.
        /**
         * At most this many stores are lifted by sortStores.
         */
        const val PREPENDEDSTORES_SIZE: Int = 3
        /**
         * Upper bound, inclusive, on store.distance for a store to be lifted.
         */
        const val DISTANCE: Double = 2.0
    }

    override fun getPrinticularOrder() = printicularOrder

    override fun getPrinticularSdk() = printicularSdk

    override fun getPromoUtils() = promoUtils

    override fun getCompositeDisposable() = compositeDisposable

    override fun getTracker() = tracker

    override fun getGeoCoderServices() = geoCoderServices

    override fun subscribe(view: StoreSearchContract.View) {
        this.view = view
    }

    override fun unsubscribe() {
        this.view = null
    }

    override fun search(keyWord: String) {
        searchType = SearchType.textSearch
        // The country code is added before geocoding, and this combined string is also what gets
        // logged on failure.
        val keywordWithCountry = getGeoCoderServices().getSearchKeywordWithCountryCode(keyWord)
        getGeoCoderServices().search(keywordWithCountry)
            .subscribe(object : SingleObserver<Location> {
                override fun onSubscribe(d: Disposable) {
                    // Registering the disposable lets clearing the composite cancel a pending
                    // geocode.
                    getCompositeDisposable().add(d)
                }

                override fun onSuccess(location: Location) {
                    // Hands off to the location overload; searchType stays textSearch, so an empty
                    // result shows the text search message.
                    search(location)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    // The raw exception message is used unless one of the two known geocoder
                    // exceptions supplies a localized one.
                    var message = e.message
                    when (e) {
                        is NoResultFromGeocoderException -> {
                            message = getGeoCoderServices().getString(R.string.error_searching_text)
                            getTracker().logError("no_result_from_geocoder", keywordWithCountry, null, null, null)
                        }
                        is GeocoderNotAvailableException -> {
                            message = getGeoCoderServices().getString(R.string.error_searching_text_not_available)
                            getTracker().logError("geocoder_not_available", keywordWithCountry, null, null, null)
                        }
                    }
                    view?.run {
                        timeoutHandlerRemoveCallback()
                        dismissStoreSearchDialog()
                        showSnackBarForErrorMessage(message)
                        suggestTextSearch()
                    }
                }
            })
    }

    override fun search(location: Location) {
        // A single retailer searches with the order's own print service; otherwise stores are
        // searched across all valid pickup print services.
        if (getGeoCoderServices().isSingleRetailer()) {
            searchStoreOnly(location)
        } else {
            searchStoreAndProducts(location)
        }
    }

    override fun searchStoreOnly(location: Location) {
        view?.showStoreSearchDialog()

        // A missing id falls back to "0"; parseInt runs before either branch and throws
        // NumberFormatException on a non-numeric id.
        val printServiceId = getPrinticularOrder().printService.id ?: "0"
        val printServiceIdInt = Integer.parseInt(printServiceId)

        // The V2 call takes the print service object and product codes, while the older call takes
        // the numeric id and product ids.
        if (getGeoCoderServices().useV2StoreCall()) {
            getPrinticularSdk().getV2Stores(
                location.latitude,
                location.longitude,
                getPrinticularOrder().printService,
                getGeoCoderServices().getRetailerIds(),
                getPrinticularOrder().productCodeList,
                object : PrinticularCallback<Array<Store>> {
                    override fun onSuccess(stores: Array<Store>) {
                        // Passing false keeps every returned store, with no price filtering.
                        handleStoreSearchSucceed(stores as Array<IStore>, false)
                    }

                    override fun onFailure(printicularSdkError: PrinticularSdkError) {
                        handleStoreSearchFailed(printicularSdkError)
                    }
                })
        } else {
            getPrinticularSdk().getStores(
                printServiceIdInt,
                getPrinticularOrder().productIdArray,
                getGeoCoderServices().getRetailerIds(),
                location.latitude,
                location.longitude,
                object : PrinticularCallback<Array<Store>> {
                    override fun onSuccess(storeArray: Array<Store>) {
                        handleStoreSearchSucceed(storeArray as Array<IStore>, false)
                    }

                    override fun onFailure(printicularSdkError: PrinticularSdkError) {
                        handleStoreSearchFailed(printicularSdkError)
                    }
                })
        }

    }

    override fun searchStoreAndProducts(location: Location) {
        view?.showStoreSearchDialog()
        if (getGeoCoderServices().useV2StoreCall()) {
            // An empty product code list is sent, and the true flag below filters out stores
            // without priced products afterwards.
            getPrinticularSdk().getV2Stores(
                location.latitude,
                location.longitude,
                getValidPickupPrintServices(),
                getGeoCoderServices().getRetailerIds(),
                ArrayList(),
                object : PrinticularCallback<Array<Store>> {
                    override fun onSuccess(stores: Array<Store>) {
                        handleStoreSearchSucceed(stores as Array<IStore>, true)
                    }

                    override fun onFailure(printicularSdkError: PrinticularSdkError) {
                        handleStoreSearchFailed(printicularSdkError)
                    }
                }
            )
        } else {
            getPrinticularSdk().getStoresWithProducts(
                getValidPickupPrintServices(),
                getGeoCoderServices().getRetailerIds(),
                location.latitude,
                location.longitude,
                object : PrinticularCallback<Array<Store>> {
                    override fun onSuccess(storeArray: Array<Store>) {
                        handleStoreSearchSucceed(storeArray as Array<IStore>, true)
                    }

                    override fun onFailure(printicularSdkError: PrinticularSdkError) {
                        handleStoreSearchFailed(printicularSdkError)
                    }
                }
            )
        }

    }

    override fun getValidPickupPrintServices(): List<IPrintService> {

        val availablePrintServices = getGeoCoderServices().getAvailablePickupPrintServices(getPrinticularOrder())
        val filteredPrintServices = ArrayList<IPrintService>()

        // The two-argument check decides whether to filter at all; if it fails, every available
        // service is returned. Example: available [A, B, C] with the per-service check true only
        // for A and C gives [A, C].
        if (getGeoCoderServices().shouldEnableContent(getPromoUtils(), getPrinticularOrder())) {
            availablePrintServices.forEach {
                if (getGeoCoderServices().shouldEnableContent(getPromoUtils(), getPrinticularOrder(), it)) {
                    filteredPrintServices.add(it)
                }
            }
            return filteredPrintServices
        }
        return availablePrintServices
    }

    override fun handleStoreSearchSucceed(
        storeArray: Array<IStore>,
        removeStoresWithoutValidProducts: Boolean
    ) {
        // The timeout and loading dialog are cleared first, so they end even when the result is
        // empty.
        view?.timeoutHandlerRemoveCallback()
        view?.dismissStoreSearchDialog()

        stores = if (removeStoresWithoutValidProducts) {
            filterStoresWithoutValidProduct(storeArray).toMutableList()
        } else {
            storeArray.toMutableList()
        }

        // sortStores works on the field in place, so the field has to be assigned before this
        // call.
        sortStores()

        view?.updateStoreAfterSearch(stores)

        // An empty list gets a message only for locationSearch or textSearch; any other search
        // type shows nothing.
        if(stores.size == 0 && view != null) {
            if (searchType == SearchType.locationSearch) {
                view?.showSnackBarNotFindingStoreForLocationSearch()
                view?.suggestTextSearch()
            } else if (searchType == SearchType.textSearch) {
                view?.showSnackBarNotFindingStoreForTextSearch()
                view?.suggestTextSearch()
            }
        }
    }

    override fun handleStoreSearchFailed(printicularSdkError: PrinticularSdkError) {
        // Logging sits inside view?.run, so with no view attached the failure is neither shown nor
        // logged.
        view?.run {
            timeoutHandlerRemoveCallback()
            dismissStoreSearchDialog()
            showSnackBarForErrorSearching()
            Timber.e(printicularSdkError.msg)
            getTracker().logError("failed_to_search_stores", null, null, printicularSdkError.code, printicularSdkError.msg)
        }
    }

    // Moves up to PREPENDEDSTORES_SIZE stores of print service "7" within DISTANCE to the top of the list.
    override fun sortStores() {
        // With the build flag off, the order returned by the search is kept as is.
        if (!BuildConfig.ENABLE_CVS_LIFTING) {
            return
        }
        val storesToBePrepended = ArrayList<IStore>()
        stores.forEach { store ->
            if (store.printService?.id == "7") {
                // A store without a distance counts as 0.0, so it always passes the distance
                // check.
                val distance: Double = store.distance ?: 0.0
                // Stores are taken in list order, so the first three qualifying stores are lifted
                // and later ones keep their place.
                if (distance <= DISTANCE && storesToBePrepended.size < PREPENDEDSTORES_SIZE) {
                    storesToBePrepended.add(store)
                }
            }
        }

        // Removing and then inserting at 0 keeps the relative order inside both groups. Example:
        // [A(ps 1), B(ps 7, 1.5), C(ps 7, 3.0), D(ps 7, 0.5)] becomes [B, D, A, C].
        stores.removeAll(storesToBePrepended)
        stores.addAll(0, storesToBePrepended)
    }

    override fun filterStoresWithoutValidProduct(storeArray: Array<IStore>): MutableList<IStore> {
        val storeList = storeArray.toMutableList()
        val filteredStores = ArrayList<IStore>()
        storeList.forEach stores@{ store ->
            val printServices = getGeoCoderServices().getAvailablePickupPrintServices(getPrinticularOrder())
            // A null print service id maps to 0; toInt throws on a non-numeric id.
            val inUsePrintService = PrintServiceUtils.getPrintServiceById(printServices, store.printService?.id?.toInt() ?: 0)
            // Stores whose print service isn't among the available ones, or that have no product
            // list, are dropped.
            inUsePrintService ?: return@stores
            val products = store.products
            products ?: return@stores
            // One product with a non-null price is enough to keep the store; an empty product list
            // drops it.
            val productHasPrice = products.any { product ->
                getGeoCoderServices().getPrice(inUsePrintService, product, store) != null
            }
            if (productHasPrice) {
                filteredStores.add(store)
            }
        }
        return filteredStores
    }

    override fun storeSelected(position: Int) {
        // isNearest just means index 0 of the current list, which after lifting can be a lifted
        // store.
        val store = stores[position]
        checkStoreFulfilment(store, position == 0)
    }

    override fun checkStoreFulfilment(store: IStore, isNearest: Boolean) {
        // A SLOW store shows a dialog instead of committing here.
        if (store.fulfillmentType == Store.FulfillmentType.SLOW) {
            view?.showMaterialDialog(store, isNearest)
        } else {
            commitStoreSelection(store, isNearest)
        }
    }

    /**
     * Each step after setStore gets the order with the chosen store already set; the view moves on
     * only after the event is logged.
     */
    override fun commitStoreSelection(store: IStore, isNearest: Boolean) {
        // save store as default
        getGeoCoderServices().saveStoreAsFavour(store)

        // Set the store in the printicularOrder
        getPrinticularOrder().setStore(store, isNearest)

        // Set the targeted print service
        getGeoCoderServices().setTargetPrintService(getPrinticularOrder(), store)

        // Set store currency.
        PrintServiceUtils.setRetailerCurrency(getPrinticularOrder())

        logStoreClicked(store)

        view?.goToNextScreen()
    }

    override fun logStoreClicked(store: IStore) {
        // The store name is the event label, and the remaining field is null.
        getTracker().logEvent(
            AnalyticsInterface.Category.USER_INTERACTION,
            AnalyticsInterface.SubCategory.NAVIGATION,
            "select_store",
            store.name, null)
    }

    override fun handleWindowClick(address: String?) {
        // The first store whose line1 equals the address is chosen, and indexOf gives that same
        // first position. A null address matches a store with a null line1. No match does nothing.
        stores.find { it.line1 == address }?.let { storeSelected(stores.indexOf(it))}
    }
}

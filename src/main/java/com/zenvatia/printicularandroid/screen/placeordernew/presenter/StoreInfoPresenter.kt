/*
 * Looks up the nearest store for the current order, turns the store's estimated pickup time into a
 * display string, and decides whether the edit-store control is shown. The `useV2StoreApi`
 * constructor flag picks which SDK store endpoint is called. Both endpoints share the same
 * callback handling: the first store returned is written to the shared `StoreInfoState` and to
 * `printicularOrder`, and then the view is refreshed. The view is attached by `subscribe` and
 * cleared by `unsubscribe`. Every view call uses a safe call, so results that arrive while no view
 * is attached still update state but are not displayed.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.presenter

import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.api.callback.PrinticularCallback
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.Store
import com.galvaren.printicularsdk.model.jsonapi.base.IStore
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract.StoreInfoView
import com.zenvatia.printicularandroid.screen.placeordernew.model.StoreInfoState
import com.zenvatia.printicularandroid.settings.PrintServiceSettings
import java.text.SimpleDateFormat
import java.util.Locale
import org.joda.time.DateTime

class StoreInfoPresenter(
    override var sdk: PrinticularSDK,
    override var printicularOrder: PrinticularOrder,
    override var printServiceSettings: PrintServiceSettings,
    private val useV2StoreApi: Boolean
) : PlaceOrderNewContract.StoreInfoPresenter {


    /**
     * Stays null until `subscribe` and again after `unsubscribe`; every use goes through `?.`, so
     * view updates are skipped rather than failing in those windows.
     */
    var view: StoreInfoView? = null

    override fun subscribe(view: StoreInfoView) {
        this.view = view
    }

    override fun unsubscribe() {
        this.view = null
    }

    /**
     * Although declared `suspend`, it returns results only through the SDK callbacks. A null or
     * empty array, or a failure, shows the no-store view; otherwise the first store is treated as
     * the nearest.
     */
    override suspend fun getNearestStore(latitude: Double, longitude: Double, searchingNearest: Boolean) {
        if (useV2StoreApi) {
            sdk.getV2Stores(latitude, longitude, listOf(printicularOrder.printService),
                printServiceSettings.retailerIds, printicularOrder.productCodeList,
                object: PrinticularCallback<Array<Store?>> {
                    override fun onSuccess(stores: Array<Store?>?) {
                        if (stores.isNullOrEmpty()) {
                            view?.showNoSelectedStoreView()
                        } else {
                            // The array type allows its first element to be null, and it is stored
                            // as is. Shared state and the order are both updated before the three
                            // view calls run, in that order.
                            StoreInfoState.store = stores[0]

                            // Create a shares reference to the nearest store
                            printicularOrder.setStore(stores[0], searchingNearest)
                            view?.setSelectedStoreDetails()
                            view?.showSelectedStoreView()
                            view?.updateMapView()
                        }
                    }

                    override fun onFailure(error: PrinticularSdkError?) {
                        view?.showNoSelectedStoreView()
                    }
                })
        } else {
            // A null print service id is sent as 0.
            sdk.getStores(printicularOrder.printService.id?.toInt() ?: 0,
                printicularOrder.productIdArray, printServiceSettings.retailerIds,
                latitude, longitude, object : PrinticularCallback<Array<Store?>> {
                    override fun onSuccess(stores: Array<Store?>?) {
                        if (stores.isNullOrEmpty()) {
                            view?.showNoSelectedStoreView()
                        } else {
                            StoreInfoState.store = stores[0]

                            // Create a shares reference to the nearest store
                            printicularOrder.setStore(stores[0], searchingNearest)
                            view?.setSelectedStoreDetails()
                            view?.showSelectedStoreView()
                            view?.updateMapView()
                        }
                    }

                    override fun onFailure(error: PrinticularSdkError?) {
                        view?.showNoSelectedStoreView()
                    }
                })
        }
    }

    /**
     * Does nothing for a missing or blank pickup time, so none of the three view setters is
     * called.
     */
    override fun parsePickupInformation(store: IStore, locale: Locale) {
        if (store.estimatedPickupTime.isNullOrBlank()) {
            return
        }

        // The parse format uses the default locale, while the time format uses the caller's locale
        // for the AM/PM text.
        val dateFormat = SimpleDateFormat(DATE_FORMAT)
        val timeFormat = SimpleDateFormat(TIME_FORMAT, locale)
        try {

            val dateObj = dateFormat.parse(store.estimatedPickupTime ?: "")

            val orderDate = DateTime(dateObj).withTimeAtStartOfDay()
            val todayDate = DateTime().withTimeAtStartOfDay()
            val tomorrowDate = DateTime().withTimeAtStartOfDay().plusDays(1)

            // Both dates are truncated to midnight, so only the calendar day decides the case. A
            // pickup on any earlier day is also shown as today. For example, if today is day D, a
            // pickup at D+1 14:30 goes to the tomorrow setter as "02:30 PM", and one at D+3 goes
            // to the default setter.
            if (orderDate.isEqual(todayDate) || orderDate.isBefore(todayDate)) {
                view?.setPickUpStringAsToday(timeFormat.format(dateObj ?: ""))
            } else if (orderDate == tomorrowDate) {
                view?.setPickUpStringAsTomorrow(timeFormat.format(dateObj ?: ""))
            } else {
                // The first argument is formatted with `DATE_FORMAT`, so it carries the time of
                // day as well as the date.
                view?.setPickUpStringAsDefault(dateFormat.format(dateObj ?: ""), timeFormat.format(dateObj ?: ""))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun updateEditView() {
        // Shows the edit control only when the settings report a single retailer.
        if (!printServiceSettings.isSingleRetailer) {
            view?.hideEditStoreView()
        } else {
            view?.showEditStoreView()
        }
    }

    companion object {
        private const val DATE_FORMAT = "yyy-MM-dd HH:mm:ss"
        private const val TIME_FORMAT = "hh:mm a"
    }
}

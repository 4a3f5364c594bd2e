package com.zenvatia.printicularandroid.screen.storesearch

import android.location.Location
import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.base.IPrintService
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.base.IStore
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker
import com.zenvatia.printicularandroid.core.BaseView
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.settings.CountryInfo
import com.zenvatia.printicularandroid.util.PromoUtils
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import java.util.Locale

/**
 * This specifies the Contract between the view and presenter
 */
interface StoreSearchContract {

    /**
     * The store search screen implements this, and the Presenter drives it through these
     * callbacks.
     */
    interface View : BaseView {
        /**
         * Initialize the logic in the activity
         */
        fun initPresenter()

        /**
         * Initialize view for StoreSearchActivity
         */
        fun initView()

        /**
         * Timeout search runnable
         */
        fun getTimeoutSearchRunnable(): Runnable

        /**
         * Handler for timing out request to server.
         */
        fun timeoutHandlerRemoveCallback()

        /**
         * Handler for timing out request to server.
         */
        fun timeoutDelayed()

        /**
         * If the search results are updated after a geolocated or textual search
         *
         * @param storeArray the list of stores to display
         */
        fun updateStoreAfterSearch(storeArray: List<IStore>)

        /**
         * Called by the Presenter when valid stores are returned from API to show UI
         */
        fun goToNextScreen()

        /**
         * Go to the ChooseSize Activity
         */
        fun goToChooseSizeActivity()

        /**
         * No stores returned/valid.  The SnackBar will be shown to alert the user.
         */
        fun showSnackBarForErrorSearching()

        /**
         * Web services call succeeded but it's good practice to give some feedback to the user since results could
         * be invalid (if it's outside the API Fulfillment Area) or they could have mistype/misspelled the address.
         */
        fun showSnackBarNotFindingStoreForLocationSearch()

        /**
         * No valid store was returned. Web services call succeeded but it's good practice to give some feedback to the user
         * since results could be invalid (if it's outside the API Fulfillment Area) or they could have mistyped/misspelled the address.
         */
        fun showSnackBarNotFindingStoreForTextSearch()

        /**
         * Suggest search by textview if failed to do so by google fused API.
         */
        fun suggestTextSearch()

        /**
         * Is searching using the searchedit text.  false if searching by Google Fused location geo search
         */
        fun textSearch(): Boolean

        /**
         * Show Snack Bar stating there is an Error message. Can handle different kinds of errors.
         *
         * @param errorMsg error message to show
         */
        fun showSnackBarForErrorMessage(errorMsg: String?)

        /**
         * Analytics name of the screen
         */
        fun getAnalyticsName(): String?

        /**
         * Show MaterialDialog to confirm store selection.
         *
         * @param currentStore non null instance of the store items
         */
        fun showMaterialDialog(currentStore: IStore, isNearest: Boolean)

        /**
         * Dismiss store search progress dialog.
         */
        fun dismissStoreSearchDialog()

        /**
         * Appears at the beginning of searching when user clicks on the search bar.
         */
        fun showStoreSearchDialog()
    }

    interface StoreListener {
        /**
         * The index is the store's position in the displayed list.
         */
        fun storeSelected(index: Int)
    }

    interface Presenter {
        /**
         * Called by the View from initPresenter method
         *
         * @param view the activity view to subscribe
         */
        fun subscribe(view: View)

        /**
         * Clean up method to be called onDestroy of the activity
         */
        fun unsubscribe()

        /**
         * Various methods used for search
         *
         * @param keyWord The search keyword to search
         */
        fun search(keyWord: String)

        /**
         * Various methods used for search
         *
         * @param location The location to search with
         */
        fun search(location: Location)

        /**
         * Searches only the stores for the given location.
         *
         * @param location The location to search with
         */
        fun searchStoreOnly(location: Location)

        /**
         * Searches stores and products
         *
         *
         * @param location The location to search with
         */
        fun searchStoreAndProducts(location: Location)

        /**
         * Handles the stores returned by a successful store search.
         *
         * @param storeArray the stores returned by the search
         * @param removeStoresWithoutValidProducts whether stores without a valid product are dropped
         */
        fun handleStoreSearchSucceed(storeArray: Array<IStore>, removeStoresWithoutValidProducts: Boolean)

        /**
         * Handles the case when the API queries fail
         *
         * @param error the API call error wrapper
         */
        fun handleStoreSearchFailed(error: PrinticularSdkError)

        /**
         * Selects the store at the given position
         *
         * @param position the item's position in the Adapter
         */
        fun storeSelected(position: Int)

        /**
         * Handles a window click for the given address.
         *
         * @param address The address string of the clicked window.
         */
        fun handleWindowClick(address: String?)

        /**
         * Commit store selection's data for retail-powered application
         */
        fun commitStoreSelection(currentStore: IStore, isNearest: Boolean)

        /**
         * Check the fulfilment of the selected store.
         */
        fun checkStoreFulfilment(currentStore: IStore, isNearest: Boolean)

        /**
         * Track/analyse viewed Store
         */
        fun logStoreClicked(currentStore: IStore)

        /**
         * These accessors expose the presenter's collaborators so its logic can be reached through
         * the interface.
         */
        fun getTracker(): AnalyticsTracker

        fun getCompositeDisposable(): CompositeDisposable

        fun getPromoUtils(): PromoUtils

        fun getPrinticularOrder(): PrinticularOrder

        fun getPrinticularSdk(): PrinticularSDK

        fun getGeoCoderServices(): GeocoderServices

        fun getValidPickupPrintServices(): List<IPrintService>

        fun sortStores()

        /**
         * Takes the raw search result array and returns only the stores that are kept.
         */
        fun filterStoresWithoutValidProduct(result: Array<IStore>): List<IStore>
    }

    /**
     * Backs the store list adapter. Positions passed here are adapter positions.
     */
    interface ListPresenter {
        //adapter
        fun getItemCount(): Int
        fun bindView(holder: StoreSearchViewHolder, position: Int)

        //model
        fun getStores(): List<IStore>
        /**
         * Null when no favourite store is set.
         */
        fun getFavouriteStore(): IStore?

        fun setFavouriteStore(status: IStore?)
        fun setStoreItemViewDistance(store: IStore, viewHolder: StoreSearchViewHolder)
        fun highlightSelectedMarkerStore(googleWebServiceFormattedAddress: String): Int
        /**
         * The favourite is passed separately and may be null, so the badge can be chosen with no
         * favourite set.
         */
        fun setStoreItemViewBadge(store: IStore, adapterFavouriteStore: IStore?, viewHolder: StoreSearchViewHolder)
        fun setStoreItemViewEta(pickupTime: String, iVH: StoreSearchViewHolder)
        fun getPickUpTimeString(store: IStore, iVH: StoreSearchViewHolder): String
        fun getStoreListener(): StoreSearchContract.StoreListener
        fun getIndexHeaderString(index: Int): String
    }

    /**
     * One row of the store list, driven by the ListPresenter.
     */
    interface StoreSearchViewHolder {
        fun setLetterHeaderText(text: String)
        fun setStoreName(name: String)
        fun setAddress(address: String)
        fun setCityStatePostcode(postCode: String)
        fun setLinearLayoutClickListener(listener: android.view.View.OnClickListener)
        fun setLinearLayoutTag(position: Int)
        fun showDivider()
        fun hideDivider()
        fun setLinearLayoutBackgroundColor(color: Int)
        fun clearLinearLayoutBackground()
        fun showArrow()
        fun hideArrow()
        fun showLetterHeader()
        fun hideLetterHeader()
        fun showPickUpEstimatedArrival()
        fun hidePickUpEstimatedArrival()
        fun setPickUpEstimatedArrivalText(text: String)
        fun setDistanceFormat(distance: String, distanceString: String)
        fun showOneHourBadge()
        fun hideOneHourBadge()
        fun showFavouriteBadge()
        fun hideFavouriteBadge()
        fun isDisplayMapLetters(): Boolean
        fun getDistanceUnit(): CountryInfo.DistanceUnit
        fun getDistanceInMile(): String
        fun getDistanceInKm(): String
        fun getCurrentLocale(): Locale
        fun getQuickPickUpMessage(): String
        fun getSlowPickUpMessage(): String
        fun getPickupParseString(store: IStore): String
    }

    /**
     * Services used by the store search.
     */
    interface GeocoderServices {
        /**
         * Despite the name, this groups retailer settings, strings, favourites, pricing and
         * geocoding behind one interface so they can be swapped as a unit.
         */
        fun isSingleRetailer(): Boolean
        fun getRetailerIds(): String?
        fun getString(text: Int): String
        fun saveStoreAsFavour(store: IStore)
        fun getAvailablePickupPrintServices(printicularOrder: PrinticularOrder): List<IPrintService>
        fun setTargetPrintService(printicularOrder: PrinticularOrder, selectedStore: IStore)
        fun useV2StoreCall(): Boolean
        /**
         * The store may be null. A null result means no price could be given.
         */
        fun getPrice(printService: IPrintService, product: IProduct, store: IStore?): Double?
        fun search(keyword: String): Single<Location>
        fun getSearchKeywordWithCountryCode(keyword: String): String
        /**
         * The print service defaults to null, so callers may check content without one.
         */
        fun shouldEnableContent(promoUtils: PromoUtils, printicularOrder: PrinticularOrder, printService: IPrintService? = null): Boolean
    }

    /**
     * Interface for searching address in plain text.
     */
    interface GeoCoderHelper {
        /**
         * GeocodingHelperKotlin implements this. It emits one Location or fails with
         * GeocoderNotAvailableException or NoResultFromGeocoderException.
         */
        fun search(keyWord: String): Single<Location>
    }
}

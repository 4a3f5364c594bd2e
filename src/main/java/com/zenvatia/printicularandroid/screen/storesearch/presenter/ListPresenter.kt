/*
 * Fills store-list rows for a view holder. Each bound row gets the store at that position, with a
 * letter index, a distance in miles or kilometres, pickup time text, a favourite badge, a divider,
 * a highlight and an arrow. The store list is fixed, while the favourite store and the
 * selected-marker position change over time. Both are read only in bindView, so a change shows up
 * only on rows bound afterwards. Row clicks come back through onClick, which uses the position
 * stored in the view's tag, notifies the listener and makes that store the favourite.
 */
package com.zenvatia.printicularandroid.screen.storesearch.presenter

import android.view.View

import com.galvaren.printicularsdk.model.jsonapi.Store
import com.galvaren.printicularsdk.model.jsonapi.base.IStore
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.screen.storesearch.StoreSearchContract
import com.zenvatia.printicularandroid.settings.CountryInfo
import com.zenvatia.printicularandroid.util.AddressUtils
import com.zenvatia.printicularandroid.util.GeneralUtils

class ListPresenter(private val stores: List<IStore>, private var favouriteStore: IStore?, private val storeListener: StoreSearchContract.StoreListener) : StoreSearchContract.ListPresenter, View.OnClickListener {

    /**
     * -1 matches no row, so no row is highlighted until highlightSelectedMarkerStore finds a
     * store.
     */
    private var selectedMarkerStorePosition = -1

    override fun getStores() = stores

    override fun getFavouriteStore() = favouriteStore

    override fun setFavouriteStore(favouriteStore: IStore?) {
        this.favouriteStore = favouriteStore
    }

    override fun getStoreListener() = storeListener

    override fun bindView(holder: StoreSearchContract.StoreSearchViewHolder, position: Int) {
        val store = stores[position]

        holder.setLetterHeaderText(getIndexHeaderString(position))
        holder.setStoreName(store.name ?: "")
        holder.setAddress(store.line1 ?: "")
        AddressUtils.getStoreCityStatePostCodeString(store)?.let { holder.setCityStatePostcode(it) }

        setStoreItemViewDistance(store, holder)

        setStoreItemViewEta(getPickUpTimeString(store, holder), holder)

        setStoreItemViewBadge(store, favouriteStore, holder)

        // Clicks on the item are handled in onClick, the tag holds the item position
        holder.setLinearLayoutClickListener(this)
        // onClick reads this tag back as an Int to know which store was tapped.
        holder.setLinearLayoutTag(position)


        // to hide last item divider
        when (getItemCount()) {
            // Only the last row matches: with 5 stores, position 4 gives 5 == getItemCount() and
            // hides the divider.
            position + 1 -> holder.hideDivider()
            else -> holder.showDivider()
        }

        if (position == selectedMarkerStorePosition) {
            holder.setLinearLayoutBackgroundColor(R.color.material_grey_200)
        } else {
            holder.clearLinearLayoutBackground()
        }

        when (stores.size) {
            // The arrow appears only when the list holds exactly one store.
            1 -> holder.showArrow()
            else -> holder.hideArrow()
        }

        when (holder.isDisplayMapLetters()) {
            true -> holder.showLetterHeader()
            else -> holder.hideLetterHeader()
        }
    }

     override fun getIndexHeaderString(position: Int): String {
         // Positions 0 to 25 map to character codes 65 to 90, so position 2 gives "C". From 26 on,
         // numbers start at 1: position 26 gives "1" and 27 gives "2".
         return if (position < 26) {
             ((position + 65).toChar()).toString()
         } else {
             (position - 25).toString()
         }
    }

    override fun setStoreItemViewEta(pickUpTimeString: String, holder: StoreSearchContract.StoreSearchViewHolder) {
        // An empty string, which getPickUpTimeString returns for fulfillment types other than
        // QUICK and SLOW, hides the ETA field.
        if (pickUpTimeString.isEmpty()) {
            holder.hidePickUpEstimatedArrival()
        } else {
            holder.showPickUpEstimatedArrival()
            holder.setPickUpEstimatedArrivalText(pickUpTimeString)
        }
    }

    override fun setStoreItemViewDistance(store: IStore, holder: StoreSearchContract.StoreSearchViewHolder) {
        val distanceUnit: CountryInfo.DistanceUnit = holder.getDistanceUnit()
        var distance = store.distance
        var unitText = holder.getDistanceInMile()
        // Store distances are treated as miles and converted only for KILOMETER. In the mile case
        // a null distance stays null.
        if (distanceUnit == CountryInfo.DistanceUnit.KILOMETER) {
            distance = GeneralUtils.mileToKM(distance ?: 0.0)
            unitText = holder.getDistanceInKm()
        }
        // A null distance prints as "0.00". The holder's locale picks the decimal separator, so
        // 1.5 prints as "1.50" or "1,50".
        val distanceText = String.format(holder.getCurrentLocale(), "%.2f", distance ?: 0.0)
        holder.setDistanceFormat(distanceText, unitText)
    }

    override fun setStoreItemViewBadge(store: IStore, favStore: IStore?, holder: StoreSearchContract.StoreSearchViewHolder) {
        // The one-hour badge is hidden on every row. The favourite badge needs a non-null
        // favourite whose id matches exactly, case included.
        holder.hideOneHourBadge()
        if (favStore != null && store.id.equals(favStore.id, ignoreCase = false)) {
            holder.showFavouriteBadge();
        } else {
            holder.hideFavouriteBadge();
        }
    }

    override fun getPickUpTimeString(store: IStore, holder: StoreSearchContract.StoreSearchViewHolder) =
            (when (store.fulfillmentType) {
                // The when gives null here, so the elvis operator falls through to
                // holder.getPickupParseString(store).
                null -> null // no fulfillment type, use the custom parser
                Store.FulfillmentType.QUICK -> holder.getQuickPickUpMessage()
                Store.FulfillmentType.SLOW -> holder.getSlowPickUpMessage()
                else -> ""
            }) ?: holder.getPickupParseString(store)

    override fun highlightSelectedMarkerStore(address: String): Int {
        // With duplicate addresses, the first matching store wins. If nothing matches, the
        // previous position is kept and returned, or -1 if none was ever set.
        val store = stores.firstOrNull { it.line1 == address }

        store?.let { selectedMarkerStorePosition = stores.indexOf(it) }

        return selectedMarkerStorePosition
    }

    override fun getItemCount() = stores.size

    override fun onClick(v: View?) {
        val position: Int = v?.tag as Int
        // The listener is told before favouriteStore changes. The new favourite's badge shows only
        // once the rows are bound again.
        storeListener.storeSelected(position)

        favouriteStore = stores[position]
    }
}

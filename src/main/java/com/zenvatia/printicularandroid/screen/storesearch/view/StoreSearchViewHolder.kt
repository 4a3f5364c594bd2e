/*
 * Holds the views of one store row and exposes them through
 * StoreSearchContract.StoreSearchViewHolder, so the presenter can fill a row without handling
 * Android views. Setters and show/hide pairs write text, visibility, background, tag and click
 * listener. Getters return values that need a Context, such as localized strings, the locale, the
 * country's distance unit and the map-letters flag. RecyclerView reuses holders, so the presenter
 * must set every visibility and background on each bind, or the previous row's state stays on
 * screen.
 */
package com.zenvatia.printicularandroid.screen.storesearch.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galvaren.printicularsdk.model.jsonapi.base.IStore
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ItemStoreBinding
import com.zenvatia.printicularandroid.screen.storesearch.StoreSearchContract
import com.zenvatia.printicularandroid.settings.CountryInfo
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.configuration.FirebaseSettings
import java.util.Locale

class StoreSearchViewHolder(binding: ItemStoreBinding) :
    RecyclerView.ViewHolder(binding.root), StoreSearchContract.StoreSearchViewHolder {
    /**
     * Views are read from the binding once at construction, so each bind only writes to cached
     * references.
     */
    private val textViewLetterHeader: TextView = binding.tvLetterHeader
    private val textViewStoreName: TextView = binding.tvStoreName
    private val textViewPickupEstimatedArrival: TextView = binding.tvPickupEta
    private val textViewDistance: TextView = binding.tvDistance
    private val textViewAddress: TextView = binding.tvAddress
    private val textViewCityStatePostcode: TextView = binding.tvCityStatePostcode
    private val viewDivider: View = binding.viewDivider
    private val linearLayoutItem: LinearLayout = binding.llItem
    private val imageViewArrow: ImageView = binding.ivArrow
    /**
     * The badge is an included layout, so its root FrameLayout is what gets shown or hidden.
     */
    private val viewOneHourBadge: FrameLayout = binding.viewOneHourBadge.root
    private val viewFavourBadge: TextView = binding.viewFavourBadge


    override fun setLetterHeaderText(text: String) {
        textViewLetterHeader.text = text
    }

    override fun setStoreName(name: String) {
        textViewStoreName.text = name
    }

    override fun setAddress(address: String) {
        textViewAddress.text = address
    }

    override fun setCityStatePostcode(postCode: String) {
        textViewCityStatePostcode.text = postCode
    }

    override fun setLinearLayoutClickListener(listener: View.OnClickListener) {
        this.linearLayoutItem.setOnClickListener(listener)
    }

    override fun setLinearLayoutTag(position: Int) {
        // The position is stored as the view's tag, so a listener set through
        // setLinearLayoutClickListener can read it back from the clicked view.
        this.linearLayoutItem.tag = position
    }

    override fun showDivider() {
        viewDivider.visibility = View.VISIBLE
    }

    override fun hideDivider() {
        // GONE also removes the divider's space from the layout, unlike INVISIBLE.
        viewDivider.visibility = View.GONE
    }

    override fun setLinearLayoutBackgroundColor(color: Int) {
        // color is a colour resource id resolved through ContextCompat, not an ARGB value. Passing
        // a raw colour would fail the resource lookup.
        this.linearLayoutItem.setBackgroundColor(
            ContextCompat.getColor(
                linearLayoutItem.context,
                color
            )
        )
    }

    override fun clearLinearLayoutBackground() {
        // Clearing the background removes a colour set for an earlier row when this holder is
        // reused.
        this.linearLayoutItem.background = null
    }

    override fun showArrow() {
        imageViewArrow.visibility = View.VISIBLE
    }

    override fun hideArrow() {
        imageViewArrow.visibility = View.GONE
    }

    override fun showLetterHeader() {
        textViewLetterHeader.visibility = View.VISIBLE
    }

    override fun hideLetterHeader() {
        textViewLetterHeader.visibility = View.GONE
    }

    override fun showPickUpEstimatedArrival() {
        textViewPickupEstimatedArrival.visibility = View.VISIBLE
    }

    override fun hidePickUpEstimatedArrival() {
        textViewPickupEstimatedArrival.visibility = View.GONE
    }

    override fun setPickUpEstimatedArrivalText(text: String) {
        textViewPickupEstimatedArrival.text = text
    }

    override fun setDistanceFormat(distance: String, distanceString: String) {
        // For example, distance "3.2" and distanceString "km" give "3.2 km", with one space
        // between them.
        val distanceText: String = String.format("%s %s", distance, distanceString)
        textViewDistance.setText(distanceText)
    }

    override fun showOneHourBadge() {
        viewOneHourBadge.visibility = View.VISIBLE
    }

    override fun hideOneHourBadge() {
        viewOneHourBadge.visibility = View.GONE
    }

    override fun showFavouriteBadge() {
        viewFavourBadge.visibility = View.VISIBLE
    }

    override fun hideFavouriteBadge() {
        viewFavourBadge.visibility = View.GONE
    }

    override fun isDisplayMapLetters(): Boolean {
        // These getters read from itemView's context, so the presenter never needs to hold a
        // Context of its own.
        return FirebaseSettings.displayMapLetters(itemView.context);
    }

    override fun getDistanceUnit(): CountryInfo.DistanceUnit {
        // The unit follows the country currently chosen in settings, not the device locale.
        return GeneralUtils.getCurrentCountry(itemView.context).countryInfo.distanceUnit
    }

    override fun getDistanceInMile(): String {
        return itemView.context.getString(R.string.distance_away_from_store_mile)
    }

    override fun getDistanceInKm(): String {
        return itemView.context.getString(R.string.distance_away_from_store_km)
    }

    override fun getCurrentLocale(): Locale {
        return GeneralUtils.getCurrentLocale(itemView.context)
    }

    override fun getQuickPickUpMessage(): String {
        return itemView.getContext().getString(R.string.store_pick_up_info_quick)
    }

    override fun getSlowPickUpMessage(): String {
        return itemView.getContext().getString(R.string.store_pick_up_info_slow)
    }

    override fun getPickupParseString(store: IStore): String {
        // The result of pickupParse is converted to a plain String with toString, so the presenter
        // receives text only.
        return GeneralUtils.pickupParse(itemView.context, store).toString()
    }
}

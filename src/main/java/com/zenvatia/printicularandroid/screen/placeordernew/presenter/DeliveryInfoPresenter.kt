/*
 * Each validate call trims the input into DeliveryInfoState, sets the matching flag from whether
 * the raw text is non-blank, and passes the result to update, which changes the view's error
 * display. State is written even when no view is attached, because update returns early only
 * before it touches the view. saveUserDetails writes the values as given, without trimming.
 * getSubCountries filters a country list by a space-separated code string from the settings.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.presenter

import android.content.SharedPreferences
import com.mukesh.countrypicker.Country
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract
import com.zenvatia.printicularandroid.screen.placeordernew.model.DeliveryInfoState
import com.zenvatia.printicularandroid.settings.CountrySettings

/**
 * Validates the delivery address, keeps it in DeliveryInfoState and saves it under the
 * user-details preference keys DeliveryInfoFragment reads back. Every field but the second
 * address line is required.
 */
class DeliveryInfoPresenter : PlaceOrderNewContract.DeliveryInfoPresenter {

    /**
     * Set between subscribe and unsubscribe. While it is null, validation still updates
     * DeliveryInfoState but shows no errors.
     */
    private var view: PlaceOrderNewContract.DeliveryInfoView? = null

    override fun subscribe(view: PlaceOrderNewContract.DeliveryInfoView) {
        this.view = view
    }

    override fun unsubscribe() {
        view = null
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * read right after sees the new values.
     */
    override fun saveUserDetails(preferences: SharedPreferences, addressLineOne: String, addressLineTwo: String, zipCode: String, city: String, state: String) {
        preferences.edit()
            .putString("AddressLineOne", addressLineOne)
            .putString("AddressLineTwo", addressLineTwo)
            .putString("PostCode", zipCode)
            .putString("City", city)
            .putString("State", state)
            .apply()
    }

    /** The countries whose codes are listed in the settings' sub-country codes. */
    override fun getSubCountries(countries: List<Country>, country: CountrySettings): List<Country> {
        // Example: subCountryCodes "us pr" gives ["US", "PR"]. Doubled spaces leave empty pieces,
        // which the blank filter drops. A null code string gives an empty list, so no country
        // matches.
        val codes = country.countryInfo.subCountryCodes.orEmpty().uppercase().split(" ").filter { it.isNotBlank() }
        // Both sides are uppercased, so a lowercase country code still matches.
        return countries.filter { it.code.uppercase() in codes }
    }

    override fun validateAddressLineOne(addressLineOne: String, showErrors: Boolean) {
        DeliveryInfoState.addressLineOne = addressLineOne.trim()
        // Validity is judged on the raw text, so "  " is stored as "" and marked invalid.
        DeliveryInfoState.validAddressLineOne = addressLineOne.isNotBlank()
        update(DeliveryInfoState.validAddressLineOne, showErrors, { it.hideAddressLineOneError() }, { it.showAddressLineOneError() })
    }

    override fun validateAddressLineTwo(addressLineTwo: String, showErrors: Boolean) {
        DeliveryInfoState.addressLineTwo = addressLineTwo.trim()
        // The second address line is optional: it is always marked valid and its error is always
        // hidden, whatever the text. showErrors is not used here.
        DeliveryInfoState.validAddressLineTwo = true
        view?.hideAddressLineTwoError()
    }

    override fun validateCity(city: String, showErrors: Boolean) {
        DeliveryInfoState.addressCity = city.trim()
        DeliveryInfoState.validCity = city.isNotBlank()
        update(DeliveryInfoState.validCity, showErrors, { it.hideCityError() }, { it.showCityError() })
    }

    override fun validateCountry(country: String, showErrors: Boolean) {
        // Only the flag is set here. The country text itself is not stored in DeliveryInfoState.
        DeliveryInfoState.validCountry = country.isNotBlank()
        update(DeliveryInfoState.validCountry, showErrors, { it.hideCountryError() }, { it.showCountryError() })
    }

    override fun validateState(state: String, showErrors: Boolean) {
        DeliveryInfoState.addressState = state.trim()
        DeliveryInfoState.validState = state.isNotBlank()
        update(DeliveryInfoState.validState, showErrors, { it.hideStateError() }, { it.showStateError() })
    }

    override fun validateZipCode(zipCode: String, showErrors: Boolean) {
        DeliveryInfoState.addressZipCode = zipCode.trim()
        DeliveryInfoState.validZipCode = zipCode.isNotBlank()
        update(DeliveryInfoState.validZipCode, showErrors, { it.hideZipCodeError() }, { it.showZipCodeError() })
    }

    /** A valid field hides its error; an invalid one shows it only when errors are asked for. */
    private fun update(
        isValid: Boolean, showErrors: Boolean,
        hide: (PlaceOrderNewContract.DeliveryInfoView) -> Unit,
        show: (PlaceOrderNewContract.DeliveryInfoView) -> Unit
    ) {
        // A local copy gives the lambdas a non-null view, because the mutable property cannot be
        // smart-cast.
        val view = view ?: return
        // An invalid field with showErrors false leaves any error already on screen as it is. A
        // field that becomes valid always clears its error.
        when {
            isValid -> hide(view)
            showErrors -> show(view)
        }
    }
}

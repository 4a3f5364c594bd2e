/*
 * Picks the countries whose print service offers pickup, in enum declaration order, and maps them
 * to localised display names for a chooser.
 */
package com.zenvatia.printicularandroid.settings

import android.content.Context

/**
 * The countries that offer pickup, for the pickup-country chooser.
 */
object PickupDeliveryBtnResolver {

    @JvmStatic
    fun getPickupCountries(): List<CountrySettings> =
        CountrySettings.values().filter { it.printServiceSettings.isPickupAvailable }

    /**
     * One name per country, in the same order, so a chosen index maps back to its country.
     */
    @JvmStatic
    fun getCountryNames(context: Context, countries: List<CountrySettings>): List<String> =
        countries.map { context.getString(it.countryInfo.countryStringId) }
}

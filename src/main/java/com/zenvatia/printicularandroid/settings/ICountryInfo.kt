/*
 * Read-only country data: name string resource, country code, distance unit, map centre and zoom,
 * and sub-country codes.
 */
package com.zenvatia.printicularandroid.settings

interface ICountryInfo {
    val countryStringId: Int
    val countryCode: String
    val distanceUnit: CountryInfo.DistanceUnit
    val latitude: Double
    val longitude: Double
    val zoom: Float
    val isIncludeSubCountries: Boolean
    val subCountryCodes: String?
}

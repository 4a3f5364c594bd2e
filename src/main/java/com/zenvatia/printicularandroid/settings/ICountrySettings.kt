/*
 * Groups a country's location, currency and print-service settings behind one read-only interface.
 */
package com.zenvatia.printicularandroid.settings

interface ICountrySettings {
    val countryInfo: CountryInfo
    val currencySettings: CurrencySettings
    val printServiceSettings: PrintServiceSettings
}

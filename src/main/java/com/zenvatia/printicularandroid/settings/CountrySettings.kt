/*
 * Enum that ties one CountryInfo to its CurrencySettings and PrintServiceSettings.
 */
package com.zenvatia.printicularandroid.settings

/**
 * Country configuration.
 */
enum class CountrySettings(
        override val countryInfo: CountryInfo,
        override val currencySettings: CurrencySettings,
        override val printServiceSettings: PrintServiceSettings) : ICountrySettings {
    UNITED_STATES_OF_AMERICA(CountryInfo.US, CurrencySettings.US, PrintServiceSettings.US);

    companion object {
        /**
         * This getter returns the only constant on every access.
         */
        val defaultCountryEnum: CountrySettings
            get() = CountrySettings.UNITED_STATES_OF_AMERICA
    }
}

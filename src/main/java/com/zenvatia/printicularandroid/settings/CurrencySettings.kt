package com.zenvatia.printicularandroid.settings

/**
 * Currency of a country: ISO code (empty means the retailer's currency is used), symbol, the name
 * of its sales tax and whether that tax is paid in store rather than in the app.
 */
enum class CurrencySettings(
        val currency: String,
        val currencySymbol: String,
        val taxName: String,
        val isTaxInStore: Boolean) {
    US("USD", "$", "sales tax", false)
}

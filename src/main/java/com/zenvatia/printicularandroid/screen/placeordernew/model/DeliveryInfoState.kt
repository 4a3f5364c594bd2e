/*
 * Six address strings sit next to six validity flags in one shared mutable object that presenters
 * write and other screens read. resetState returns both groups to their starting values in one
 * call.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.model

/**
 * Process-wide singleton: the delivery address entered on the place-order screen, kept until
 * resetState is called.
 */
object DeliveryInfoState {
    var addressLineOne: String? = null
    var addressLineTwo: String? = null
    var addressCity: String? = null
    var addressState: String? = null
    var addressZipCode: String? = null
    var addressCountryCode: String? = null

    /**
     * Each flag starts false, so a field that has not been validated yet counts as invalid.
     */
    var validAddressLineOne = false
    var validAddressLineTwo = false
    var validCity = false
    var validState = false
    var validZipCode = false
    var validCountry = false

    fun resetState() {
        addressLineOne = null
        addressLineTwo = null
        addressCity = null
        addressState = null
        addressZipCode = null
        addressCountryCode = null
        validAddressLineOne = false
        validAddressLineTwo = false
        validCity = false
        validState = false
        validZipCode = false
        validCountry = false
    }
}

package com.zenvatia.printicularandroid.screen.placeordernew.model

/**
 * Process-wide singleton: the contact details entered on the place-order screen and whether each
 * is valid, kept until resetState is called.
 */
object BasicInfoState {
    var name: String? = null
    var surName: String? = null
    var email: String? = null
    var phone: String? = null
    var useSurname = false

    var validName = false
    var validSurName = false
    var validEmail = false
    var validPhone = false

    fun resetState() {
        name = null
        surName = null
        email = null
        phone = null
        useSurname = false
        validName = false
        validSurName = false
        validEmail = false
        validPhone = false
    }
}

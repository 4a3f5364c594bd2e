package com.zenvatia.printicularandroid.screen.placeordernew.presenter

import android.content.SharedPreferences
import android.telephony.PhoneNumberUtils
import android.util.Patterns
import com.galvaren.printicularsdk.UserAccountSdk
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract
import com.zenvatia.printicularandroid.screen.placeordernew.model.BasicInfoState

/**
 * Validates the contact details, keeps them in BasicInfoState and saves them under the
 * user-details preference keys the place-order and settings screens read back. With a separate
 * last-name field the name only needs a given name; otherwise it must hold first and last name.
 */
class BasicInfoPresenter(
    private val userAccountSdk: UserAccountSdk,
    private val useLastName: Boolean
) : PlaceOrderNewContract.BasicInfoPresenter {

    private var view: PlaceOrderNewContract.BasicInfoView? = null

    override fun subscribe(view: PlaceOrderNewContract.BasicInfoView) {
        this.view = view
    }

    override fun unsubscribe() {
        view = null
    }

    /**
     * Saved details come first; a logged-in account fills the fields that were never saved.
     */
    override fun getUserDetails(preferences: SharedPreferences) {
        val user = if (userAccountSdk.isLoggedIn) userAccountSdk.clientUser else null
        user ?: return
        val name = preferences.getString("UserName", null).takeUnless { it.isNullOrBlank() } ?: user.name
        val email = preferences.getString("EmailAddress", null).takeUnless { it.isNullOrBlank() } ?: user.emailAddress
        val phone = preferences.getString("PhoneNumber", null).takeUnless { it.isNullOrBlank() } ?: user.phoneNumber
        view?.setUserDetails(name, email, phone)
    }

    override fun saveUserDetails(sharedPreferences: SharedPreferences, userName: String, lastName: String, email: String, phone: String) {
        sharedPreferences.edit()
            .putString("UserName", userName)
            .putString("LastName", lastName)
            .putString("EmailAddress", email)
            .putString("PhoneNumber", phone)
            .apply()
    }

    /** National format of the country, e.g. "5551234" in the US gives "555-1234". */
    override fun formatPhoneNumber(phoneNumber: String, countryCode: String): String {
        if (phoneNumber.isBlank()) {
            return phoneNumber
        }
        return PhoneNumberUtils.formatNumber(phoneNumber, countryCode) ?: phoneNumber
    }

    /** Formats a US number while it is typed; deleting leaves the text alone. */
    override fun preFormatPhoneNumber(number: String, isDeleting: Boolean) {
        if (isDeleting) {
            return
        }
        val formatted = formatPhoneNumber(number, "US")
        if (formatted != number) {
            view?.setPhoneNumberText(formatted)
        }
    }

    override fun validateUserName(name: String, showErrors: Boolean) {
        val words = name.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
        val isValid = if (useLastName) words.isNotEmpty() else words.size > 1
        BasicInfoState.name = name.trim()
        BasicInfoState.validName = isValid
        when {
            isValid -> view?.hideUserNameError()
            showErrors -> view?.showUserNameError(useLastName)
        }
    }

    override fun validateLastName(lastName: String, showErrors: Boolean) {
        val isValid = lastName.isNotBlank()
        BasicInfoState.surName = lastName.trim()
        BasicInfoState.validSurName = isValid
        when {
            isValid -> view?.hideLastNameError()
            showErrors -> view?.showLastNameError()
        }
    }

    /**
     * US and Canadian numbers need 10 digits (11 with a leading 1); others 6 to 15 digits.
     */
    override fun validatePhone(phone: String, printServiceSettingsId: Int, countryCode: String, showErrors: Boolean) {
        val digits = phone.filter { it in '0'..'9' }
        val isValid = when (countryCode) {
            "US", "CA" -> digits.length == 10 || (digits.length == 11 && digits.startsWith("1"))
            else -> digits.length in 6..15
        }
        BasicInfoState.phone = phone
        BasicInfoState.validPhone = isValid
        when {
            isValid -> view?.hidePhoneError()
            showErrors -> view?.showPhoneError()
        }
    }

    override fun validateEmail(email: String, showErrors: Boolean) {
        val isValid = Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()
        BasicInfoState.email = email.trim()
        BasicInfoState.validEmail = isValid
        when {
            isValid -> view?.hideEmailError()
            showErrors -> view?.showEmailError()
        }
    }
}

package com.zenvatia.printicularandroid.screen.settings

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.ColorRes
import androidx.annotation.StyleRes
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.screen.addphotos.EnumSourceType

interface SettingsContract {
    interface View {
        fun setCurrentLocation(location: String)
        fun setAppVersion()
        fun setSavedDetails()
        fun showLocationPicker()
        fun showDeleteDetailsConfirmation()
        fun updateAccount(position: Int)
        fun showTermsAndConditions()
        fun showPrivacyPolicy()
        fun showError(message: String)
        fun goToAddPhotos()
    }

    /**
     * One row of the photo-source account list.
     */
    interface AccountView {
        fun setAccountType(text: String)
        fun setLoginStatus(status: String)
        fun setMessageTextStyle(@StyleRes styleRes: Int)
        fun setIcon(type: EnumSourceType)
        fun setIconTint(@ColorRes colorRes: Int)
        fun showLogoutIcon()
        fun setLogoutIconOnClickListener(onClick: () -> Unit)
        fun hideLogoutIcon()
    }

    interface Presenter {
        fun subscribe(view: View)
        fun unsubscribe()
        fun onTermsSelected()
        fun onPrivacySelected()
        fun getSources(): List<EnumSourceType>
        fun isLoggedIntoUserAccount(): Boolean

        /**
         * location is the country's display name as the picker lists it.
         */
        fun onNewLocationSelected(context: Context, location: String, printicularOrder: PrinticularOrder)
        fun clearSavedDetails(sharedPreferences: SharedPreferences)
        fun getCountryChanged(): Boolean

        /**
         * A tap on an account row logs in to that source when it is logged out.
         */
        fun onAccountSelected(context: Context, position: Int)

        /**
         * Binds an account row: its source, login state and the logout icon that logs it out.
         */
        fun accountLogoutSelected(accountView: AccountView, position: Int)
    }
}

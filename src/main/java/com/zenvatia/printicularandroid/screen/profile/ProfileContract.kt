/*
 * Declares the two sides of the profile screen: a view with result, field-error and navigation
 * callbacks, and a presenter attached by subscribe and detached by unsubscribe. Loading and
 * updating the user are suspend functions, so callers must run them in a coroutine.
 */
package com.zenvatia.printicularandroid.screen.profile

import androidx.annotation.StringRes
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.ClientUser
import com.zenvatia.printicularandroid.core.BaseView

/**
 * Contract between the profile screen and its presenter.
 */
interface ProfileContract {

    interface View : BaseView {
        fun onUpdateUserSuccess(user: ClientUser)
        fun onUpdateUserFailure(code: String?, message: String?)
        fun onGetUserRequestSuccess(user: ClientUser)
        fun onGetUserRequestFailure(error: String?)
        fun updateUpdateDetails()
        /**
         * Field errors arrive as string resource ids, so the view resolves the text itself.
         */
        fun showNameErrorMessage(@StringRes stringRes: Int)
        fun showEmailErrorMessage(@StringRes stringRes: Int)
        fun showPhoneErrorMessage(@StringRes stringRes: Int)
        fun revertToLoginScreen(errorMessage: String)
        fun goToMaintenanceScreen(titleText: String, bodyText: String)
    }

    interface Presenter {
        fun subscribe(view: View)
        fun unsubscribe()
        suspend fun updateUser(name: String, phoneNumber: String, emailAddress: String)
        suspend fun getUser()
        fun logout()
        fun isLoggedIn(): Boolean
    }
}

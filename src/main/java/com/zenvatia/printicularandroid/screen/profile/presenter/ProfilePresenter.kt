/*
 * Connects the profile screen to UserAccountSdk. updateUser and getUser pass callbacks to the SDK,
 * and those callbacks send results to the view set by subscribe. Every view call is null-safe, so
 * results that arrive after unsubscribe are dropped. When a request fails and the SDK no longer
 * reports a login, the view is sent back to the login screen.
 */
package com.zenvatia.printicularandroid.screen.profile.presenter

import com.galvaren.printicularsdk.UserAccountSdk
import com.galvaren.printicularsdk.api.callback.PrinticularCallback
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.ClientUser
import com.zenvatia.printicularandroid.screen.profile.ProfileContract

class ProfilePresenter (
    private val sdk: UserAccountSdk
): ProfileContract.Presenter {

    private var view: ProfileContract.View? = null

    override suspend fun updateUser(name: String, phoneNumber: String, emailAddress: String) {
        // The SDK receives the email before the phone number, the reverse of this method's
        // parameter order.
        sdk.postAccount(name, emailAddress, phoneNumber, object: PrinticularCallback<ClientUser> {

            override fun onSuccess(clientUser: ClientUser?) {
                // A success that carries a null user is reported as an update failure with an
                // empty code.
                clientUser?.let {
                    view?.onUpdateUserSuccess(clientUser)
                } ?: view?.onUpdateUserFailure("", "clientUser is null")
            }

            override fun onFailure(error: PrinticularSdkError?) {
                view?.onUpdateUserFailure(error?.code, error?.msg)
                if (!sdk.isLoggedIn()) {
                    view?.revertToLoginScreen(error?.message ?: "")
                }
            }

        })
    }

    override suspend fun getUser() {
        sdk.getAccount(object: PrinticularCallback<ClientUser> {

            override fun onSuccess(clientUser: ClientUser?) {
                clientUser?.let {
                    view?.onGetUserRequestSuccess(clientUser)
                } ?: view?.onGetUserRequestFailure(null)
            }

            override fun onFailure(error: PrinticularSdkError?) {
                view?.onGetUserRequestFailure(error?.msg)

                // Maintenance mode is checked before the login state, so only one redirect
                // happens. The `== true` check also lets the compiler treat error as non-null
                // inside the branch.
                if(error?.isInMaintenanceMode() == true) {
                    view?.goToMaintenanceScreen(error.getErrorTitle(), error.message ?: "")
                } else if (!sdk.isLoggedIn()) {
                    view?.revertToLoginScreen(error?.message ?: "")
                }
            }

        })
    }

    override fun logout() {
        sdk.logout()
    }

    override fun isLoggedIn(): Boolean {
        return sdk.isLoggedIn()
    }

    override fun subscribe(view: ProfileContract.View) {
        this@ProfilePresenter.view = view
    }

    override fun unsubscribe() {
        view = null
    }
}

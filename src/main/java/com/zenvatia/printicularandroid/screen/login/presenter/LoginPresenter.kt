/*
 * Validates login credentials and shows or clears the error on each field, then passes valid
 * credentials to the user account SDK and routes its callback to success or failure on the view.
 * The view is held between subscribe and unsubscribe, and while it is null every view call is
 * skipped.
 */
package com.zenvatia.printicularandroid.screen.login.presenter

import com.galvaren.printicularsdk.UserAccountSdk
import com.galvaren.printicularsdk.api.callback.PrinticularCallback
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.ClientUser
import com.zenvatia.printicularandroid.screen.login.LoginContract
import com.zenvatia.printicularandroid.util.UserAccountUtils

class LoginPresenter(
    private val sdk: UserAccountSdk,
) : LoginContract.Presenter {

    private var view: LoginContract.View? = null

    override suspend fun login(
        email: String?,
        password: String?,
    ) {
        // Validate email
        val isNotValidEmail = UserAccountUtils.isNotValidEmail(email)
        if (isNotValidEmail) {
            view?.showErrorOnEmail()
        } else {
            view?.hideErrorOnEmail()
        }

        // Validate password

        val isBlankPassword = password.isNullOrBlank()
        if (isBlankPassword) {
            view?.showErrorOnPassword()
        } else {
            view?.hideErrorOnPassword()
        }

        // Stop here if we are not good to go!
        if (isBlankPassword || isNotValidEmail) {
            view?.hideLoading()
            return
        }
        sdk.login(email, password, object : PrinticularCallback<ClientUser> {
            override fun onSuccess(clientUser: ClientUser?) {
                // A null user or a blank token counts as a failure with null code and message;
                // otherwise the token is stored on the SDK before success is reported.
                if (clientUser == null || clientUser.token.isNullOrBlank()) {
                    // We can't have a clientUser with an empty token, let's fail
                    view?.onLoginRequestFailure(null, null)
                } else {
                    sdk.userAccountToken = clientUser.token
                    view?.onLoginRequestSuccess()
                }
            }

            override fun onFailure(data: PrinticularSdkError?) {
                view?.onLoginRequestFailure(data?.code, data?.msg)
            }
        })
    }

    override fun subscribe(view: LoginContract.View) {
        this.view = view
    }

    override fun unsubscribe() {
        view = null
    }
}

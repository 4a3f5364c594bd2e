/*
 * Sends a password-reset code request for an email through the user account SDK and passes the
 * callback's outcome to whichever view is currently subscribed.
 */
package com.zenvatia.printicularandroid.screen.forgotpassword.presenter

import com.galvaren.printicularsdk.UserAccountSdk
import com.galvaren.printicularsdk.api.callback.PrinticularCallback
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.AccountForgotResponse
import com.zenvatia.printicularandroid.screen.forgotpassword.ForgotPasswordContract

class ForgotPasswordPresenter constructor(private val sdk: UserAccountSdk) : ForgotPasswordContract.Presenter {

    /**
     * Null between unsubscribe and the next subscribe; outcomes arriving then are silently dropped
     * by the safe calls.
     */
    var view: ForgotPasswordContract.View? = null

    override fun subscribe(view: ForgotPasswordContract.View) {
        this.view = view
    }

    override fun unsubscribe() {
        this.view = null
    }

    override suspend fun resetPassword(email: String) {
        // The outcome is delivered only through this callback, never as a return value of
        // resetPassword.
        sdk.sendResetPasswordCode(email, object: PrinticularCallback<AccountForgotResponse> {
            override fun onSuccess(account: AccountForgotResponse?) {
                view?.onResetPasswordSuccess()
            }

            override fun onFailure(error: PrinticularSdkError?) {
                // A null error gives the view null for both code and message.
                view?.onResetPasswordFail(error?.code, error?.msg)
            }
        })
    }

}

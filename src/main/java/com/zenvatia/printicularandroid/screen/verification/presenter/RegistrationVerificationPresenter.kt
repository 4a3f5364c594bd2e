/*
 * Handles code verification after registration: a view subscribes, entered codes are checked with
 * the user-account SDK using the flag true, and a new code is requested by calling register again
 * with the email. Unlike the password-reset presenter, every failure here goes straight to
 * showErrorMessage with a message string, not to onVerifyFail or onResendFail. The view reference
 * is nullable, so results that arrive after unsubscribe are ignored.
 */
package com.zenvatia.printicularandroid.screen.verification.presenter

import com.galvaren.printicularsdk.UserAccountSdk
import com.galvaren.printicularsdk.api.callback.PrinticularCallback
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.AccountRegistrationResponse
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.AccountVerifyCodeResponse
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.screen.verification.VerificationContract

class RegistrationVerificationPresenter(private val sdk: UserAccountSdk) : VerificationContract.Presenter {
    var view: VerificationContract.View? = null

    override fun subscribe(view: VerificationContract.View) {
        this.view = view
    }

    override fun unsubscribe() {
        this.view = null
    }

    override suspend fun sendVerifyCode(code: String, email: String?) {
        // Whitespace-only input is blank too and stops here before any network call.
        if (code.isBlank()) {
            view?.showErrorMessage(R.string.error_blank_verification_code)
            return
        }

        sdk.verifyCode(code, email, true, object : PrinticularCallback<AccountVerifyCodeResponse> {
            override fun onSuccess(response: AccountVerifyCodeResponse?) {
                if (response != null && response.isSuccess) {
                    view?.onVerifySuccess(response.token)
                }
                else {
                    // Null or unsuccessful responses pass a null message, so no server text
                    // reaches the view.
                    view?.showErrorMessage(null)
                }
            }

            override fun onFailure(error: PrinticularSdkError?) {
                view?.showErrorMessage(error?.msg)
            }
        })
    }

    override suspend fun resendVerificationCode(email: String?) {
        sdk.register(email, object : PrinticularCallback<AccountRegistrationResponse> {
            override fun onSuccess(response: AccountRegistrationResponse?) {
                view?.onResendSuccess()
            }

            override fun onFailure(error: PrinticularSdkError?) {
                view?.showErrorMessage(error?.msg)
            }
        })
    }
}

/*
 * Drives code verification in the password-reset flow: a view subscribes, then code submissions
 * and resend requests go to the user-account SDK, and its callbacks are turned into view calls.
 * The view is held in a nullable field, so callbacks that arrive after unsubscribe are dropped by
 * the safe calls. Codes are verified with the flag false, and a new code is requested through
 * sendResetPasswordCode.
 */
package com.zenvatia.printicularandroid.screen.verification.presenter

import com.galvaren.printicularsdk.UserAccountSdk
import com.galvaren.printicularsdk.api.callback.PrinticularCallback
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.AccountForgotResponse
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.AccountVerifyCodeResponse
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.screen.verification.VerificationContract

class ForgotPasswordVerificationPresenter(private val sdK: UserAccountSdk) : VerificationContract.Presenter {
    var view: VerificationContract.View? = null

    override fun subscribe(view: VerificationContract.View) {
        this.view = view
    }

    override fun unsubscribe() {
        this.view = null
    }

    override suspend fun sendVerifyCode(code: String, email: String?) {
        // A code made only of whitespace, such as "  ", also counts as blank and is rejected here
        // without any SDK call.
        if (code.isBlank()) {
            view?.showErrorMessage(R.string.error_blank_verification_code)
            return
        }

        sdK.verifyCode(code, email, false, object : PrinticularCallback<AccountVerifyCodeResponse> {
            override fun onSuccess(response: AccountVerifyCodeResponse?) {
                // A null response and one with isSuccess false both end in onVerifyFail(null,
                // null), so the view gets neither an error code nor a message.
                if (response != null && response.isSuccess) {
                    view?.onVerifySuccess(response.token)
                }
                else {
                    view?.onVerifyFail(null, null)
                }
            }

            override fun onFailure(error: PrinticularSdkError?) {
                view?.onVerifyFail(error?.code, error?.msg)
            }
        })
    }

    override suspend fun resendVerificationCode(email: String?) {
        sdK.sendResetPasswordCode(email,  object : PrinticularCallback<AccountForgotResponse> {
            override fun onSuccess(response: AccountForgotResponse?) {
                view?.onResendSuccess()
            }

            override fun onFailure(error: PrinticularSdkError?) {
                view?.onResendFail(error?.code, error?.msg)
            }
        })
    }
}

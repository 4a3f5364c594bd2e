/*
 * Both presenter calls are suspend functions, so callers run them in a coroutine; the email may be
 * null, and failures on the view carry an optional code and message.
 */
package com.zenvatia.printicularandroid.screen.verification

import com.zenvatia.printicularandroid.core.BaseView

/**
 * Contract between a verification screen (registration or password reset) and its presenter.
 */
interface VerificationContract {

    interface View : BaseView {
        fun onVerifySuccess(token: String)
        fun onVerifyFail(code: String?, message: String?)
        fun onResendSuccess()
        fun onResendFail(code: String?, message: String?)
    }

    interface Presenter {
        fun subscribe(view: View)
        fun unsubscribe()
        suspend fun sendVerifyCode(code: String, email: String?)
        suspend fun resendVerificationCode(email: String?)
    }
}

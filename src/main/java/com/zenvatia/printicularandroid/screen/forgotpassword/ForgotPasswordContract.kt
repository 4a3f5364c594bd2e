/*
 * Defines the password-reset screen's two sides: the presenter takes a view through subscribe and
 * reports each reset outcome back to it.
 */
package com.zenvatia.printicularandroid.screen.forgotpassword

import com.zenvatia.printicularandroid.core.BaseView

interface ForgotPasswordContract {

    interface View : BaseView {
        fun onResetPasswordSuccess()
        fun onResetPasswordFail(code: String?, message: String?)
    }

    interface Presenter {
        fun subscribe(view: View)
        fun unsubscribe()

        suspend fun resetPassword(email: String)
    }
}

/*
 * Defines the login screen's view and presenter roles: the presenter validates credentials, then
 * reports field errors and the login outcome back through the View callbacks.
 */
package com.zenvatia.printicularandroid.screen.login

import com.zenvatia.printicularandroid.core.BaseView

interface LoginContract {

    interface View : BaseView {
        fun showErrorOnEmail()
        fun hideErrorOnEmail()
        fun showErrorOnPassword()
        fun hideErrorOnPassword()
        fun onLoginRequestSuccess()
        fun onLoginRequestFailure(code: String?, message: String?)
        fun onRegisterClicked()
        fun onLoginClicked()
    }

    interface Presenter {
        fun subscribe(view: View)
        suspend fun login(email: String?, password: String?)
        fun unsubscribe()
    }
}

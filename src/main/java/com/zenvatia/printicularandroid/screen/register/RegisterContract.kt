/*
 * Pairs a register presenter, which sends one email registration request, with a view that
 * receives success or failure.
 */
package com.zenvatia.printicularandroid.screen.register

import com.zenvatia.printicularandroid.core.BaseView

interface RegisterContract {

    interface Presenter {
        suspend fun register(email:String)

        fun subscribe(view: RegisterContract.View)

        fun unsubscribe()

    }

    interface View : BaseView {
        fun onRegisterClick()
        fun onRegisterRequestSuccess()
        fun onRegisterRequestFailure(code: String?, message: String?)
    }
}

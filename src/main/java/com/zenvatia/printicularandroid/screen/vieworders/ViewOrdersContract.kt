package com.zenvatia.printicularandroid.screen.vieworders

/**
 * Contract between the my-orders screen and its presenter.
 */
interface ViewOrdersContract {

    interface View {
        fun revertToLoginScreen()
    }

    interface Presenter {
        fun subscribe(view: View)
        fun unsubscribe()
        fun isLoggedIn(): Boolean
    }
}

/*
 * Answers the orders screen's login check from the account SDK and holds the view between
 * subscribe and unsubscribe; nothing here calls the view.
 */
package com.zenvatia.printicularandroid.screen.vieworders.presenter

import com.galvaren.printicularsdk.UserAccountSdk
import com.zenvatia.printicularandroid.screen.vieworders.ViewOrdersContract

class ViewOrdersPresenter(private val userAccountSdk: UserAccountSdk) : ViewOrdersContract.Presenter {

    private var view: ViewOrdersContract.View? = null

    override fun subscribe(view: ViewOrdersContract.View) {
        this.view = view
    }

    override fun unsubscribe() {
        view = null
    }

    override fun isLoggedIn(): Boolean = userAccountSdk.isLoggedIn
}

/*
 * Loads the user's orders from the account SDK and passes the outcome to the subscribed view.
 * unsubscribe clears that reference, so a reply that arrives afterwards goes nowhere.
 */
package com.zenvatia.printicularandroid.screen.orderlist.presenter

import com.galvaren.printicularsdk.UserAccountSdk
import com.galvaren.printicularsdk.api.callback.PrinticularCallback
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.V2Order
import com.zenvatia.printicularandroid.screen.orderlist.OrderListContract

class OrderListPresenter(private val sdk: UserAccountSdk) : OrderListContract.Presenter {

    private var view: OrderListContract.View? = null

    override fun subscribe(view: OrderListContract.View) {
        this.view = view
    }

    override fun unsubscribe() {
        view = null
    }

    override suspend fun getOrders() {
        sdk.getOrders(object : PrinticularCallback<List<V2Order>> {
            override fun onSuccess(orders: List<V2Order>?) {
                // A null list from the SDK is shown as an empty list, not as an error.
                view?.showOrders(orders ?: emptyList())
            }

            // Maintenance first, then a lost session; any other failure is only shown.
            override fun onFailure(error: PrinticularSdkError?) {
                if (error?.isInMaintenanceMode == true) {
                    view?.goToMaintenanceScreen(error.errorTitle ?: "", error.msg ?: "")
                } else if (!sdk.isLoggedIn) {
                    // Login state is read when the failure arrives, so a session that ended during
                    // the request sends the user to login with the SDK's message.
                    view?.revertToLoginScreen(error?.msg ?: "")
                } else {
                    view?.showErrorMessage(error?.msg)
                }
            }
        })
    }
}

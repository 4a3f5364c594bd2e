/*
 * The Presenter fetches orders and reports to the View as a list, an error, a return to login or
 * the maintenance screen. ListView is what a single order row must be able to show.
 */
package com.zenvatia.printicularandroid.screen.orderlist

import androidx.annotation.StringRes
import com.galvaren.printicularsdk.model.jsonapi.V2Order
import java.util.Currency

/**
 * Contract for the list of the user's orders: the list screen, its presenter and the rows.
 */
interface OrderListContract {

    interface View {
        fun showOrders(orders: List<V2Order>)
        fun showErrorMessage(message: String?)
        fun revertToLoginScreen(errorMessage: String)
        fun goToMaintenanceScreen(titleText: String, bodyText: String)
    }

    interface Presenter {
        fun subscribe(view: View)
        fun unsubscribe()
        /**
         * This is a suspend function, so callers run it in a coroutine, and the results come
         * through the View, not as a return value.
         */
        suspend fun getOrders()
    }

    interface ListView {
        fun setOrderNumber(orderNumber: String)
        fun setDateOfOrder(dateString: String)
        fun setThumbnail(url: String)
        fun setPrice(price: Double?, currency: Currency)
        fun setOrderStatus(@StringRes stringRes: Int)
        fun showFailedStatus()
        fun hideFailedStatus()
        fun setOnItemClickListener(onClickListener: android.view.View.OnClickListener?)
        fun showBeingProcessedIcon()
        fun showPickUpIcon()
        fun showDeliveryIcon()
        fun showFailedIcon()
    }
}

/*
 * Declares the contract for the order details screen: View lists the screen updates a presenter
 * can request, and Presenter lists what the screen can ask for, such as loading an order and its
 * images, validating a store, resolving a map location and reordering. A Presenter receives its
 * View through subscribe and drives it with View calls that take SDK models such as V2Order,
 * V2Store, V2Address and V2LineItem. Two Presenter methods are suspend functions and must be
 * called from a coroutine. The three trailing interfaces describe single rows or cells that an
 * adapter fills: a thumbnail, a priced line item and a product group with an availability marker.
 */
package com.zenvatia.printicularandroid.screen.orderdetails

import android.location.Address
import android.location.Geocoder
import com.galvaren.printicularsdk.model.jsonapi.V2Address
import com.galvaren.printicularsdk.model.jsonapi.V2Image
import com.galvaren.printicularsdk.model.jsonapi.V2LineItem
import com.galvaren.printicularsdk.model.jsonapi.V2Order
import com.galvaren.printicularsdk.model.jsonapi.V2Store
import com.galvaren.printicularsdk.model.jsonapi.base.IPrintService
import com.zenvatia.printicularandroid.core.BaseView
import com.zenvatia.printicularandroid.model.PrinticularOrder

interface OrderDetailContract {

    interface View: BaseView {
        fun setOrderStatusText(orderStatus: Int)

        fun displayPickupInformation(address: V2Address, store: V2Store)
        fun displayDeliveryInformation(address: V2Address, order: V2Order)
        fun hidePickUpAddress()
        fun showDeliveryAddress()
        fun showPickUpAddress()
        fun hideDeliveryAddress()

        fun showContactSupport()
        fun hideContactSupport()
        fun hideReOrderButton()
        fun showOrderData()
        fun showPickUpStatus()
        fun showDeliveryStatus()
        fun displayOrderInfo(singleOrder: V2Order)
        fun showReOrderButton()
        fun displayFaqLinkAndSupportEmail(printServiceId: String, orderId: String, orderSucceeded: Boolean)
        fun goToMaintenanceScreen(title: String, message: String)
        fun goToPlaceOrderScreen()
        fun displayOrderImages(lineItems: List<V2LineItem>)
        fun showOrderInProgressStatus()
        fun showFailedStatus()
        fun revertToLoginScreen(message : String)
        fun reorder()
        /**
         * The Boolean lets one call both show and hide the warning, and the list carries the line
         * items it concerns.
         */
        fun showRemovedLineItemsWarning(show: Boolean, lineItems: List<V2LineItem>)
        fun showPaymentConfigBottomSheet()
        fun showNoItemsReorderableWarning()
        /**
         * Both arguments are nullable, so an implementation must cope with a missing store, a
         * missing address or both.
         */
        fun displayMapLocation(store: V2Store?, address: V2Address?)
    }

    interface Presenter {
        fun subscribe(view: View)
        fun unsubscribe()
        fun getOrderDetails(orderId: String, services: List<IPrintService>)
        fun getOrderImages(orderId: String, newCountryCode: String)
        fun showHideReOrderButton(order: V2Order, currentCountryCode: String)
        suspend fun validateStore(v2Order: V2Order, store: V2Store)
        fun removeReOrderDetailsFromPrinticularOrder(printicularOrder: PrinticularOrder)
        /**
         * Resolves an order address through the platform Geocoder. The result is null when nothing
         * can be returned, so callers must handle a missing location.
         */
        suspend fun getLocationsFromAddress(geocoder : Geocoder, address: V2Address) : Address?
        fun reorder(orderId: String, printicularOrder: PrinticularOrder)
    }


    interface ThumbnailListView {
        /**
         * The URL is nullable, so an implementation needs a fallback when there is no thumbnail.
         */
        fun setThumbnail(url: String?)
        fun setOnClick(onClickListener: android.view.View.OnClickListener)
    }

    interface LineItemListView {
        fun setName(productName: String, quantity: String)
        /**
         * The total comes as a Double with a separate currency symbol, which leaves formatting to
         * the implementation.
         */
        fun setPrice(total: Double, currencySymbol: String)
        fun setQuantity(quantity: String)
    }

    interface ProductThumbnailListView {
        fun setGridAdapter(images: List<V2Image>)
        fun setProductName(productName: String, quantity: String)
        fun showUnavailable()
        fun hideUnavailable()
    }
}

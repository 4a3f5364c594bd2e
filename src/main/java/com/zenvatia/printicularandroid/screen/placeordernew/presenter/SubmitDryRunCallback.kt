/*
 * Handles the result of an order dry run started by `PlaceOrderPresenter`, writing into shared
 * state objects that the place-order screen also uses. On success it records the coupon, stores
 * the returned order, and sorts the shipping options by descending price. It then keeps or resets
 * the selected shipping method, copies both the options and the selection onto `printicularOrder`,
 * sets freight, and refreshes the view. On failure it clears the stored order only when no coupon
 * was involved, shows the error when `updateViewOnError` is set, and routes to the maintenance
 * screen when flagged. It always logs the failure.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.presenter

import com.galvaren.printicularsdk.api.callback.PrinticularCallback
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.V2Order
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface
import com.zenvatia.printicularandroid.screen.placeordernew.model.OrderInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.model.ShippingOptionInfoState

class SubmitDryRunCallback internal constructor(
    private val coupon: String?,
    private val presenter: PlaceOrderPresenter,
    private val updateViewOnError: Boolean
) : PrinticularCallback<V2Order> {

    override fun onSuccess(order: V2Order?) {

        // The coupon is copied onto the order only after a successful dry run. The analytics event
        // fires only when it matches the coupon carried in the order's content data.
        if (coupon?.isBlank() == false) {
            presenter.printicularOrder.couponCode = coupon
            if (coupon == presenter.printicularOrder.content?.contentData?.couponCode) {
                presenter.tracker?.logEvent(
                    AnalyticsInterface.Category.DEBUG,
                    AnalyticsInterface.SubCategory.INFO,
                    "apply_tmobile_coupon_succeed",
                    null,
                    null
                )
            }
        }

        // Stored even when the result is null.
        OrderInfoState.order = order

        // Highest price comes first, so the default pick is the most expensive option. For
        // example, prices 5, 12 and 8 become [12, 8, 5], and 12 is selected when nothing valid was
        // chosen before.
        ShippingOptionInfoState.availableShippingMethods = order
            ?.shippingOptions
            ?.sortedByDescending { it.price }

        // If no shipping method was previously selected, or the previous ones are no longer available
        // make the first one in the list the default.
        val size = order?.shippingOptions?.size ?: 0
        // Counts the unsorted list from the order, which has the same size as the sorted shared
        // list.
        if (size > 0) {
            // Find out if the previous shipping option is still available.
            val isShippOptionExisted =
                ShippingOptionInfoState.selectedShippingMethod != null &&
                        ShippingOptionInfoState.availableShippingMethods?.contains(
                            ShippingOptionInfoState.selectedShippingMethod!!) == true

            // If there isn't already a shipping method setup or if it previously setup
            // isn't available in the updated shipping options, set the first shipping option
            // as the default one.
            if (ShippingOptionInfoState.selectedShippingMethod == null
                || !isShippOptionExisted) {
                // Reached when nothing was selected or the old selection fails the `contains`
                // equality check against the new options.
                ShippingOptionInfoState.selectedShippingMethod =
                    ShippingOptionInfoState.availableShippingMethods?.get(0)
            } else if (isShippOptionExisted) {
                val id = ShippingOptionInfoState.selectedShippingMethod?.id ?: ""
                // Swaps in the instance from the new list with the same id, so the selection
                // reflects the latest option data.
                ShippingOptionInfoState.selectedShippingMethod =
                    ShippingOptionInfoState.availableShippingMethods
                        ?.firstOrNull { it.id == id }
            }
            // The order gets the selection plus the unsorted option list, not the sorted one.
            presenter.printicularOrder.shippingMethod = ShippingOptionInfoState.selectedShippingMethod
            presenter.printicularOrder.availableShippingMethods =
                order?.shippingOptions
        } else {
            // With no options, all four order and shared-state fields are cleared together, so
            // none of them keeps a stale method.
            presenter.printicularOrder.availableShippingMethods = null
            presenter.printicularOrder.shippingMethod = null
            ShippingOptionInfoState.availableShippingMethods = null
            ShippingOptionInfoState.selectedShippingMethod = null
        }


        // Extract the order freight
        presenter.freight = order?.freight?.toDouble() ?: 0.0

        // Runs only after shared state, the order and `presenter.freight` (0.0 when absent) have
        // all been updated.
        presenter.view?.hideDialog()
        presenter.view?.updateChildViews(updateViewOnError, 0)
    }

    override fun onFailure(error: PrinticularSdkError?) {
        // A failure without a coupon drops the stored order. A failed coupon attempt keeps the
        // previously stored order and only logs when the coupon matches the content's coupon code.
        if (coupon.isNullOrBlank()) {
            OrderInfoState.order = null
        }  else {
            if (coupon == presenter.printicularOrder.content?.contentData?.couponCode) {
                presenter.tracker?.logEvent(
                    AnalyticsInterface.Category.DEBUG,
                    AnalyticsInterface.SubCategory.INFO,
                    "apply_tmobile_coupon_fail",
                    null,
                    null
                )
            }
        }
        presenter.view?.updateChildViews(updateViewOnError, 0)
        presenter.view?.hideDialog()
        // The message is shown only when requested; a null error produces an empty string.
        if (updateViewOnError) {
            presenter.view?.displayError(error?.localizedMessage ?: "")
        }
        error?.let {
            // Maintenance routing happens regardless of `updateViewOnError`.
            if (it.isInMaintenanceMode) {
                presenter.view?.goToMaintenanceScreen(it.errorTitle, it.message ?: "")
            }
        }

        // Logged on every failure; code and message are passed as null when the error itself is
        // null.
        presenter.tracker?.logError(
            "dry_run",
            presenter.screenName,
            null,
            error?.code,
            error?.msg
        )

    }

}

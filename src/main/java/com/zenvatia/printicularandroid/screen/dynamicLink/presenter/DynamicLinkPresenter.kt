/*
 * Fetches content by id through the SDK. On success it stores the content on the shared order and
 * shows it on the subscribed view. With no view subscribed, it flags the order to show the promo
 * later. The view is held only between subscribe and unsubscribe. Failures are written to the log
 * and reported to the tracker.
 */
package com.zenvatia.printicularandroid.screen.dynamicLink.presenter

import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.api.callback.PrinticularCallback
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.content.Content
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.screen.baseActivity.view.BaseActivityKotlin
import com.zenvatia.printicularandroid.screen.dynamicLink.DynamicLinkContract
import timber.log.Timber

class DynamicLinkPresenter(val printicularOrder: PrinticularOrder, val traker: AnalyticsTracker, val printicularSDK: PrinticularSDK) : DynamicLinkContract.Presenter {

    private var view: DynamicLinkContract.View? = null

    override fun subscribe(view: DynamicLinkContract.View) {
        this.view = view
    }

    override fun unsubscribe() {
        this.view = null
    }

    override fun getContent(id: String, isOnFirstScreen: Boolean) {
        printicularSDK.getContent(id, object : PrinticularCallback<Content> {
            override fun onSuccess(promo: Content) {
                // This writes to the static order on BaseActivityKotlin, not to the
                // printicularOrder passed to the constructor.
                BaseActivityKotlin.sPrinticularOrder.content = promo
                view?.showPromoDialog(promo, isOnFirstScreen)
                // No view attached yet; show the promo once one is
                if (view == null) {
                    printicularOrder.setShouldShowPromoDialog(true)
                }
            }

            override fun onFailure(printicularSdkError: PrinticularSdkError) {
                Timber.e("No Dynamic Links", printicularSdkError)
                // The SDK error's code and message go to the tracker, so failed lookups can be
                // told apart.
                traker.logError("failed_to_get_dynamic_link_content", null, null, printicularSdkError.code, printicularSdkError.message)
            }
        })
    }
}

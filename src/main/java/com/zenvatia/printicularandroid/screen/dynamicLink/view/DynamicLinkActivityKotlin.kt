/*
 * Base activity that checks each resumed screen's launch intent for a Firebase dynamic link and,
 * when the link carries a promotion_id, asks a presenter for that promotion's content, which comes
 * back through showPromoDialog. The presenter is created in onCreate and subscribed to this view
 * there and on every onResume. It is unsubscribed on pause or when the link lookup fails. Dialog
 * state lives in isShowingDialog and dialog, inherited from BaseActivityKotlin, plus the order's
 * shouldShowPromoDialog flag.
 */
package com.zenvatia.printicularandroid.screen.dynamicLink.view

import android.os.Bundle
import android.widget.Button
import com.afollestad.materialdialogs.MaterialDialog
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.model.jsonapi.content.Content
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface
import com.zenvatia.printicularandroid.model.ContentRepository
import com.zenvatia.printicularandroid.screen.addphotos.AddPhotosActivity
import com.zenvatia.printicularandroid.screen.baseActivity.view.BaseActivityKotlin
import com.zenvatia.printicularandroid.screen.dynamicLink.DynamicLinkContract
import com.zenvatia.printicularandroid.screen.dynamicLink.presenter.DynamicLinkPresenter
import com.zenvatia.printicularandroid.ui.PromoDialogViewHolder
import timber.log.Timber

abstract class DynamicLinkActivityKotlin : BaseActivityKotlin(), DynamicLinkContract.View {
    /**
     * Set only by initialPresenter in onCreate, so any access before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: DynamicLinkContract.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialPresenter()
        presenter.subscribe(this)
    }

    override fun onResume() {
        super.onResume()
        // Re-subscribes because onPause unsubscribes, and the dynamic-link lookup then runs on
        // every resume against the intent the activity currently holds, not only on first launch.
        presenter.subscribe(this)

        FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
                .addOnSuccessListener { pendingData -> onSuccess(pendingData) }
                .addOnFailureListener { exception -> onFailure(exception) }
    }

    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
    }

    /**
     * Unsubscribes so later presenter callbacks cannot reach this view until the next onResume,
     * then logs the exception and its message.
     */
    fun onFailure(e: Exception) {
        presenter.unsubscribe()
        Timber.e(e, "No Dynamic Links")
        tracker.logError("failed_to_get_dynamic_link", null, null, null, e.message)
    }

    fun onSuccess(pendingDynamicLinkData: PendingDynamicLinkData?) {
        // A null result means the intent carried no dynamic link, so nothing is recorded on the
        // order.
        if (pendingDynamicLinkData == null) {
            return
        }
        // The link is recorded even when it has no promotion_id.
        sPrinticularOrder.setClickedEventLink(pendingDynamicLinkData.link)
        // A missing link or parameter becomes an empty string: a link ending in ?promotion_id=42
        // gives "42" and a content request, while a link without the parameter gives "" and no
        // request.
        val query = pendingDynamicLinkData.link?.getQueryParameter("promotion_id") ?: ""
        if (query.isNotEmpty()) {
            // The second argument reports whether this activity is an AddPhotosActivity.
            presenter.getContent(query, this is AddPhotosActivity)
        }
    }

    private fun initialPresenter() {
        presenter = DynamicLinkPresenter(sPrinticularOrder, tracker, PrinticularSDK.shared(this))
    }

    /**
     * Any dialog already showing is dismissed first, so isShowingDialog is false after this block
     * and the rest of the method always runs.
     */
    override fun showPromoDialog(content: Content, isOnFirstScreen: Boolean) {
        if (isShowingDialog) {
            if (dialog != null) {
                dialog?.dismiss()
                isShowingDialog = false
            } else {
                isShowingDialog = false
            }
        }

        if (!isShowingDialog) {
            // The dialog is shown later, once the first screen is reached
            if (content.contentData.isRedirectToFirstScreen && !isOnFirstScreen) {
                // Returning here builds no dialog on this screen; the flag in the order carries
                // the request forward.
                sPrinticularOrder.setShouldShowPromoDialog(true)
                revertToFirstScreen()
                return
            } else
                sPrinticularOrder.setShouldShowPromoDialog(false)
            // The dialog shown comes from ContentRepository's "Landing" entry checked against the
            // order; the content argument only decides the redirect above.
            val promoDialog = ContentRepository().getPromoDialog("Landing", sPrinticularOrder, this)

            if (promoDialog != null && promoDialog!!.doesMeetAllConditions(sPrinticularOrder)) {
                val promoDialogViewHolder = PromoDialogViewHolder()
                promoDialogViewHolder.initPromoDialog(this, promoDialog) { view ->
                    tracker.logEvent(AnalyticsInterface.Category.USER_INTERACTION, AnalyticsInterface.SubCategory.TMOBILE,
                            "tap_tmobile_dialog_positive_button", "Landing_" + (view as Button).text, null)
                    dialog?.dismiss()
                }
                dialog = MaterialDialog.Builder(this)
                        .customView(promoDialogViewHolder.getView(), false)
                        .backgroundColorRes(R.color.colorTransparent)
                        .cancelable(true)
                        .build()

                // Showing a dialog on a finishing activity can fail, so it is skipped; dialog then
                // keeps the built instance while isShowingDialog stays false.
                if (!isFinishing) {
                    tracker.logEvent(AnalyticsInterface.Category.USER_INTERACTION, AnalyticsInterface.SubCategory.TMOBILE, "view_tmobile_dialog", "Landing", null)
                    isShowingDialog = true
                    dialog?.show()
                }
            }
        }
    }
}

/*
 * Splits the confirmation screen into a View and a Presenter: the Presenter sets the order number
 * and pickup text through the View, while the View supplies localized strings and turns a Content
 * into a Confirmation for setFragment. The content fragment has its own pair,
 * ConfirmationContentPresenter and ConfirmationContentView. Both presenters take their view in
 * subscribe and drop it in unsubscribe.
 */
package com.zenvatia.printicularandroid.screen.confirmation

import androidx.annotation.StringRes
import com.galvaren.printicularsdk.model.jsonapi.base.IStore
import com.galvaren.printicularsdk.model.jsonapi.content.Content
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.model.conditiondata.Confirmation

/**
 * The confirmation screen (order number, pickup or kiosk text, promotion content) and the
 * promotion content fragment it hosts.
 */
interface ConfirmationContract {
    interface View {
        fun initPresenter(order: String)
        fun initView()
        fun clearCachedOrder()
        fun startNewOrder()
        fun goToHomeActivity()
        fun setButtonDoneColor()
        fun setFragment(confirmationContent: Confirmation?)
        fun setThankYouText()
        fun setOrderNumberText(id: String)
        fun hideOrderNumber()
        /**
         * These three getters return display text for an address: plain pickup, pickup with an ETA
         * that also needs the store, and a kiosk location.
         */
        fun getPickUpString(address: String): String
        fun getPickUpEtaString(store: IStore, address: String): String
        fun getKioskLocationString(address: String): String
        fun setEmailMessage(name: String)
        fun setPickUpMessage(text: String)
        fun showPickUpText()
        fun hidePickUpText()
        fun getConfirmation(content: Content): Confirmation?
    }

    interface Presenter {
        fun subscribe(view: View)
        fun unsubscribe()
        fun getPrinticularOrder(): PrinticularOrder
        fun setOrderNumber()
        fun setPickUp()
        /**
         * Picks one Confirmation from the content list, or returns null.
         */
        fun getConfirmationContent(confirmations: List<Content>): Confirmation?
    }

    interface ConfirmationContentView {
        fun setHeaderText(text: String)
        /**
         * Header and body each accept literal text or a string resource id, and their colors
         * arrive as strings.
         */
        fun setHeaderText(@StringRes stringRes: Int)
        fun setHeaderTextColor(color: String)
        fun setBodyText(text: String)
        fun setBodyText(@StringRes stringRes: Int)
        fun setBodyTextColor(color: String)
        fun setThumbnailViewSize(width: Int, height: Int)
        fun setThumbnailImage(url: String)
        fun setOnClick(link: String, title: String)
        fun invokeUpdate()
    }

    interface ConfirmationContentPresenter {
        fun subscribe(view: ConfirmationContentView)
        fun unsubscribe()
        fun updateViews()
    }
}

/*
 * Fills a confirmation content view from one Confirmation's view data, but only when that
 * confirmation's conditions hold for the order. A view attaches through subscribe and detaches
 * through unsubscribe. updateViews sends each field that is present to the attached view: body,
 * header, their colours, the thumbnail and the click link. After unsubscribe it does nothing,
 * because every call goes through the nullable view.
 */
package com.zenvatia.printicularandroid.screen.confirmation.presenter

import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.model.conditiondata.Confirmation
import com.zenvatia.printicularandroid.screen.confirmation.ConfirmationContract

class ConfirmationContentPresenter constructor(private val printicularOrder: PrinticularOrder,
                                               private val confirmation: Confirmation) : ConfirmationContract.ConfirmationContentPresenter {

    private var view: ConfirmationContract.ConfirmationContentView? = null

    override fun subscribe(view: ConfirmationContract.ConfirmationContentView) {
        this.view = view
    }

    override fun unsubscribe() {
        view = null
    }

    override fun updateViews() {
        // If the order fails the confirmation's conditions, nothing is sent and the view keeps
        // what it already shows.
        if (!confirmation.doesMeetAllConditions(printicularOrder)) {
            return
        }

        val confirmationViewData = confirmation.confirmationViewData

        confirmationViewData?.messageText?.let {

            view?.setBodyText(it)
        }
        confirmationViewData?.messageTextColor?.let {
            view?.setBodyTextColor(it)
        }
        confirmationViewData?.titleText?.let {
            view?.setHeaderText(it)
        }

        confirmationViewData?.titleColor?.let {
            view?.setHeaderTextColor(it)
        }

        confirmation.confirmationViewData?.image?.let {image ->
            val url = image.url
            // A missing or blank URL skips the whole image block, so the thumbnail size is not set
            // either.
            if (url.isNullOrBlank()) {
                return@let
            }

            val width = image.width
            val height = image.height

            width?.let{
                width -> height?.let {  height ->
                    if (width > 0){
                        if (height > 0) {
                            view?.setThumbnailViewSize(width, height)
                        }
                    }
                }
            }

            image.url?.let {
                if (it.isNotBlank()) {
                    view?.setThumbnailImage(url)
                }
            }
        }
        val link = confirmationViewData?.link
        // The click handler needs both a title and a link, and the title is passed on as the
        // header text.
        confirmationViewData?.titleText?.let {headerText ->
            link?.let{
                view?.setOnClick(it, headerText)
            }
        }

    }

}

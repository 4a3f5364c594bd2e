/*
 * Drives the order confirmation screen from the held order and order string. It shows or hides the
 * order number, builds the pickup or kiosk location text, and picks which confirmation content
 * applies. The view is attached by subscribe. The view both receives the results and supplies the
 * formatted strings and the Content-to-Confirmation mapping. With no view attached, the pickup
 * text stays empty and getConfirmationContent returns null.
 */
package com.zenvatia.printicularandroid.screen.confirmation.presenter

import com.galvaren.printicularsdk.model.jsonapi.content.Content
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.model.conditiondata.Confirmation
import com.zenvatia.printicularandroid.screen.confirmation.ConfirmationContract
import com.zenvatia.printicularandroid.util.AddressUtils

class ConfirmationPresenter constructor(private val printicularOrder: PrinticularOrder,
                                        private val order: String) : ConfirmationContract.Presenter {

    private var view: ConfirmationContract.View? = null

    override fun subscribe(view: ConfirmationContract.View) {
        this.view = view
    }

    override fun unsubscribe() {
        view = null
    }

    override fun getPrinticularOrder(): PrinticularOrder {
        return printicularOrder
    }

    override fun setOrderNumber() {
        // The order number is shown only when the print service metadata explicitly returns true.
        // A missing print service or missing metadata hides it.
        val shouldDisplayAutoPilotOrderId: Boolean = printicularOrder.printService?.metaData?.shouldDisplayAutopilotOrderId() == true

        if (shouldDisplayAutoPilotOrderId) {
            view?.setOrderNumberText(order)
        } else {
            view?.hideOrderNumber()
        }
    }

    override fun setPickUp() {
        // The store is used only when a print service exists; otherwise the pickup section is
        // hidden.
        val store = if (printicularOrder.printService != null) printicularOrder.store else null

        var pickUpText = ""

        if (store != null) {
            // The store text is the name and then the first address line, each followed by a
            // newline. The city/state/postcode string is added after them when it is not empty.
            var storeInfoText = store.name + "\n" +
                    store.line1 + "\n"
            val storeAddressString = AddressUtils.getStoreCityStatePostCodeString(store) ?: ""
            if (storeAddressString.isNotEmpty()) {
                storeInfoText += storeAddressString
            }
            if (printicularOrder.printService?.fulfillmentType == FulfillmentType.PICKUP) {
                val estimatedPickupTime: String? = store.estimatedPickupTime
                // With no estimated pickup time, the plain pickup string is used. Otherwise the
                // view builds an ETA string from the store.
                if (estimatedPickupTime.isNullOrEmpty()) {
                    view.let { newView ->
                        pickUpText = newView?.getPickUpString(storeInfoText) ?: ""
                    }
                } else {
                    view.let { newView ->
                        pickUpText = newView?.getPickUpEtaString(store, storeInfoText) ?: ""
                    }
                }

            } else if (printicularOrder.printService?.fulfillmentType == FulfillmentType.KIOSK) {
                // For kiosk orders, the email message is also set to the store name, or to an
                // empty string when the name is null.
                view?.setEmailMessage(store.name ?:"")
                view.let { newView ->
                    pickUpText = newView?.getKioskLocationString(storeInfoText) ?: ""
                }
            }
            // If fulfillment is neither pickup nor kiosk, or the view returns nothing, the text
            // stays empty. Then the pickup message is neither set nor shown, and hide is not
            // called either.
            if (pickUpText.isNotEmpty()) {
                view?.setPickUpMessage(pickUpText)
                view?.showPickUpText()
            }
        } else {
            view?.hidePickUpText()
        }
    }

    override fun getConfirmationContent(confirmations: List<Content>): Confirmation? {
        var confirmationContent: Confirmation? = null
        // Every content is checked, and the last one that meets all conditions wins. For example,
        // if the first and third qualify, the third is returned.
        confirmations.forEach { content ->
            val confirmation = view?.getConfirmation(content)
            if (confirmation?.doesMeetAllConditions(printicularOrder) == true) {
                confirmationContent = confirmation
            }
        }
        return confirmationContent
    }

}

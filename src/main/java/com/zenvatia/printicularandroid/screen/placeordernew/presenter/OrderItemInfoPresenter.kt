package com.zenvatia.printicularandroid.screen.placeordernew.presenter

import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract
import com.zenvatia.printicularandroid.settings.PrintServiceSettings
import java.util.IdentityHashMap

/**
 * "Add more copies": multiplies every line item's quantity (x1, x2, ...) from the quantity it had
 * when first seen here, then asks the screen for a new dry run. The allergen note is shown when
 * the print service settings name an allergen page.
 */
class OrderItemInfoPresenter(private val printicularOrder: PrinticularOrder) : PlaceOrderNewContract.OrderItemInfoPresenter {

    private var view: PlaceOrderNewContract.OrderItemInfoView? = null
    private var multiplier = 1
    private val baseQuantities = IdentityHashMap<LineItem, Int>()

    override fun subscribe(view: PlaceOrderNewContract.OrderItemInfoView) {
        this.view = view
    }

    override fun unsubscribe() {
        view = null
    }

    override fun onViewReady(printServiceSettings: PrintServiceSettings) {
        if (printServiceSettings.getAllergenUrl() != null) {
            view?.showAllergenInfo(printServiceSettings)
        } else {
            view?.hideAllergenInfo()
        }
        if (printicularOrder.allLineItems.isEmpty()) {
            view?.setShowMoreCopiesGone()
        } else {
            view?.setShowMoreCopiesVisible()
        }
    }

    override fun addMoreCopies() {
        setMultiplier(multiplier + 1)
    }

    override fun subtractCopies() {
        if (multiplier > 1) {
            setMultiplier(multiplier - 1)
        }
    }

    private fun setMultiplier(value: Int) {
        val increased = value > multiplier
        for (lineItem in printicularOrder.allLineItems) {
            val base = baseQuantities.getOrPut(lineItem) { lineItem.quantity ?: 1 }
            lineItem.setQuantity(base * value)
        }
        multiplier = value
        view?.adjustCopiesMultiplier(value, increased)
        view?.notifyLineItemsChange()
        view?.updateActivity()
    }
}

/*
 * Builds the rows of an order summary list: one row per distinct product, then extra rows for
 * subtotal, freight or shipping options, discount, gift certificate, total and tax. Product rows
 * come from the priced order once setOrderValue supplies one, otherwise from the local
 * PrinticularOrder with prices worked out from the print service. A row position below the number
 * of product rows is a line item, and any higher position indexes a list of extra view types that
 * is rebuilt from the current order and shipping state on every call. When a shipping method has
 * been set through setPrintServiceShippingMethod, its values take precedence over the order's when
 * freight, total, tax and discount rows are bound. createLineItemRepresentationList must be called
 * again after the order changes for the product rows to follow.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.presenter

import com.galvaren.printicularsdk.model.jsonapi.base.IOrder
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.base.IShippingOption
import com.galvaren.printicularsdk.model.jsonapi.base.IStore
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType
import com.zenvatia.printicularandroid.model.LineItemRepresentation
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract
import com.zenvatia.printicularandroid.screen.placeordernew.model.ShippingOptionInfoState
import com.zenvatia.printicularandroid.settings.CountrySettings
import com.zenvatia.printicularandroid.settings.CurrencySettings
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.PrintServiceUtils
import kotlin.math.abs

/**
 * The order passed here may later be replaced through setOrderValue, and showTaxValue is nullable,
 * with null treated like false when rows are chosen.
 */
class OrderItemListPresenter(
        private val printicularOrder: PrinticularOrder,
        private val showTaxValue: Boolean?,
        private var order: IOrder? = null,
        private val countrySettings: CountrySettings,
        private val currencySettings: CurrencySettings,
        private val isShippingOptionsAvailable: Boolean = false
) : PlaceOrderNewContract.LineItemListPresenter {

    /**
     * Holds one entry per distinct product, filled only by createLineItemRepresentationList and
     * read by itemCount, getViewType and the line-item bindToView.
     */
    private val lineItemRepresentationList = ArrayList<LineItemRepresentation>()

    private var selectedShippingMethod: IShippingOption? = null
    /**
     * Stored with each selection and read only by the freight binding.
     */
    private var numberOfShippingMethods = 0

    /**
     * The extra rows are recomputed on every call, so the count follows changes to the order,
     * discount or shipping state without rebuilding the product rows.
     */
    override fun itemCount(): Int = lineItemRepresentationList.size + getExtraViewTypeList().size

    override fun getViewType(position: Int): Int {
        val titleSize = lineItemRepresentationList.size
        // Example: with 2 product rows and extras [4, 2, 3], position 3 maps to extras[1], which
        // is 2 (freight).
        return when (position >= titleSize) {
            true -> getExtraViewTypeList()[position - titleSize]
            false -> 0 // line item
        }
    }

    override fun createLineItemRepresentationList() {
        // Clearing first stops repeated calls from adding quantities into entries built by an
        // earlier call.
        lineItemRepresentationList.clear()
        if (order != null) {
            // Lines for the same product, compared with ==, merge into one entry: the any call
            // both finds the match and adds into it. Two lines of one product with quantities 2
            // and 3 and prices 4.0 and 6.0 give one entry with quantity 5 and total 10.0.
            order?.lineItems?.asSequence()
                    ?.forEach { lineItem ->
                        val lineItemProduct = lineItem.product
                        // Line items without a product are skipped and never appear as rows.
                        if (lineItemProduct != null) {
                            val containsSameKey = lineItemRepresentationList
                                    .any { item ->
                                        if (item.product == lineItemProduct) {
                                            item.quantity += lineItem.quantity ?: 0
                                            // The price is added only when both the line price and
                                            // the entry total are non-null, so if the first line
                                            // had no price the merged total stays null and the row
                                            // falls back to a calculated price.
                                            lineItem.totalPrice?.let { price ->
                                                item.total?.let { total ->
                                                    item.total = total + price
                                                }
                                            }
                                            true
                                        } else {
                                            false
                                        }
                                    }
                            if (!containsSameKey) {
                                lineItemRepresentationList.add(
                                        LineItemRepresentation(
                                                lineItemProduct,
                                                lineItem.quantity ?: 0,
                                                lineItem.totalPrice
                                        )
                                )
                            }
                        }
                    }
        } else {
            // Without a server order, entries get a null total, so bindToView prices them from the
            // store and the print service instead.
            printicularOrder.allLineItems
                    .asSequence()
                    .forEach { lineItem ->
                        val lineItemProduct = lineItem.product
                        if (lineItemProduct != null) {
                            val containsSameKey = lineItemRepresentationList
                                    .any { item ->
                                        if (item.product == lineItemProduct) {
                                            item.quantity += lineItem.quantity ?: 0
                                            true
                                        } else {
                                            false
                                        }
                                    }
                            if (!containsSameKey) {
                                lineItemRepresentationList.add(
                                        LineItemRepresentation(
                                                lineItemProduct,
                                                lineItem.quantity ?: 0,
                                                null
                                        )
                                )
                            }
                        }
                    }
        }
    }

    /**
     * The order of the adds sets the order of the rows below the products; the total row is always
     * present and the others depend on state.
     */
    private fun getExtraViewTypeList(): List<Int> {
        val viewTypeList = ArrayList<Int>()
        if (shouldShowSubtotal()) viewTypeList.add(4) // subtotal
        if (isDelivery()) {
            // The shipping-options row needs the constructor flag and more than one available
            // method, otherwise delivery orders show a plain freight row.
            viewTypeList.add(if (isShippingOptionsAvailable()) 6 else 2) // shipping options or freight
        }
        if (hasDiscount()) viewTypeList.add(1) // discount
        if (hasGiftCertificate()) viewTypeList.add(7) // gift certificate
        viewTypeList.add(3) // total
        // Tax is added only when showTaxValue is exactly true; null and false both leave it out.
        if (shouldShowTax() == true) viewTypeList.add(5) // tax
        return viewTypeList
    }

    override fun isDelivery(): Boolean = printicularOrder.printService.fulfillmentType == FulfillmentType.DELIVERY

    /**
     * A zero discount adds no row, while a negative non-zero discount still does because abs is
     * applied.
     */
    override fun hasDiscount(): Boolean {
        var hasDiscount = false
        order?.discount?.let { discount ->
            if (abs(discount.toDouble()) > 0) {
                hasDiscount = true
            }
        }
        return hasDiscount
    }

    override fun hasGiftCertificate(): Boolean {
        var hasGiftCertificate = false
        // The same test as for discounts: any non-zero gift certificate amount, positive or
        // negative, adds the row.
        order?.giftCertificate?.giftCertificateTransaction?.amount?.let { discount ->
            if (abs(discount) > 0) {
                hasGiftCertificate = true
            }
        }
        return hasGiftCertificate
    }

    override fun shouldShowSubtotal(): Boolean {
        // The subtotal is hidden only for non-delivery orders whose subtotal equals their total;
        // with no order both sides are null and equal, so a non-delivery order without a server
        // order also hides it.
        if (!isDelivery() && order?.subtotal?.toDouble() == order?.total?.toDouble()) {
            return false
        }

        return true
    }

    override fun shouldShowTax(): Boolean? = showTaxValue

    override fun bindToView(view: PlaceOrderNewContract.LineItemViewHolder, position: Int) {
        // Positions past the product rows return without binding anything.
        val lineItem = lineItemRepresentationList.getOrNull(position) ?: return

        val total = lineItem.total
        // Unit price times quantity, with a missing price counted as 0.0; for a price of 1.5 and
        // quantity 4 this gives 6.0, used only when the merged total is null.
        val calculatedPrice = (getProductPrice(
                lineItem.product,
                printicularOrder.store
        )
                ?: 0.0) * lineItem.quantity
        val productLineItemPrice = total ?: calculatedPrice

        view.bindView(
                lineItem.quantity,
                lineItem.product.shortDescription.orEmpty(),
                productLineItemPrice
        )
    }

    override fun bindToView(view: PlaceOrderNewContract.FreightViewHolder) {
        // Precedence is the selected shipping method, then the order's freight, then a
        // placeholder.
        when {
            selectedShippingMethod != null -> {
                // Default freight is shown for a selected method only when it is the single
                // available one and has a non-blank name; a missing freight total then shows as
                // 0.0.
                if (numberOfShippingMethods == 1 && selectedShippingMethod?.name?.isNotBlank() == true) {
                    view.setFreightDefault()
                }

                val freightTotal = selectedShippingMethod?.freightTotal ?: 0.0
                view.setFreight(freightTotal)
            }
            order?.freight != null -> {
                view.setFreightDefault()
                view.setFreight(order?.freight?.toDouble() ?: 0.0)
            }
            else -> view.setNoFreightDefault()
        }
    }

    override fun bindToView(view: PlaceOrderNewContract.SubTotalViewHolder) {
        // A delivery order without a subtotal shows a placeholder, while a non-delivery order
        // without a server order shows 0.0.
        if (isDelivery() && (order?.subtotal == null)) {
            view.setNoSubTotalDefault()
        } else {
            val subTotal = order?.subtotal?.toDouble() ?: 0.0
            view.setSubTotal(subTotal)
        }
    }

    override fun bindToView(view: PlaceOrderNewContract.TotalViewHolder) {
        // The local copy of the mutable property lets the null check in the when below smart-cast
        // it to non-null.
        val order = order
        val isDelivery = isDelivery()
        val total: Double

        when {
            isDelivery -> {
                when (order) {
                    null -> view.setNoFreightDefault()
                    else -> {
                        // The currency falls back to "USD" when the order has none, and delivery
                        // always passes true as the second argument.
                        val country = order.currency ?: "USD"
                        view.setCountry(country, true, currencySettings.taxName)
                        // A selected shipping method's total overrides the order total, with a
                        // missing method total shown as 0.0.
                        if (selectedShippingMethod != null) {
                            total = selectedShippingMethod?.total ?: 0.0
                            view.setTotal(total)
                        } else {
                            if (order.total != null) {
                                total = order.total?.toDouble() ?: 0.0
                                view.setTotal(total)
                            } else {
                                view.setNoFreightDefault()
                            }
                        }
                    }
                }
            }
            else -> {
                // Prefers the server total and otherwise sums the calculated line prices from
                // getCalculatedTotal.
                total = order?.total?.toDouble() ?: getCalculatedTotal()
                // Settings currency is used unless it is empty; then the order currency with a
                // "USD" fallback, or the retailer currency when there is no order.
                val currency = currencySettings.currency.ifEmpty {
                    if (order != null) { order.currency ?: "USD" } else { printicularOrder.retailerCurrency }
                }
                // The second argument is the inverse of isTaxInStore.
                view.setCountry(currency, !currencySettings.isTaxInStore, currencySettings.taxName)
                view.setTotal(total)
            }
        }
    }

    override fun bindToView(view: PlaceOrderNewContract.TaxViewHolder) {
        // Non-delivery orders bind nothing to the tax row.
        if (isDelivery()) {
            view.setTaxName(GeneralUtils.capitalize(currencySettings.taxName))
            // A chosen shipping method carries its own tax, as it does the total and discount.
            (selectedShippingMethod?.tax ?: order?.taxTotal?.toDouble())?.let {
                view.setTax(it)
            } ?: view.setNoFreightDefault()
        }
    }

    override fun bindToView(view: PlaceOrderNewContract.CouponViewHolder) {
        when {
            (selectedShippingMethod?.total != null) -> {
                val discount = selectedShippingMethod?.totalDiscount ?: 0.0
                view.setDiscount(discount)
            }
            (order?.discount != null) -> {
                val orderDiscount = order?.discount
                val orderDiscountDouble = (orderDiscount?.toDouble() ?: 0.0)
                view.setDiscount(orderDiscountDouble)
            }
        }
    }

    override fun bindToView(view: PlaceOrderNewContract.GiftCertificateViewHolder) {
        // Nothing is bound when the gift certificate amount is missing.
        order?.giftCertificate?.giftCertificateTransaction?.amount?.let { giftAmount ->
            view.setGiftCertificateAmount(giftAmount)
        }
    }

    override fun bindToView(view: PlaceOrderNewContract.ShippingOptionInfoViewHolder) {
        // Reads the shared ShippingOptionInfoState rather than the order, and a null or empty
        // method list shows the placeholder instead of the list.
        ShippingOptionInfoState.availableShippingMethods
                ?.takeIf { it.isNotEmpty() }
                ?.run {
                    view.showShippingOptionsRecyclerView()
                    view.hideShippingOptionsPlaceholder()
                    view.updateShippingOptionDisplay()
                    view.restoreUserInformation(printicularOrder)
                }
                ?: run {
                    view.showShippingOptionsPlaceholder()
                    view.hideShippingOptionsRecyclerView()
                }
    }

    /**
     * Callers in this presenter treat a null price as 0.0.
     */
    override fun getProductPrice(product: IProduct, store: IStore?): Double? =
            PrintServiceUtils.getPrice(
                    countrySettings,
                    printicularOrder.printService,
                    product,
                    store
            )

    override fun setPrintServiceShippingMethod(printServiceShippingMethod: IShippingOption?, numberOfShippingMethods: Int) {
        selectedShippingMethod = printServiceShippingMethod
        this.numberOfShippingMethods = numberOfShippingMethods
        // The selection is stored in three places (this presenter, the order, and the shared
        // state), and they must agree so that the freight, total, tax and coupon rows read the same
        // method.
        printicularOrder.setShippingMethod(printServiceShippingMethod)
        ShippingOptionInfoState.selectedShippingMethod = printServiceShippingMethod
    }

    /**
     * Only stores the order; product rows keep their old contents until
     * createLineItemRepresentationList runs again.
     */
    override fun setOrderValue(order: IOrder?) {
        this.order = order
    }

    /**
     * A single available method counts as no options, so the freight row is used instead.
     */
    override fun isShippingOptionsAvailable(): Boolean =
            isShippingOptionsAvailable && (printicularOrder.availableShippingMethods?.size ?: 0) > 1

    /**
     * This presenter always returns false here.
     */
    override fun showOnlyFinalPriceCharacteristics(): Boolean = false

    /**
     * Sums quantity times unit price over every line with a product, which equals the sum of the
     * unmerged product rows, since merging does not change the total.
     */
    private fun getCalculatedTotal(): Double {
        var calculatedTotal = 0.0
        printicularOrder.allLineItems.asSequence().forEach { lineItem ->
            val lineItemProduct = lineItem.product
            if (lineItemProduct != null) {
                val itemAmount = lineItem.quantity
                val itemPrice = (getProductPrice(
                        lineItemProduct,
                        printicularOrder.store
                ) ?: 0.0)
                val lineItemTotal = itemAmount * itemPrice
                calculatedTotal += lineItemTotal
            }
        }
        return calculatedTotal
    }


}

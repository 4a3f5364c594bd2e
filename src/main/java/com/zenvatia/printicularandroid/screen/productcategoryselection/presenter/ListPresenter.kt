/*
 * Turns a fixed product list into row views. The adapter reads itemCount and calls bindProductView
 * for each position, which fills in the name, an optional price, a thumbnail and the selection
 * state. Clicking a row records its index as selected and passes the product to the listener. The
 * highlight only moves once rows are bound again.
 */
package com.zenvatia.printicularandroid.screen.productcategoryselection.presenter

import com.galvaren.printicularsdk.model.jsonapi.base.IPrintService
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.zenvatia.printicularandroid.screen.productcategoryselection.OnProductSelectedListener
import com.zenvatia.printicularandroid.screen.productcategoryselection.ProductCategorySelectionContract
import com.zenvatia.printicularandroid.settings.CountrySettings
import com.zenvatia.printicularandroid.util.PrintServiceUtils

import java.util.Currency

class ListPresenter(private val products: List<IProduct>,
                    private val countrySettings: CountrySettings,
                    private val printService: IPrintService,
                    private val enablePriceDisplay: Boolean,
                    private val onProductSelectedListener: OnProductSelectedListener)
    : ProductCategorySelectionContract.ListPresenter {

    override val itemCount: Int
        get() = products.size

    /**
     * Index into products of the highlighted row. It starts at the first product and only a row's
     * click handler changes it.
     */
    private var selectedIndex = 0

    override fun bindProductView(holder: ProductCategorySelectionContract.ProductView, position: Int) {
        val isProductSelected = position == selectedIndex
        val product = products[position]
        holder.setProductName(product.shortDescription ?: "")
        if (enablePriceDisplay) {
            // A missing price is shown as 0.0 rather than hidden. The currency symbol comes from
            // the country's currency code through java.util.Currency, in the default locale.
            val price = PrintServiceUtils.getPrice(countrySettings,
                    printService, product, null) ?: 0.0

            val currencySymbol = Currency.getInstance(countrySettings.currencySettings.currency).symbol
            holder.setProductPrice(price, currencySymbol)
            holder.showPrice()
        } else {
            holder.hidePrice()
        }

        // Get the thumbnail product image to display if there is one.
        var displayProductImage = product.productImages?.find {
            it.productImageMetaData?.mobileMetaData?.isThumbnail ?: false
        }

        holder.setProductImage(displayProductImage)
        holder.setSelected(isProductSelected)
        // The lambda captures position and product at bind time, so a recycled holder gets a fresh
        // listener on each bind.
        holder.setOnClickListener {
            selectedIndex = position
            onProductSelectedListener.onProductSelected(product)
        }
    }
}

/*
 * Binds the rows of product choices, showing each product's short description, an optional price
 * with the currency symbol, and the selected state. A row click records the new selected index and
 * hands the product to the OnProductSelectedListener. The presenter does not refresh any rows
 * itself, so the selection highlight changes only when rows are bound again.
 */
package com.zenvatia.printicularandroid.screen.productdesignselection.presenter

import com.galvaren.printicularsdk.model.jsonapi.base.IPrintService
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.zenvatia.printicularandroid.screen.productcategoryselection.OnProductSelectedListener
import com.zenvatia.printicularandroid.screen.productdesignselection.ProductDesignSelectionContract
import com.zenvatia.printicularandroid.settings.CountrySettings
import com.zenvatia.printicularandroid.util.PrintServiceUtils
import java.util.Currency

class ProductListPresenter(
    private val products: List<IProduct>,
    private val countrySettings: CountrySettings,
    private val printService: IPrintService,
    private val enablePriceDisplay: Boolean,
    private val onProductSelectedListener: OnProductSelectedListener
) : ProductDesignSelectionContract.ProductListPresenter {

    /**
     * Position in products; it starts at 0, so the first product is shown as selected before any
     * click.
     */
    private var selectedIndex: Int = 0

    override fun bindProductView(holder: ProductDesignSelectionContract.ProductView, position: Int) {
        val isSelected = (position == selectedIndex)
        val product = products[position]
        holder.setProductName(product.shortDescription ?: "")

        if (enablePriceDisplay) {
            // A missing price is shown as 0.0 instead of hiding the price.
            val price = PrintServiceUtils.getPrice(countrySettings, printService, product, null) ?: 0.0
            val currencySymbol = Currency.getInstance(countrySettings.currencySettings.currency).symbol
            holder.setProductPrice(price, currencySymbol)
            holder.showProductPrice()
        } else {
            holder.hideProductPrice()
        }

        holder.setSelected(isSelected)

        holder.setOnClickListener {
            // This only records the index, and the views reflect it the next time they are bound.
            selectedIndex = position
            onProductSelectedListener.onProductSelected(product)
        }
    }

    override fun getItemCount(): Int = products.size
}

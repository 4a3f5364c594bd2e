/*
 * Binds a list of product rows and keeps one selected product across binds. Each row shows the
 * product's thumbnail image, short description and price, with the price shown in the country's
 * currency symbol. Each row also gets a click handler that records the tapped product as selected
 * and reports it, with the previous selection, to the listener. The grid flag is only stored and
 * returned here; binding never reads it.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.presenter

import com.galvaren.printicularsdk.model.jsonapi.base.IPrintService
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.zenvatia.printicularandroid.screen.edittemplates.DesignActionListeners
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract
import com.zenvatia.printicularandroid.screen.edittemplates.view.viewholders.SelectProductViewHolder
import com.zenvatia.printicularandroid.settings.CountrySettings
import com.zenvatia.printicularandroid.util.PrintServiceUtils
import java.util.Currency

class ProductListPresenter(
        private val selectedItemId: String? = null,
        private val countrySettings: CountrySettings,
        private val printService: IPrintService,
        private val products: List<IProduct> = emptyList(),
        private val productActionListener: DesignActionListeners.ProductActionListener) : EditTemplatesContract.ProductListPresenter {

    private var grid: Boolean = false
    /**
     * Starts on the product whose id equals selectedItemId, or on the first product when that id
     * is null or blank; no match or an empty list gives null.
     */
    private var selectedProduct = if (selectedItemId.isNullOrBlank()) {
        products.firstOrNull()
    } else {
        products.firstOrNull { it.id == selectedItemId }
    }


    override fun isGrid(): Boolean {
        return grid
    }

    override fun setGrid(isGrid: Boolean) {
        grid = isGrid
    }

    override fun bindProductView(holder: SelectProductViewHolder, position: Int) {
        val product = products[position]
        // Uses the first image whose mobile metadata marks it as a thumbnail; with none, the row
        // gets an empty string.
        val thumbnailUrl = product.productImages?.firstOrNull { it.productImageMetaData?.mobileMetaData?.isThumbnail == true }?.thumbnailUrl
        val name = product.shortDescription ?: ""
        // A missing price is shown as 0.0.
        val price = PrintServiceUtils.getPrice(countrySettings, printService, product, null) ?: 0.0
        val currencySymbol = Currency.getInstance(countrySettings.currencySettings.currency).symbol

        with(holder) {
            setName(name)
            setPrice(price, currencySymbol)
            setImage(thumbnailUrl ?: "")
            // If nothing was selected before, the listener receives the tapped product as both the
            // new and the previous product.
            setOnClickListener {
                val previousProduct = selectedProduct
                selectedProduct = product
                productActionListener.onProductSelected(product, previousProduct ?: product)
            }
            // Highlight is set only at bind time, so a row reflects a later selection once it is
            // bound again.
            setSelected(product.id == selectedProduct?.id)
        }
    }

    override fun getItemCount(): Int {
        return products.size
    }

    /**
     * Same effect as setGrid.
     */
    override fun setIsGrid(isGrid: Boolean) {
        setGrid(isGrid)
    }
}

/*
 * Takes the three text views from the binding once and fills them one at a time or all together
 * through bindView. SubTotalViewHolder and TaxViewHolder use the same layout with the quantity
 * hidden.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.view.viewholders

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.databinding.ItemLineItemPlaceOrderNewBinding
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract

/**
 * One product row: quantity, product name and line price (two decimals, like the total row).
 */
class LineItemViewHolder(binding: ItemLineItemPlaceOrderNewBinding)
    : RecyclerView.ViewHolder(binding.root), PlaceOrderNewContract.LineItemViewHolder {

    private val quantityTextView: TextView = binding.textViewQuantity
    private val productNameTextView: TextView = binding.textViewProductName
    private val priceTextView: TextView = binding.textViewPrice

    override fun setQuantity(quantity: Int) {
        // Example: a quantity of 3 shows "3x".
        quantityTextView.text = "${quantity}x"
    }

    override fun setProductName(productMixedName: String) {
        productNameTextView.text = productMixedName
    }

    override fun setSubTotal(price: Double) {
        // Rounds to two places in the default locale, e.g. 4.5 shows "4.50".
        priceTextView.text = "%.2f".format(price)
    }

    /**
     * Calls the three setters in turn, so the row ends up the same as after three separate calls.
     */
    override fun bindView(quantity: Int, name: String, price: Double) {
        setQuantity(quantity)
        setProductName(name)
        setSubTotal(price)
    }
}

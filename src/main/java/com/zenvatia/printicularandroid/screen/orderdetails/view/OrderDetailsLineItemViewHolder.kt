/*
 * Fills one price row of the line item list. setName writes the quantity and product name into the
 * quantity text through a string resource, setQuantity writes raw text there instead, and setPrice
 * writes the total with its currency symbol.
 */
package com.zenvatia.printicularandroid.screen.orderdetails.view

import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ItemOrderLineBinding
import com.zenvatia.printicularandroid.screen.orderdetails.OrderDetailContract

class OrderDetailsLineItemViewHolder(binding: ItemOrderLineBinding) : RecyclerView.ViewHolder(binding.root), OrderDetailContract.LineItemListView {
    private val textViewQuantity: TextView
    private val textViewPrice: TextView

    init {
        textViewQuantity = binding.textViewProductQuantity
        textViewPrice = binding.textViewProductPrice
    }

    override fun setName(name: String, quantity: String) {
        // quantity must be an integer string, or toInt throws NumberFormatException.
        textViewQuantity.text = itemView.context.getString(R.string.quantity_product_format, quantity.toInt(), name)
    }

    override fun setQuantity(quantity: String) {
        textViewQuantity.text = quantity
    }

    override fun setPrice(price: Double, currencySymbol: String) {
        // Formats to two decimals in the default locale, so "$" and 12.5 give "$12.50".
        textViewPrice.text = String.format("%s%.2f", currencySymbol, price)
    }

}

/*
 * Reuses the line item layout for the tax row. It hides the quantity once at construction and
 * fills the name and amount cells.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.view.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ItemLineItemPlaceOrderNewBinding
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract

/**
 * The tax row (named after the country's tax), on the line item layout without a quantity.
 */
class TaxViewHolder(private val binding: ItemLineItemPlaceOrderNewBinding)
    : RecyclerView.ViewHolder(binding.root), PlaceOrderNewContract.TaxViewHolder {

    init {
        binding.textViewQuantity.visibility = View.GONE
    }

    override fun setTaxName(name: String?) {
        // A null name leaves the label empty.
        binding.textViewProductName.text = name.orEmpty()
    }

    override fun setTax(tax: Double) {
        // Two decimals in the default locale, e.g. 1.234 shows "1.23".
        binding.textViewPrice.text = "%.2f".format(tax)
    }

    override fun setNoFreightDefault() {
        // Puts the enter-address text in the price cell only. The name cell keeps whatever
        // setTaxName last set.
        binding.textViewPrice.setText(R.string.please_enter_address)
    }
}

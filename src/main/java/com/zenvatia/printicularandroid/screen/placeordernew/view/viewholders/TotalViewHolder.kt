/*
 * Shows the order total row. setCountry and setTotal each store their own values and then redraw
 * both labels, so they can be called in either order; the row is rebuilt from whatever has been
 * stored so far. setNoFreightDefault writes a fixed header and an enter-address prompt instead,
 * and leaves the stored values unchanged.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.view.viewholders

import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ItemTotalPlaceOrderNewBinding
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract

class TotalViewHolder(binding: ItemTotalPlaceOrderNewBinding)
    : RecyclerView.ViewHolder(binding.root), PlaceOrderNewContract.TotalViewHolder {

    private var currency: String? = null
    private var taxInclusive: Boolean? = null
    private var taxName: String? = null
    private var total: Double? = null

    private val itemNameTextView: TextView = binding.textViewTotalText
    private val totalTextView: TextView = binding.textViewTotalPrice

    override fun setCountry(currency: String, taxInclusive: Boolean, taxName: String?) {
        this.currency = currency
        this.taxInclusive = taxInclusive
        this.taxName = taxName

        setTextValues()
    }

    override fun setTotal(total: Double) {
        this.total = total
        setTextValues()
    }

    override fun setNoFreightDefault() {
        itemNameTextView.text = itemView.context.getString(R.string.total_header)
        totalTextView.text = itemView.context.getString(R.string.please_enter_address)
    }

    private fun setTextValues() {
        // Any taxInclusive value other than true picks the in-store string, which takes only the
        // currency. That includes null, which it still is before setCountry runs. The tax name is
        // used only when tax is inclusive.
        val tax = if (taxInclusive == true) {
            itemView.context.getString(R.string.total_tax, currency, taxName)
        } else {
            itemView.context.getString(R.string.total_tax_in_store, currency)
        }

        itemNameTextView.text = itemView.context.getString(R.string.total_header) + " " + tax

        // The total always shows two decimals in the default locale's format, so 12.5 shows as
        // 12.50.
        totalTextView.text = "%.2f".format(total)
    }
}

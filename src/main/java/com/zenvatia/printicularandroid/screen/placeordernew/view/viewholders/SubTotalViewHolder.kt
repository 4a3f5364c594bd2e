package com.zenvatia.printicularandroid.screen.placeordernew.view.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ItemLineItemPlaceOrderNewBinding
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract

/**
 * The subtotal row, on the line item layout without a quantity.
 */
class SubTotalViewHolder(private val binding: ItemLineItemPlaceOrderNewBinding)
    : RecyclerView.ViewHolder(binding.root), PlaceOrderNewContract.SubTotalViewHolder {

    init {
        binding.textViewQuantity.visibility = View.GONE
        binding.textViewProductName.setText(R.string.subtotal_header)
    }

    override fun setSubTotal(subTotal: Double) {
        binding.textViewPrice.text = "%.2f".format(subTotal)
    }

    /** Until a delivery order has been priced, the address is asked for instead. */
    override fun setNoSubTotalDefault() {
        binding.textViewPrice.setText(R.string.please_enter_address)
    }
}

package com.zenvatia.printicularandroid.screen.placeordernew.view.viewholders

import androidx.recyclerview.widget.RecyclerView
import com.galvaren.printicularsdk.model.jsonapi.PrintServiceShippingMethod
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ItemFreightPlaceOrderNewBinding
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract

/**
 * The delivery cost row: a label (the default one or the shipping method's name) and the freight.
 */
class FreightViewHolder(private val binding: ItemFreightPlaceOrderNewBinding)
    : RecyclerView.ViewHolder(binding.root), PlaceOrderNewContract.FreightViewHolder {

    override fun setFreightDefault() {
        binding.textViewFreightText.setText(R.string.freight_header)
    }

    override fun setFreight(freight: Double) {
        binding.textViewFreightPrice.text = "%.2f".format(freight)
    }

    override fun setShippingMethodText(printServiceShippingMethod: PrintServiceShippingMethod) {
        binding.textViewFreightText.text = printServiceShippingMethod.name
    }

    /** Until the address gives a freight, the address is asked for. */
    override fun setNoFreightDefault() {
        binding.textViewFreightText.setText(R.string.freight_header)
        binding.textViewFreightPrice.setText(R.string.please_enter_address)
    }
}

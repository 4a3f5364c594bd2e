/*
 * Fills one option row from an IShippingOption and sets its radio button in a separate call, so
 * the selection can change without rebinding the text.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.view.viewholders

import androidx.recyclerview.widget.RecyclerView
import com.galvaren.printicularsdk.model.jsonapi.base.IShippingOption
import com.zenvatia.printicularandroid.databinding.ItemShippingOptionBinding
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract

/**
 * One shipping option: name, description, price and whether it is the chosen one.
 */
class ShippingMethodViewHolder(private val binding: ItemShippingOptionBinding)
    : RecyclerView.ViewHolder(binding.root), PlaceOrderNewContract.ShippingMethodView {

    override fun setShippingModelDetails(selectedShippingOption: IShippingOption?) {
        // A null option clears the name and description and shows the price as "0.00".
        binding.textViewShippingOptionName.text = selectedShippingOption?.name.orEmpty()
        binding.textViewShippingOptionDescription.text = selectedShippingOption?.description.orEmpty()
        binding.textViewShippingOptionPrice.text = "%.2f".format(selectedShippingOption?.price ?: 0.0)
    }

    override fun setSelected(b: Boolean) {
        // Only the check state is set. Nothing in this holder reacts to a tap on the button.
        binding.radioButtonShippingOption.isChecked = b
    }
}

/*
 * Hosts a nested list of shipping options. updateShippingOptionDisplay gives the list a layout
 * manager. restoreUserInformation builds a fresh adapter. The show and hide calls switch between
 * the list and the placeholder text. The options come from ShippingOptionInfoState while the
 * preselected one comes from the order, so both should be current before restoreUserInformation
 * runs.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.view.viewholders

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvaren.printicularsdk.model.jsonapi.base.IShippingOption
import com.zenvatia.printicularandroid.databinding.ItemShippingOptionInfoBinding
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract
import com.zenvatia.printicularandroid.screen.placeordernew.model.ShippingOptionInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.view.ShippingOptionAdapter

/**
 * The shipping options row: the list of the dry run's options (onSelected gets the tapped one), or
 * a placeholder while there are none.
 */
class ShippingOptionViewHolder(
    private val binding: ItemShippingOptionInfoBinding,
    private val onSelected: (IShippingOption) -> Unit
) : RecyclerView.ViewHolder(binding.root), PlaceOrderNewContract.ShippingOptionInfoViewHolder {

    override fun updateShippingOptionDisplay() {
        // The check keeps a rebind from replacing an existing layout manager. A RecyclerView
        // without one lays out no items.
        if (binding.recyclerViewShippingOptions.layoutManager == null) {
            binding.recyclerViewShippingOptions.layoutManager = LinearLayoutManager(itemView.context)
        }
    }

    override fun showShippingOptionsPlaceholder() {
        // Only visibility changes here. The list's visibility is set separately, so the caller
        // pairs the two calls.
        binding.textViewShippingOptionsPlaceholder.visibility = View.VISIBLE
    }

    override fun hideShippingOptionsPlaceholder() {
        binding.textViewShippingOptionsPlaceholder.visibility = View.GONE
    }

    /** Lists the available options with the order's shipping method selected. */
    override fun restoreUserInformation(printticularOrder: PrinticularOrder) {
        // A new adapter is built on every call. Null shared options give an empty list, and
        // onSelected is handed on unchanged.
        binding.recyclerViewShippingOptions.adapter = ShippingOptionAdapter(
            ShippingOptionInfoState.availableShippingMethods.orEmpty(),
            printticularOrder.shippingMethod,
            onSelected
        )
    }

    override fun showShippingOptionsRecyclerView() {
        binding.recyclerViewShippingOptions.visibility = View.VISIBLE
    }

    override fun hideShippingOptionsRecyclerView() {
        binding.recyclerViewShippingOptions.visibility = View.GONE
    }
}

/*
 * Shows a list of shipping options in a RecyclerView and tracks which one is selected. Binding
 * marks a row as selected when its option equals the stored selection. A click stores the new
 * selection, redraws the old and new rows, and then reports the option to the onClick callback.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.view

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galvaren.printicularsdk.model.jsonapi.base.IShippingOption
import com.zenvatia.printicularandroid.databinding.ItemShippingOptionBinding
import com.zenvatia.printicularandroid.screen.placeordernew.view.viewholders.ShippingMethodViewHolder

class ShippingOptionAdapter(
    var printServiceShippingMethods: List<IShippingOption>,
    private var selectedShippingMethod: IShippingOption? = null,
    private val onClick: (IShippingOption) -> Unit
) : RecyclerView.Adapter<ShippingMethodViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ShippingMethodViewHolder {
        return ShippingMethodViewHolder(
            ItemShippingOptionBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ShippingMethodViewHolder, position: Int) {
        val shippingOption = printServiceShippingMethods[position]
        holder.setShippingModelDetails(shippingOption)
        // Selection is decided by equals, so a separate but equal option object also counts as
        // selected.
        holder.itemView.isSelected = selectedShippingMethod == shippingOption
        holder.setSelected(holder.itemView.isSelected)
        holder.itemView.setOnClickListener {
            setSelectedShippingOption(shippingOption)
            onClick(shippingOption)
        }
    }

    private fun setSelectedShippingOption(shippingOption: IShippingOption) {
        // Only a different earlier selection needs redrawing. Clicking the current option again
        // gives -1, so only its own row is refreshed. If the old option is no longer in the list,
        // indexOf also yields -1.
        val previousSelectedShippingOptionIndex = if (selectedShippingMethod != null && selectedShippingMethod != shippingOption) {
            printServiceShippingMethods.indexOf(selectedShippingMethod!!)
        } else {
            -1
        }

        selectedShippingMethod = shippingOption
        //update previously selected shipping option.
        if (previousSelectedShippingOptionIndex >= 0) {
            notifyItemChanged(previousSelectedShippingOptionIndex)
        }
        //update newly selected shipping option.
        val selectedShippingOptionIndex = printServiceShippingMethods.indexOf(shippingOption)
        // indexOf returns -1 when the option is not in the list, and then no row is notified.
        if (selectedShippingOptionIndex >= 0) {
            notifyItemChanged(selectedShippingOptionIndex)
        }
    }

    override fun getItemCount() = printServiceShippingMethods.size
}

/*
 * Builds the price rows of an order's details screen. The constructor folds the order's line items
 * into one LineItemRepresentation per product name. RecyclerView then reads that merged list
 * through getItemCount and onBindViewHolder, and each OrderDetailsLineItemViewHolder writes the
 * row's label and price.
 */
package com.zenvatia.printicularandroid.screen.orderdetails.view

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galvaren.printicularsdk.model.jsonapi.V2LineItem
import com.zenvatia.printicularandroid.databinding.ItemOrderLineBinding
import com.zenvatia.printicularandroid.screen.orderdetails.model.LineItemRepresentation

class OrderDetailsLineItemAdapter(lineItems: List<V2LineItem>, private val currencySymbol: String) : RecyclerView.Adapter<OrderDetailsLineItemViewHolder?>() {
    /**
     * Filled only in the constructor, so it does not change after construction. Rows keep the
     * order in which each product name first appears.
     */
    val values: ArrayList<LineItemRepresentation>

    init {
        values = ArrayList()
        // Line items of the same product are merged into one row
        for (lineItem in lineItems) {
            // A line item with no product is stored under an empty name but compared as null, so
            // it never merges and always gets its own row. Example: quantities 2 and 3 with totals
            // 5.0 and 7.5 for one product give one row of 5 and 12.5. A null quantity counts as 0.
            val exists = values.find { it.productName == lineItem.product?.name }
            if (exists != null) {
                exists.quantity += lineItem.quantity ?: 0
                exists.total += lineItem.total.toDouble()
            } else {
                values.add(LineItemRepresentation(lineItem.product?.name ?: "", lineItem.quantity ?: 0, lineItem.total.toDouble()))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderDetailsLineItemViewHolder {
        val binding: ItemOrderLineBinding = ItemOrderLineBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OrderDetailsLineItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: OrderDetailsLineItemViewHolder, position: Int) {
        val representation = values.get(position)
        // Name and quantity are shown only for a non-blank name and cleared otherwise; the price is always set.
        if (representation.productName.isNotBlank()) {
            holder.setName(representation.productName, representation.quantity.toString())
        } else {
            holder.setQuantity("")
        }
        holder.setPrice(representation.total, currencySymbol)
    }

    override fun getItemCount(): Int {
        return values.size
    }
}

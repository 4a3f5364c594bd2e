/*
 * Lists an order's tracking codes, one row per string. Each code goes to an
 * OrderDetailsTrackingCodeViewHolder together with its parcel number.
 */
package com.zenvatia.printicularandroid.screen.orderdetails.view

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zenvatia.printicularandroid.databinding.ItemTrackingCodeBinding

class OrderDetailsTrackingCodeAdapter(private val trackingCodes: List<String>) : RecyclerView.Adapter<OrderDetailsTrackingCodeViewHolder?>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderDetailsTrackingCodeViewHolder {
        val binding: ItemTrackingCodeBinding = ItemTrackingCodeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OrderDetailsTrackingCodeViewHolder(binding)
    }

    override fun onBindViewHolder(holder: OrderDetailsTrackingCodeViewHolder, position: Int) {
        // position + 1 makes the numbering start at one, so the third code is shown as parcel 3.
        holder.setLink(trackingCodes[position], position + 1)
    }

    override fun getItemCount(): Int {
        return trackingCodes.size
    }
}

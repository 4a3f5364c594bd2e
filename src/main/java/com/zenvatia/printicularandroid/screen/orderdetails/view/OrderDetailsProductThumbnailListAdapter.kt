/*
 * Feeds one product's images to the nested thumbnail grid, one cell per image. Each cell loads its
 * image's URL through an OrderDetailsThumbnailViewHolder.
 */
package com.zenvatia.printicularandroid.screen.orderdetails.view

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galvaren.printicularsdk.model.jsonapi.V2Image
import com.zenvatia.printicularandroid.databinding.ItemOrderDetailsThumbnailBinding

class OrderDetailsProductThumbnailListAdapter(private val images: List<V2Image>) : RecyclerView.Adapter<OrderDetailsThumbnailViewHolder?>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderDetailsThumbnailViewHolder {
        val binding = ItemOrderDetailsThumbnailBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OrderDetailsThumbnailViewHolder(binding)
    }

    override fun onBindViewHolder(holder: OrderDetailsThumbnailViewHolder, position: Int) {
        // A position outside the list returns without binding, so the cell keeps whatever
        // thumbnail it showed before.
        val image = images.getOrNull(position) ?: return
        holder.setThumbnail(image.url)
    }

    override fun getItemCount(): Int {
        return images.size
    }
}

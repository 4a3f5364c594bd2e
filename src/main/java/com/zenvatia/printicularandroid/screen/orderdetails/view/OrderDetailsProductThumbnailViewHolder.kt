/*
 * Shows one product group: a four-column grid of thumbnails for its images, a label that combines
 * quantity and product name, and an unavailable notice that the adapter toggles on each bind.
 */
package com.zenvatia.printicularandroid.screen.orderdetails.view

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvaren.printicularsdk.model.jsonapi.V2Image
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ItemViewProductThumbnailGroupBinding
import com.zenvatia.printicularandroid.screen.orderdetails.OrderDetailContract

class OrderDetailsProductThumbnailViewHolder(binding: ItemViewProductThumbnailGroupBinding) : RecyclerView.ViewHolder(binding.root), OrderDetailContract.ProductThumbnailListView {
    private val recyclerView: RecyclerView
    private val textViewProductName: TextView
    private val textViewUnavailable: TextView

    init {
        recyclerView = binding.recyclerViewThumbnail
        textViewProductName = binding.textViewProductName
        textViewUnavailable = binding.textViewUnavailable
    }

    override fun setGridAdapter(images: List<V2Image>) {
        // Each call sets a new layout manager and a new adapter, so a recycled holder shows only
        // the images of the group it is now bound to.
        recyclerView.layoutManager = GridLayoutManager(itemView.context, 4)
        recyclerView.adapter = OrderDetailsProductThumbnailListAdapter(images)
    }

    override fun setProductName(productName: String, quantity: String) {
        // quantity must parse as an integer, or toInt throws.
        textViewProductName.text = itemView.context.getString(R.string.quantity_product_format, quantity.toInt(), productName)
    }

    override fun showUnavailable() {
        textViewUnavailable.visibility = View.VISIBLE
    }

    override fun hideUnavailable() {
        textViewUnavailable.visibility = View.GONE
    }
}

/*
 * Binds the order-item list in the same way as the line-item adapter. It inflates each row from
 * the view-holder layout and leaves all content, and the row count, to the order-item list
 * presenter.
 */
package com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.view

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zenvatia.printicularandroid.databinding.ItemCreativeControllerViewHolderBinding
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.CreativeControllerContract

class CreativeControllerOrderItemRecyclerViewAdapter(
        private val listPresenter: CreativeControllerContract.OrderItemListPresenter
) : RecyclerView.Adapter<CreativeControllerOrderItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CreativeControllerOrderItemViewHolder = CreativeControllerOrderItemViewHolder(
            ItemCreativeControllerViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holderLineItem: CreativeControllerOrderItemViewHolder, position: Int) {
        // Skips negative positions, so bindView only ever sees indices from zero upward. The upper
        // bound depends on getItemCount matching the presenter's list.
        if (position < 0) return
        listPresenter.bindView(holderLineItem, position)
    }

    override fun getItemCount() = listPresenter.getItemCount()
}

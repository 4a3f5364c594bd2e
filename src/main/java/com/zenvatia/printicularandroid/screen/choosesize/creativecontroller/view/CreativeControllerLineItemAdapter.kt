/*
 * Feeds a RecyclerView of line items while the line-item list presenter owns all the data. The
 * adapter only inflates the row layout and passes each holder with its position to the presenter,
 * which fills in the row.
 */
package com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.view

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zenvatia.printicularandroid.databinding.ItemCreativeControllerLineItemBinding
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.CreativeControllerContract

class CreativeControllerLineItemAdapter(
        private val listPresenter: CreativeControllerContract.LineItemListPresenter
) : RecyclerView.Adapter<CreativeControllerLineItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CreativeControllerLineItemViewHolder = CreativeControllerLineItemViewHolder(
            ItemCreativeControllerLineItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: CreativeControllerLineItemViewHolder, position: Int) {
        // Skips negative positions, such as RecyclerView.NO_POSITION (-1), so the presenter is
        // never asked to bind an index below zero.
        if (position < 0) return
        listPresenter.bindView(holder, position)
    }

    /**
     * The row count comes from the presenter, so it must match the list that bindView reads, or
     * binding could run past its end.
     */
    override fun getItemCount() = listPresenter.getItemCount()
}

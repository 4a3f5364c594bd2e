/*
 * Feeds the zoomed cart's RecyclerView: it inflates one item binding per view holder and leaves
 * both the item count and the binding of each position to the given ListPresenter, so the adapter
 * keeps no list of its own.
 */
package com.zenvatia.printicularandroid.screen.zoomedcart.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.databinding.ItemZoomedImageBinding
import com.zenvatia.printicularandroid.screen.zoomedcart.presenter.ListPresenter

/**
 * This class is design to layout the cart's items.
 */
class ZoomedCartRecycleViewAdapter(val listPresenter: ListPresenter) :
    RecyclerView.Adapter<ZoomedCartViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ZoomedCartViewHolder {
        return ZoomedCartViewHolder(
            ItemZoomedImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: ZoomedCartViewHolder, position: Int) {
        // Negative positions stop here and never reach the presenter.
        if (position < 0) {
            return
        }
        listPresenter.bindView(holder, position)
    }

    override fun getItemCount(): Int {
        return listPresenter.itemCount
    }
}

/*
 * Connects a ListPresenter to a RecyclerView. Rows are inflated from ItemStoreBinding and wrapped
 * in StoreSearchViewHolder, while the row count and the filling of each row are left to the
 * presenter, which holds the list data.
 */
package com.zenvatia.printicularandroid.screen.storesearch.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.databinding.ItemStoreBinding
import com.zenvatia.printicularandroid.screen.storesearch.presenter.ListPresenter

class StoreSearchAdapter(val listPresenter: ListPresenter) :
    RecyclerView.Adapter<StoreSearchViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreSearchViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val binding = ItemStoreBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return StoreSearchViewHolder(binding)
    }

    override fun onBindViewHolder(holder: StoreSearchViewHolder, position: Int) {
        listPresenter.bindView(holder, position)
    }

    override fun getItemCount(): Int {
        return listPresenter.getItemCount()
    }
}

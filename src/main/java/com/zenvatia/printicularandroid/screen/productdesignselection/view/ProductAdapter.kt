/*
 * Shows products in a RecyclerView while a ProductListPresenter holds the data. The adapter
 * inflates ProductViewHolder rows and forwards both binding and item count to the presenter,
 * keeping no list of its own.
 */
package com.zenvatia.printicularandroid.screen.productdesignselection.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.databinding.ItemCardSizeBinding
import com.zenvatia.printicularandroid.screen.productdesignselection.ProductDesignSelectionContract

class ProductAdapter(private val listPresenter: ProductDesignSelectionContract.ProductListPresenter) : RecyclerView.Adapter<ProductViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = ItemCardSizeBinding.inflate(inflater, parent, false)
        return ProductViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        listPresenter.bindProductView(holder, position)
    }

    override fun getItemCount(): Int {
        return listPresenter.getItemCount()
    }
}

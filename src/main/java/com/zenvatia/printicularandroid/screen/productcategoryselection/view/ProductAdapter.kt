/*
 * Shows the product list in a RecyclerView by letting the list presenter decide both the item
 * count and how each row is filled. This adapter only inflates the row layout and passes each
 * holder and its position to the presenter.
 */
package com.zenvatia.printicularandroid.screen.productcategoryselection.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.databinding.ItemSpecialProductViewHolderBinding
import com.zenvatia.printicularandroid.screen.productcategoryselection.ProductCategorySelectionContract

class ProductAdapter(
    private val listPresenter: ProductCategorySelectionContract.ListPresenter
) : RecyclerView.Adapter<ProductViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val binding = ItemSpecialProductViewHolderBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ProductViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        // The holder is passed in as a ProductView, so the presenter sets every field on it,
        // including the click action.
        listPresenter.bindProductView(holder, position)
    }

    override fun getItemCount(): Int {
        return listPresenter.itemCount
    }
}

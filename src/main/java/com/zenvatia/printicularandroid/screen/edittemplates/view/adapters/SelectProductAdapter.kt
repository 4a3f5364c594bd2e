/*
 * Every product row comes from the ProductListPresenter, which gives the count and the layout mode
 * and binds each row through bindProductView. The grid and list layouts wrap the same holder
 * class, so one binding path serves both.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.view.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.databinding.ItemSpecialProductViewHolderGridBinding
import com.zenvatia.printicularandroid.databinding.ItemSpecialProductViewHolderLinearBinding
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract
import com.zenvatia.printicularandroid.screen.edittemplates.view.viewholders.SelectProductViewHolder

/**
 * Products as grid cells when the presenter is in grid mode, else as list rows.
 */
class SelectProductAdapter(
    private val listPresenter: EditTemplatesContract.ProductListPresenter
) : RecyclerView.Adapter<SelectProductViewHolder>() {

    /**
     * Every position gets the same type. A mode switch shows only after a refresh, when
     * RecyclerView makes holders of the new type instead of reusing the old ones.
     */
    override fun getItemViewType(position: Int) = if (listPresenter.isGrid()) VIEW_TYPE_GRID else VIEW_TYPE_LINEAR

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectProductViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == VIEW_TYPE_GRID) {
            SelectProductViewHolder(ItemSpecialProductViewHolderGridBinding.inflate(inflater, parent, false))
        } else {
            SelectProductViewHolder(ItemSpecialProductViewHolderLinearBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: SelectProductViewHolder, position: Int) {
        listPresenter.bindProductView(holder, position)
    }

    override fun getItemCount() = listPresenter.getItemCount()

    companion object {
        private const val VIEW_TYPE_LINEAR = 0
        private const val VIEW_TYPE_GRID = 1
    }
}

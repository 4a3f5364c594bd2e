/*
 * Feeds the design grid from a DesignListPresenter. The adapter only inflates holders and forwards
 * binding and counting, passing along its loading flag. postUpdateToList filters new templates
 * through the presenter and applies the change with DiffUtil.
 */
package com.zenvatia.printicularandroid.screen.productdesignselection.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import com.zenvatia.printicularandroid.databinding.ItemDesignViewHolderBinding
import com.zenvatia.printicularandroid.screen.productdesignselection.ProductDesignSelectionContract

class DesignAdapter(var loading: Boolean, var isDesignerPrint:Boolean,
                    var listPresenter: ProductDesignSelectionContract.DesignListPresenter) : RecyclerView.Adapter<DesignViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DesignViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = ItemDesignViewHolderBinding.inflate(inflater, parent, false)
        return DesignViewHolder(view)
    }

    override fun onBindViewHolder(holder: DesignViewHolder, position: Int) {
        listPresenter.bindDesignView(holder, position, loading)
    }

    override fun getItemCount(): Int {
        // The presenter works out the count from the loading flag, so the same template list can
        // give a different count while loading.
        val count = listPresenter.getItemCount(loading)
        return count
    }

    fun postUpdateToList(productTemplateList: List<ProductTemplate>) {
        val oldList = listPresenter.getCurrentValidTemplates()
        val newList = listPresenter.getValidTemplates(isDesignerPrint, productTemplateList)

        // Both callbacks compare with equals, so a template whose data changed counts as a removal
        // plus an insertion, not an in-place update. For example, old [A, B] and new [A, C, B]
        // dispatch a single insert at position 1.
        val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int = oldList.size

            override fun getNewListSize(): Int = newList.size

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldList[oldItemPosition] == newList[newItemPosition]
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldList[oldItemPosition] == newList[newItemPosition]
            }
        })

        // The presenter's list is swapped before dispatching. This way getItemCount and binding
        // already see the new list when RecyclerView applies the updates.
        listPresenter.setValidTemplates(newList)
        diffResult.dispatchUpdatesTo(this)
    }
}

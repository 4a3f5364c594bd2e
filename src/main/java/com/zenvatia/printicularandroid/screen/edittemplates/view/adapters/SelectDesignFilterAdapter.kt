/*
 * Shows design filters, one row each. The DesignFilterListPresenter gives the count and fills
 * every holder, so the adapter stores no filter data.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.view.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.databinding.ItemFilterBinding
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract
import com.zenvatia.printicularandroid.screen.edittemplates.view.viewholders.SelectDesignFilterViewHolder

class SelectDesignFilterAdapter(
    private val listPresenter: EditTemplatesContract.DesignFilterListPresenter
) : RecyclerView.Adapter<SelectDesignFilterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SelectDesignFilterViewHolder(ItemFilterBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: SelectDesignFilterViewHolder, position: Int) {
        listPresenter.bindView(holder, position)
    }

    /**
     * A change to the presenter's filters shows only after this adapter is notified.
     */
    override fun getItemCount() = listPresenter.getItemCount()
}

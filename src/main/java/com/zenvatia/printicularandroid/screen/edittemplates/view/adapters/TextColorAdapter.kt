/*
 * Shows text colour choices, one holder per colour. The TextColorListPresenter gives the count and
 * binds each holder through bindColorView, so the adapter keeps no colours.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.view.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.databinding.ItemColorBinding
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract
import com.zenvatia.printicularandroid.screen.edittemplates.view.viewholders.TextColorViewHolder

class TextColorAdapter(
    private val listPresenter: EditTemplatesContract.TextColorListPresenter
) : RecyclerView.Adapter<TextColorViewHolder>() {

    /**
     * There is one view type, so every row inflates the same colour layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TextColorViewHolder(ItemColorBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: TextColorViewHolder, position: Int) {
        listPresenter.bindColorView(holder, position)
    }

    override fun getItemCount() = listPresenter.getItemCount()
}

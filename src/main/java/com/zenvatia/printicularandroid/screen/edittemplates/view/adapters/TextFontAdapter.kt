/*
 * Lists font choices. The TextFontListPresenter supplies the count and fills each
 * TextFontViewHolder through bindFontView, so the adapter holds no fonts.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.view.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.databinding.ItemFontBinding
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract
import com.zenvatia.printicularandroid.screen.edittemplates.view.viewholders.TextFontViewHolder

class TextFontAdapter(
    private val listPresenter: EditTemplatesContract.TextFontListPresenter
) : RecyclerView.Adapter<TextFontViewHolder>() {

    /**
     * There is one view type, so all rows share the font item layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TextFontViewHolder(ItemFontBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: TextFontViewHolder, position: Int) {
        listPresenter.bindFontView(holder, position)
    }

    override fun getItemCount() = listPresenter.getItemCount()
}

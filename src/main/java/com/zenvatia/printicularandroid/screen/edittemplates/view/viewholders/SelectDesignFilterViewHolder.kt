/*
 * Draws one filter chip in the design filter list, and lets the presenter set its label, selected
 * state and click action.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.view.viewholders

import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.databinding.ItemFilterBinding
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract

class SelectDesignFilterViewHolder(binding: ItemFilterBinding) : RecyclerView.ViewHolder(binding.root), EditTemplatesContract.DesignFilterItemView {

    val layout = binding.root
    private val nameTextView = binding.textViewFilterName

    override fun setName(name: String) { nameTextView.text = name }

    /**
     * Selection sets the root layout's selected state, so a state-list background can show it.
     */
    override fun setSelected(selected: Boolean) { layout.isSelected = selected }

    override fun setOnClickListener(action: () -> Unit) {
        itemView.setOnClickListener {
            action()
        }
    }
}

/*
 * Binds text colour rows and tracks one selected colour, starting at the first colour or null for
 * an empty list. A tap stores the new colour, highlights the tapped row and passes the new and
 * previous colours to the listener. Other rows are not un-highlighted here; they change only when
 * bound again.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.presenter

import com.galvaren.printicularsdk.model.jsonapi.V2ClientTemplateTextColor
import com.zenvatia.printicularandroid.screen.edittemplates.DesignActionListeners
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract

class TextColorListPresenter(
        private val textColors: List<V2ClientTemplateTextColor>,
        private var selectedTextColor: V2ClientTemplateTextColor? = textColors.getOrNull(0),
        private val onColorSelectedListener: DesignActionListeners.TextColorConfigListener) : EditTemplatesContract.TextColorListPresenter {

    override fun bindColorView(holder: EditTemplatesContract.TextColorViewHolder, position: Int) {
        val textColor = textColors[position]
        with(holder) {
            setColor(textColor.hex)
            // Colours are matched by id, not by instance.
            setSelected(textColor.id == selectedTextColor?.id)
            setOnClickListener {
                val previousColor = selectedTextColor
                selectedTextColor = textColor
                setSelected(true)
                onColorSelectedListener.onColorSelected(textColor, previousColor)
            }
        }
    }

    override fun getItemCount(): Int {
        return textColors.size
    }
}

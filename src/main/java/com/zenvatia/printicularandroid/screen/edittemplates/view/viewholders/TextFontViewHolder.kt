/*
 * Shows one font choice as its name drawn in that font, next to a radio button that tracks
 * selection. setFont loads the typeface from a file path. setOnClickListener wires both the radio
 * button and the row, so a tap on either ends in setSelected(true) followed by the caller's
 * action, run once.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.view.viewholders

import android.graphics.Typeface
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.galvaren.printicularsdk.model.jsonapi.V2ClientTemplateTextFont
import com.zenvatia.printicularandroid.databinding.ItemFontBinding
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract
import java.io.File

class TextFontViewHolder(binding : ItemFontBinding) : RecyclerView.ViewHolder(binding.root),
    EditTemplatesContract.TextFontViewHolder {
    private val fontTextView: MaterialTextView = binding.textViewFont
    private val radioButton: RadioButton = binding.radioButtonFont

    override fun setFont(fontName: String?, fontLocation: String?, fontInfo: V2ClientTemplateTextFont?) {
        fontTextView.text = fontName
        try {
            // A null location becomes an empty path, and the load then fails. Failures are only
            // printed, and the name keeps whatever typeface the view already had.
            val typeFace = Typeface.createFromFile(File(fontLocation ?: ""))
            fontTextView.typeface = typeFace
        } catch (e : RuntimeException){
            e.printStackTrace()
        } catch (e : Exception){
            e.printStackTrace()
        }
    }

    override fun setSelected(selected: Boolean) {
        fontTextView.isSelected = selected
        radioButton.isChecked = selected
    }

    override fun setOnClickListener(action : () -> Unit) {
        // Checking the radio button directly runs the action through this listener.
        radioButton.setOnCheckedChangeListener { _, isChecked -> if (isChecked) { setSelected(true); action.invoke() } }
        itemView.setOnClickListener {
            // The state is read before setSelected. If the button was unchecked, setSelected
            // checks it, which fires the listener above and runs the action. If it was already
            // checked, no change event fires, so the action is called here instead. Either way the
            // action runs exactly once per tap.
            val wasChecked = radioButton.isChecked
            setSelected(true)
            if (wasChecked) action.invoke()
        }
    }
}

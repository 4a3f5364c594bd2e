/*
 * Binds only the fonts marked available, so positions and the item count refer to that filtered
 * list. The selection starts as the given font or null. A tap records the font, highlights its row
 * and reports the new and previous fonts to the listener.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.presenter

import com.galvaren.printicularsdk.model.jsonapi.V2ClientTemplateTextFont
import com.zenvatia.printicularandroid.screen.edittemplates.DesignActionListeners
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract

class TextFontListPresenter(
        fonts: List<V2ClientTemplateTextFont>,
        private var selectedFont: V2ClientTemplateTextFont? = null,
        private var onFontSelectedListener: DesignActionListeners.TextFontConfigListener) : EditTemplatesContract.TextFontListPresenter {

    /**
     * Filtered once, when the presenter is built.
     */
    private val availableFonts: List<V2ClientTemplateTextFont> = fonts.filter { it.isAvailable }

    override fun bindFontView(holder: EditTemplatesContract.TextFontViewHolder, position: Int) {
        val font = availableFonts[position]
        holder.setFont(font.name, font.localPathOfFile, font)
        // Compared with equals rather than by id, unlike the colour list.
        holder.setSelected(selectedFont == font)
        holder.setOnClickListener {
            val previousFont = selectedFont
            selectedFont = font
            holder.setSelected(true)
            onFontSelectedListener.onFontSelected(font, previousFont)
        }
    }

    override fun getItemCount(): Int {
        return availableFonts.size
    }
}

/*
 * Holds the styling for one text region: a required color, optional text and font, and a size and
 * alignment that fall back to 12 and CENTER.
 */
package com.zenvatia.printicularandroid.ui.thumbnailfragment.model

import com.galvaren.printicularsdk.model.jsonapi.V2ClientTemplateTextColor
import com.galvaren.printicularsdk.model.jsonapi.V2ClientTemplateTextFont

data class TextRegionSettings(
        val color: V2ClientTemplateTextColor,
        val text: String?,
        val textSize: Int = DEFAULT_TEXT_SIZE,
        val font: V2ClientTemplateTextFont?,
        val alignment: TextAlignment = TextAlignment.CENTER) {
    companion object {
        /**
         * Used as the textSize default when a caller leaves textSize out.
         */
        const val DEFAULT_TEXT_SIZE = 12
    }
}

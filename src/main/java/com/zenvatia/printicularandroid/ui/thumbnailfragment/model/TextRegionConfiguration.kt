/*
 * Uses the same override-over-default scheme for a text region. Color, text, size, font and
 * alignment each return their override when it is non-null, and otherwise the value from the
 * default TextRegionSettings. Minimum and maximum size fall back to the companion constants
 * instead. Setters store overrides, and null clears one. The available color and font lists are
 * fixed at construction and exposed read-only. clone builds a new configuration from the same
 * defaults, overrides and list references, so later override changes on either copy stay separate.
 */
package com.zenvatia.printicularandroid.ui.thumbnailfragment.model

import com.galvaren.printicularsdk.model.jsonapi.V2ClientTemplateTextColor
import com.galvaren.printicularsdk.model.jsonapi.V2ClientTemplateTextFont
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateTextRegion
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateVariant
import com.zenvatia.printicularandroid.model.ComponentImage

class TextRegionConfiguration : ProductTemplateRegionConfiguration {

    /**
     * Only the effective values are captured; the minimum and maximum sizes are not part of this
     * snapshot.
     */
    val currentSettings get() = TextRegionSettings(
        color = color,
        text = text,
        textSize = textSize,
        font = font,
        alignment = alignment
    )

    private val defaultTextSettings: TextRegionSettings
    private var colorOverride: V2ClientTemplateTextColor?
    private var textOverride: String?
    private var textSizeOverride: Int?
    private var minSizeOverride: Int?
    private var maxSizeOverride: Int?
    private var fontOverride: V2ClientTemplateTextFont?
    private var textAlignmentOverride: TextAlignment?

    private var availableTextColors: List<V2ClientTemplateTextColor>
    private var availableTextFonts: List<V2ClientTemplateTextFont>

    val defaultSettings get() = defaultTextSettings

    /**
     * This is a hard cast, unlike the safe cast in the image class, so it throws
     * ClassCastException if the stored region is not a text region.
     */
    val region get() = productTemplateRegion as ProductTemplateTextRegion

    var color: V2ClientTemplateTextColor
        get() = if (colorOverride != null) colorOverride!! else defaultTextSettings.color
        /**
         * The JVM name is required because the setter would otherwise compile to setColor with the
         * same erased signature as the explicit setColor method below. textSize needs no rename
         * because Int and Int? compile to different JVM types.
         */
        @JvmName("assignColor") set(value) = setColor(value)

    /**
     * Assigning null does not blank the text; it clears the override, so the default text is read
     * back.
     */
    var text: String?
        get() = if (textOverride != null) textOverride!! else defaultTextSettings.text
        @JvmName("assignText") set(value) = setText(value)

    var textSize: Int
        get() = if (textSizeOverride != null) textSizeOverride!! else defaultTextSettings.textSize
        set(value) = setTextSize(value)

    /**
     * Example: with no override this reads 10; after setMinimumTextSize(14) it reads 14. Nothing
     * here keeps the minimum at or below textSize or the maximum.
     */
    var minimumTextSize: Int
        get() = if (minSizeOverride != null) minSizeOverride!! else DEFAULT_MIN_SIZE
        set(value) = setMinimumTextSize(value)

    var maximumTextSize: Int
        get() = if (maxSizeOverride != null) maxSizeOverride!! else DEFAULT_MAX_SIZE
        set(value) = setMaximumTextSize(value)

    var font: V2ClientTemplateTextFont?
        get() = if (fontOverride != null) fontOverride!! else defaultTextSettings.font
        @JvmName("assignFont") set(value) = setFont(value)

    var alignment: TextAlignment
        get() = if (textAlignmentOverride != null) textAlignmentOverride!! else defaultTextSettings.alignment
        @JvmName("assignAlignment") set(value) = setAlignment(value)

    constructor(templateVariant: ProductTemplateVariant?, textRegion: ProductTemplateTextRegion, componentImage: ComponentImage?, defaultTextSettings: TextRegionSettings, colorOverride: V2ClientTemplateTextColor?, textOverride: String?, textSizeOverride: Int?, minSizeOverride: Int?, maxSizeOverride: Int?, fontOverride: V2ClientTemplateTextFont?, textAlignmentOverride: TextAlignment?, availableTextColors: List<V2ClientTemplateTextColor>, availableTextFonts: List<V2ClientTemplateTextFont>) : super(templateVariant, textRegion, componentImage) {
        this.defaultTextSettings = defaultTextSettings
        this.colorOverride = colorOverride
        this.textOverride = textOverride
        this.textSizeOverride = textSizeOverride
        this.minSizeOverride = minSizeOverride
        this.maxSizeOverride = maxSizeOverride
        this.fontOverride = fontOverride
        this.textAlignmentOverride = textAlignmentOverride

        this.availableTextColors = availableTextColors
        this.availableTextFonts = availableTextFonts
    }

    /**
     * The new copy gets its own override fields but shares the default settings, the region and
     * both lists by reference.
     */
    public override fun clone(): TextRegionConfiguration {
        return TextRegionConfiguration(this.templateVariant, this.productTemplateRegion as ProductTemplateTextRegion, componentImage, this.defaultTextSettings, this.colorOverride, this.textOverride, this.textSizeOverride, this.minSizeOverride, this.maxSizeOverride, this.fontOverride, this.textAlignmentOverride, this.availableTextColors, this.availableTextFonts)
    }

    /**
     * Returns the same list instance passed to the constructor, not a copy.
     */
    val availableColors: List<V2ClientTemplateTextColor>
        get() = this.availableTextColors

    val availableFonts: List<V2ClientTemplateTextFont>
        get() = this.availableTextFonts

    fun setColor(color: V2ClientTemplateTextColor?) {
        this.colorOverride = color
    }

    fun setText(text: String?) {
        this.textOverride = text
    }

    fun setTextSize(textSize: Int?) {
        this.textSizeOverride = textSize
    }

    fun setMinimumTextSize(textSize: Int?) {
        this.minSizeOverride = textSize
    }

    fun setMaximumTextSize(textSize: Int?) {
        this.maxSizeOverride = textSize
    }

    fun setFont(font: V2ClientTemplateTextFont?) {
        this.fontOverride = font
    }

    fun setAlignment(alignment: TextAlignment?) {
        this.textAlignmentOverride = alignment
    }

    /**
     * Used only as fallbacks when no minimum or maximum size override is set.
     */
    companion object {
        const val DEFAULT_MIN_SIZE = 10
        const val DEFAULT_MAX_SIZE = 30
    }
}

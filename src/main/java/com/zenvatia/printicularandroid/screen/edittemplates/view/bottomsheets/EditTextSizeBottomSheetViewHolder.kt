/*
 * Shows a slider bottom sheet for setting the text size of one text region, with a live preview.
 * init saves the current size for Cancel and limits the slider to the region's minimum and the
 * maximum from determineMaxSize. Each slider change writes the size into the shared configuration
 * and asks the listener to redraw. Cancel restores the saved size before redrawing, and Done logs
 * the chosen size before closing.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.view.bottomsheets

import com.zenvatia.printicularandroid.analytics.AnalyticsInterface
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker
import com.zenvatia.printicularandroid.databinding.ModalBottomSheetEditTextSizeBinding
import com.zenvatia.printicularandroid.screen.edittemplates.BaseBottomSheetActionListener
import com.zenvatia.printicularandroid.screen.edittemplates.DesignActionListeners
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.TextRegionConfiguration

class EditTextSizeBottomSheetViewHolder(
    val binding: ModalBottomSheetEditTextSizeBinding,
    private val baseBottomSheetListener: BaseBottomSheetActionListener
) : BaseTextEditingBottomSheet(binding.root, null, baseBottomSheetListener), EditTemplatesContract.EditTextSizeView {
    private var textRegionConfig: TextRegionConfiguration? = null
    private val fontSizeSlider = binding.sliderSize
    private val cancelButton = binding.buttonCancel
    private val doneButton = binding.buttonDone
    /**
     * Size at the moment init ran, used by Cancel; it stays null until init is called.
     */
    private var previousSize: Int? = null

    override fun init(
        textRegionConfig: TextRegionConfiguration,
        configListener: DesignActionListeners.TextRegionConfigEditListener,
        analyticsTracker: AnalyticsTracker
    ) {
        this.textRegionConfig = textRegionConfig
        setListener(configListener)
        previousSize = textRegionConfig.textSize

        val minimumSize = textRegionConfig.minimumTextSize.toFloat()
        var size = textRegionConfig.textSize.toFloat()
        val maximumSize = determineMaxSize(textRegionConfig).toFloat()
        // The start value is clamped into [minimum, maximum]. With a minimum of 12 and a maximum
        // of 40, a size of 8 starts at 12 and a size of 50 starts at 40. The configuration itself
        // is unchanged until the slider moves.
        size = if (minimumSize > size) minimumSize else size
        size = if (size > maximumSize) maximumSize else size

        fontSizeSlider.valueFrom = minimumSize
        fontSizeSlider.values = listOf(size)
        fontSizeSlider.valueTo = maximumSize
        // The change listener fires on every value change while dragging, and toInt truncates, so
        // 23.7 becomes 23.
        fontSizeSlider.addOnChangeListener { _, value, _ ->
            onSizeChanged(value.toInt())
        }

        cancelButton.setOnClickListener {
            onCancelClicked(textRegionConfig)
        }

        doneButton.setOnClickListener {
            analyticsTracker.logEvent(AnalyticsInterface.Category.USER_INTERACTION,
                AnalyticsInterface.SubCategory.EDIT,
                "tap_edit_size_done_button", textRegionConfig.textSize.toString(), null)
            onDoneClicked()
        }
    }

    override fun onSizeChanged(size: Int) {
        textRegionConfig?.also { textRegionConfig ->
            textRegionConfig.textSize = size
            listener?.updateView(textRegionConfig)
        }
    }

    override fun onCancelClicked(textRegionConfig: TextRegionConfiguration) {
        // previousSize is set in init before this button gets its listener, so it is non-null
        // whenever the button calls this.
        textRegionConfig.textSize = previousSize!!
        hideBottomSheet()
        listener?.updateView(textRegionConfig)
    }
}

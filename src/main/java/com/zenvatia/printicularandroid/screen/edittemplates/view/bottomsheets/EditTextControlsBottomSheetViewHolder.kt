/*
 * Shows the text-editing toolbar for one text region, with buttons for text, font, size, color and
 * alignment. init receives the region's configuration and analytics tracker. If the configuration
 * is null it hides the sheet. Otherwise it wires each button to log its own analytics event and
 * then call the matching onX method. Each of those methods hands the stored configuration to the
 * matching TextEditControlsListener callback, so opening the actual editors is left to that
 * listener.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.view.bottomsheets

import androidx.lifecycle.DefaultLifecycleObserver

import com.zenvatia.printicularandroid.analytics.AnalyticsInterface
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker
import com.zenvatia.printicularandroid.databinding.ModalBottomSheetEditTextBinding
import com.zenvatia.printicularandroid.screen.edittemplates.BaseBottomSheetActionListener
import com.zenvatia.printicularandroid.screen.edittemplates.DesignActionListeners
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.TextRegionConfiguration

class EditTextControlsBottomSheetViewHolder(val binding: ModalBottomSheetEditTextBinding,
                                            private val actionListener: DesignActionListeners.TextEditControlsListener,
                                            private val baseBottomSheetListener: BaseBottomSheetActionListener)
    : BaseBottomSheet(binding.root, null, null, baseBottomSheetListener), EditTemplatesContract.EditTextControlsView, DefaultLifecycleObserver {

    private val textButton = binding.buttonText
    private val fontButton = binding.buttonFont
    private val sizeButton = binding.buttonSize
    private val colorButton = binding.buttonColor
    private val alignmentButton = binding.buttonAlignment

    private var textRegionConfiguration: TextRegionConfiguration? = null

    override fun init(productTemplateTextRegionConfiguration: TextRegionConfiguration?,
                      analyticsTracker: AnalyticsTracker) {
        // Stored before the null check so that a null argument also clears a configuration from an
        // earlier init. Buttons wired by that earlier call keep their listeners, but the onX
        // methods then do nothing.
        textRegionConfiguration = productTemplateTextRegionConfiguration
        if (productTemplateTextRegionConfiguration == null) {
            // Returns before the buttons are wired, so a null configuration sets no click
            // listeners in this call.
            super.hideBottomSheet()
            return
        }

        // Each button logs a fixed event name with null label and value before dispatching. The
        // event is logged even when the configuration has since become null.
        textButton.setOnClickListener { analyticsTracker.logEvent(
            AnalyticsInterface.Category.USER_INTERACTION,
            AnalyticsInterface.SubCategory.EDIT,
            "tap_edit_text_button",
            null,
            null)

            this.onTextClicked()
        }
        fontButton.setOnClickListener { analyticsTracker.logEvent(
            AnalyticsInterface.Category.USER_INTERACTION,
            AnalyticsInterface.SubCategory.EDIT,
            "tap_edit_font_button",
            null,
            null)

            this.onFontClicked()
        }
        sizeButton.setOnClickListener { analyticsTracker.logEvent(
            AnalyticsInterface.Category.USER_INTERACTION,
            AnalyticsInterface.SubCategory.EDIT,
            "tap_edit_size_button",
            null,
            null)

            this.onSizeClicked()
        }
        colorButton.setOnClickListener { analyticsTracker.logEvent(
            AnalyticsInterface.Category.USER_INTERACTION,
            AnalyticsInterface.SubCategory.EDIT,
            "tap_edit_color_button",
            null,
            null)

            this.onColorClicked()
        }
        alignmentButton.setOnClickListener { analyticsTracker.logEvent(
            AnalyticsInterface.Category.USER_INTERACTION,
            AnalyticsInterface.SubCategory.EDIT,
            "tap_edit_align_button",
            null,
            null)

            this.onAlignClicked()
        }
    }

    override fun getBaseBottomSheetListener(): BaseBottomSheetActionListener {
        return baseBottomSheetListener
    }

    override fun onTextClicked() {
        // When the stored configuration is null, the tap is logged but no listener callback runs.
        textRegionConfiguration?.let(actionListener::onTextEditSelected)
    }

    override fun onFontClicked() {
        textRegionConfiguration?.let(actionListener::onFontSelected)
    }

    override fun onSizeClicked() {
        textRegionConfiguration?.let(actionListener::onSizeSelected)
    }

    override fun onColorClicked() {
        textRegionConfiguration?.let(actionListener::onColorSelected)
    }

    override fun onAlignClicked() {
        textRegionConfiguration?.let(actionListener::onAlignSelected)
    }

    /**
     * These sheet-state callbacks need no handling for this toolbar.
     */
    override fun onCollapse() {}

    override fun onExpand() {}

    override fun onHalfExpand() {}

    /**
     * No list view is passed to the base class, so there is no layout manager to set.
     */
    override fun setGridLayoutManager() {}

    override fun setLinearLayoutManager() {}

}

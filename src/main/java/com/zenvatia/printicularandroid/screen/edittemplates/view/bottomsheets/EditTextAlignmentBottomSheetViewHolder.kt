/*
 * Drives the bottom sheet that sets one text region's alignment to left, center or right. init
 * must run first: it records the alignment to restore, highlights the matching button and wires
 * the buttons. Each alignment tap moves the highlight and writes the alignment straight into the
 * configuration passed to init. It then asks the listener to redraw, so the preview changes while
 * the sheet is open. Cancel puts the recorded alignment back, while Done logs the chosen alignment
 * and hands off to the base class's done handling.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.view.bottomsheets

import androidx.lifecycle.DefaultLifecycleObserver
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker
import com.zenvatia.printicularandroid.databinding.ModalBottomSheetAlignmentBinding
import com.zenvatia.printicularandroid.screen.edittemplates.BaseBottomSheetActionListener
import com.zenvatia.printicularandroid.screen.edittemplates.DesignActionListeners
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.TextAlignment
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.TextRegionConfiguration

class EditTextAlignmentBottomSheetViewHolder(
    val binding: ModalBottomSheetAlignmentBinding,
    private val baseBottomSheetListener: BaseBottomSheetActionListener
) : BaseTextEditingBottomSheet(
    view = binding.root,
    baseBottomSheetListener = baseBottomSheetListener
),
    EditTemplatesContract.AlignmentControlsView,
    DefaultLifecycleObserver {

    //Views
    private val leftAlignButton = binding.buttonLeftAlign
    private val centerAlignButton = binding.buttonCenterAlign
    private val rightAlignButton = binding.buttonRightAlign
    private val cancelButton = binding.buttonCancel
    private val doneButton = binding.buttonDone

    private var textRegionConfig: TextRegionConfiguration? = null
    /**
     * Set by init before any tap changes the configuration, so onCancelClicked can put back the
     * alignment the sheet opened with.
     */
    private var previousAlignment: TextAlignment? = null

    override fun init(
        textRegionConfig: TextRegionConfiguration,
        configListener: DesignActionListeners.TextRegionConfigEditListener,
        analyticsTracker: AnalyticsTracker
    ) {
        this.textRegionConfig = textRegionConfig
        listener = configListener
        previousAlignment = textRegionConfig.alignment

        //Show current alignment
        leftAlignButton.isSelected = false
        centerAlignButton.isSelected = false
        rightAlignButton.isSelected = false
        when (textRegionConfig.alignment) {
            TextAlignment.LEFT -> leftAlignButton.isSelected = true
            TextAlignment.CENTER -> centerAlignButton.isSelected = true
            TextAlignment.RIGHT -> rightAlignButton.isSelected = true
            else -> {}
        }

        //Attach click listeners
        leftAlignButton.setOnClickListener { onLeftClicked(textRegionConfig) }

        centerAlignButton.setOnClickListener { onCenterClicked(textRegionConfig) }

        rightAlignButton.setOnClickListener { onRightClicked(textRegionConfig) }

        cancelButton.setOnClickListener { onCancelClicked(textRegionConfig) }
        doneButton.setOnClickListener {
            // The label is the alignment at tap time in lowercase, for example "center" after a
            // center tap, not the alignment the sheet opened with.
            analyticsTracker.logEvent(
                AnalyticsInterface.Category.USER_INTERACTION,
                AnalyticsInterface.SubCategory.EDIT,
                "tap_edit_align_done_button",
                textRegionConfig.alignment.name.lowercase(),
                null
            )
            onDoneClicked()
        }
    }

    /**
     * Each alignment handler keeps exactly one button selected and changes the region in place
     * before notifying; with a null listener only the buttons and the model change.
     */
    override fun onLeftClicked(textRegionConfig: TextRegionConfiguration) {
        //Bind button values
        leftAlignButton.isSelected = true
        centerAlignButton.isSelected = false
        rightAlignButton.isSelected = false

        //Update Region Info
        textRegionConfig.alignment = TextAlignment.LEFT
        listener?.updateView(textRegionConfig)
    }

    override fun onCenterClicked(textRegionConfig: TextRegionConfiguration) {
        //Bind button values
        leftAlignButton.isSelected = false
        centerAlignButton.isSelected = true
        rightAlignButton.isSelected = false

        //Update Region Info
        textRegionConfig.alignment = TextAlignment.CENTER
        listener?.updateView(textRegionConfig)
    }

    override fun onRightClicked(textRegionConfig: TextRegionConfiguration) {
        //Bind button values
        leftAlignButton.isSelected = false
        centerAlignButton.isSelected = false
        rightAlignButton.isSelected = true

        //Update Region Info
        textRegionConfig.alignment = TextAlignment.RIGHT
        listener?.updateView(textRegionConfig)
    }

    override fun onCancelClicked(textRegionConfig: TextRegionConfiguration) {
        // Restored before hideBottomSheet and updateView so the redraw shows the original
        // alignment, e.g. a region opened at LEFT and tapped to RIGHT goes back to LEFT.
        textRegionConfig.setAlignment(previousAlignment)
        hideBottomSheet()
        listener?.updateView(textRegionConfig)
    }
}

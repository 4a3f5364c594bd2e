/*
 * Hosts a color-picker sheet for one text region, showing the region's available colors in a
 * swatch list driven by a TextColorListPresenter. init must run first: it stores the
 * configuration, remembers the starting color, wires the presenter's selection callback and sets
 * up the Cancel and Done buttons. Each tapped swatch is written straight into the shared
 * TextRegionConfiguration and pushed to the listener. Done logs the chosen color and then calls
 * onDoneClicked. Cancel puts the remembered color back and refreshes the view.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.view.bottomsheets

import androidx.lifecycle.DefaultLifecycleObserver

import com.galvaren.printicularsdk.model.jsonapi.V2ClientTemplateTextColor
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker
import com.zenvatia.printicularandroid.databinding.ModalBottomSheetEditTextColorBinding
import com.zenvatia.printicularandroid.screen.edittemplates.BaseBottomSheetActionListener
import com.zenvatia.printicularandroid.screen.edittemplates.DesignActionListeners
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract
import com.zenvatia.printicularandroid.screen.edittemplates.presenter.TextColorListPresenter
import com.zenvatia.printicularandroid.screen.edittemplates.view.adapters.TextColorAdapter
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.TextRegionConfiguration

class EditTextColorBottomSheetViewHolder(
    val binding: ModalBottomSheetEditTextColorBinding,
    private val baseBottomSheetListener: BaseBottomSheetActionListener
) : BaseTextEditingBottomSheet(binding.root, binding.recyclerViewTextColor, baseBottomSheetListener),
    EditTemplatesContract.EditTextColorView, DefaultLifecycleObserver {

    companion object {
        /**
         * Column count returned by getSpanCount, so the swatch list is laid out six colors per
         * row.
         */
        private const val SPAN_COUNT = 6
    }

    private var textRegionConfig: TextRegionConfiguration? = null
    /**
     * Restored by onCancelClicked, so Cancel undoes every swatch tapped since init ran, not just
     * the last one.
     */
    private var previousColor: V2ClientTemplateTextColor? = null

    internal val colorRecyclerView = binding.recyclerViewTextColor
    private val cancelButton = binding.buttonCancel
    private val doneButton = binding.buttonDone

    override fun init(
        textRegionConfig: TextRegionConfiguration,
        configListener: DesignActionListeners.TextRegionConfigEditListener,
        analyticsTracker: AnalyticsTracker
    ) {
        this.textRegionConfig = textRegionConfig

        setListener(configListener)

        // Must be read before any selection, because onColorSelected overwrites
        // textRegionConfig.color in place.
        this.previousColor = textRegionConfig.color
        // find yields null when the current color is not in availableColors, so the presenter then
        // starts with no swatch marked.
        val currentColor = textRegionConfig.availableColors.find { it == textRegionConfig.color }
        val presenter = TextColorListPresenter(
            textRegionConfig.availableColors,
            currentColor,
            object : DesignActionListeners.TextColorConfigListener {
                override fun onColorSelected(
                    newColor: V2ClientTemplateTextColor,
                    oldColor: V2ClientTemplateTextColor?
                ) {
                    // Redraw the previously selected swatch so its selection state is cleared
                    val index = textRegionConfig.availableColors.indexOf(oldColor)
                    if (index >= 0) {
                        colorRecyclerView.adapter?.notifyItemChanged(index)
                    }
                    onColorSelected(newColor)
                }
            }
        )

        val adapter = TextColorAdapter(presenter)
        colorRecyclerView.adapter = adapter

        cancelButton.setOnClickListener { onCancelClicked(textRegionConfig) }
        doneButton.setOnClickListener {
            analyticsTracker.logEvent(
                AnalyticsInterface.Category.USER_INTERACTION,
                AnalyticsInterface.SubCategory.EDIT,
                "tap_edit_color_done_button",
                textRegionConfig.color.hex,
                null
            )

            onDoneClicked()
        }
    }

    override fun getBaseBottomSheetListener(): BaseBottomSheetActionListener {
        return baseBottomSheetListener
    }

    override fun getSpanCount(): Int {
        return SPAN_COUNT
    }

    override fun onColorSelected(color: V2ClientTemplateTextColor) {
        // Does nothing until init has stored a configuration.
        textRegionConfig?.let {
            it.color = color
            listener?.updateView(it)
        }
    }

    override fun onCancelClicked(textRegionConfig: TextRegionConfiguration) {
        // The color is restored before updateView so the listener redraws with the original color.
        textRegionConfig.setColor(previousColor)
        hideBottomSheet()
        listener?.updateView(textRegionConfig)
    }
}

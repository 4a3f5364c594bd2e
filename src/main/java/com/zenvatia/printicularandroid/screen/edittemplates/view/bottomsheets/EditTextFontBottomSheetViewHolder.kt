/*
 * Shows a bottom sheet for choosing the font of one text region and previews each choice on the
 * template as it is made. init stores the region's configuration, remembers its font for Cancel
 * and builds the font list through TextFontListPresenter and TextFontAdapter. A font tap cancels
 * any pending apply, refreshes the old row, then applies the new font after a short delay.
 * Applying writes the font into the shared configuration, shrinks the text size if the new font
 * allows less, and asks the listener to redraw. Cancel puts the saved font back, and Done logs an
 * analytics event before closing.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.view.bottomsheets

import android.widget.Button
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.recyclerview.widget.RecyclerView
import com.galvaren.printicularsdk.model.jsonapi.V2ClientTemplateTextFont
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker
import com.zenvatia.printicularandroid.core.BaseCoroutine
import com.zenvatia.printicularandroid.databinding.ModalBottomSheetEditTextFontBinding
import com.zenvatia.printicularandroid.screen.edittemplates.BaseBottomSheetActionListener
import com.zenvatia.printicularandroid.screen.edittemplates.DesignActionListeners
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract
import com.zenvatia.printicularandroid.screen.edittemplates.presenter.TextFontListPresenter
import com.zenvatia.printicularandroid.screen.edittemplates.view.adapters.TextFontAdapter
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.TextRegionConfiguration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class EditTextFontBottomSheetViewHolder(
    val binding: ModalBottomSheetEditTextFontBinding,
    private val baseBottomSheetListener: BaseBottomSheetActionListener
) : BaseTextEditingBottomSheet(binding.root, null, baseBottomSheetListener), EditTemplatesContract.EditTextFontView,
    BaseCoroutine, DefaultLifecycleObserver {
    /**
     * Set by init and read by later callbacks; while it is null, onFontSelected changes nothing.
     */
    private var textRegionConfig: TextRegionConfiguration? = null
    private val fontRecyclerView: RecyclerView = binding.recyclerViewTextFont
    private val cancelButton: Button = binding.buttonCancel
    private val doneButton: Button = binding.buttonDone
    /**
     * Font captured when the sheet opens; onCancelClicked writes it back.
     */
    private var previousFont: V2ClientTemplateTextFont? = null
    /**
     * Delayed apply that has not run yet. It is kept so a newer tap or Cancel can stop it.
     */
    private var editFontJob: Job? = null

    companion object {
        /**
         * Delay in milliseconds between refreshing the old row and applying the new font.
         */
        private const val DELAY_TIME: Long = 100
    }

    override fun init(
        textRegionConfig: TextRegionConfiguration,
        configListener: DesignActionListeners.TextRegionConfigEditListener,
        analyticsTracker: AnalyticsTracker
    ) {
        this.textRegionConfig = textRegionConfig
        setListener(configListener)
        previousFont = textRegionConfig.font
        // This is the entry in availableFonts equal to the current font, or null when the current
        // font is not listed.
        val selectedFont = textRegionConfig.availableFonts.firstOrNull { it == textRegionConfig.font }
        val presenter = TextFontListPresenter(
            textRegionConfig.availableFonts, selectedFont, object : DesignActionListeners.TextFontConfigListener {
                override fun onFontSelected(newFont: V2ClientTemplateTextFont, oldFont: V2ClientTemplateTextFont?) {
                    // indexOf gives -1 for a null or unlisted old font, and then there is no row
                    // to refresh.
                    val indexOfId = textRegionConfig.availableFonts.indexOf(oldFont)
                    // If a second font is tapped within the delay, only that font is applied,
                    // because the earlier job is cancelled before it runs.
                    editFontJob?.cancel()
                    // Refresh the previously selected row, then apply the new font after a short delay
                    editFontJob = launch(Dispatchers.Main) {
                        if (indexOfId >= 0) {
                            fontRecyclerView.adapter?.notifyItemChanged(indexOfId)
                        }
                        delay(DELAY_TIME)
                        onFontSelected(newFont)
                    }
                }
            })
        val adapter = TextFontAdapter(presenter)
        fontRecyclerView.adapter = adapter
        cancelButton.setOnClickListener {
            onCancelClicked(textRegionConfig)
        }
        doneButton.setOnClickListener {
            // The event records the font in the configuration when Done is tapped, or an empty
            // string when there is none.
            analyticsTracker.logEvent(AnalyticsInterface.Category.USER_INTERACTION,
                AnalyticsInterface.SubCategory.EDIT,
                "tap_edit_font_done_button",
                textRegionConfig.font?.name ?: "",
                null)
            onDoneClicked()
        }
    }

    override fun onFontSelected(font: V2ClientTemplateTextFont) {
        textRegionConfig?.font = font
        // The size is clamped before updateView so that one redraw shows the new font and a
        // fitting size together.
        textRegionConfig?.also { textRegionConfig ->
            setNewFontSize(textRegionConfig)
            listener?.updateView(textRegionConfig)
        }
    }

    override fun onCancelClicked(textRegionConfig: TextRegionConfiguration) {
        // The pending job is stopped first. Otherwise it could apply a new font after the saved
        // one is restored.
        editFontJob?.cancel()
        textRegionConfig.font = previousFont
        hideBottomSheet()
        listener?.updateView(textRegionConfig)
    }

    private fun setNewFontSize(textRegionConfig: TextRegionConfiguration) {
        val maximumSize = determineMaxSize(textRegionConfig)
        // The size is only ever lowered: with a maximum of 40, a size of 48 becomes 40 and a size
        // of 30 stays 30.
        if (maximumSize < textRegionConfig.textSize) {
            textRegionConfig.textSize = maximumSize
        }
    }
}

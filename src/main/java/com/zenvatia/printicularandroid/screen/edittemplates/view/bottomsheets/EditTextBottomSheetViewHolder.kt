/*
 * Drives the bottom sheet for editing a text region's words and applies typing to the live preview
 * after a short debounce. init clears any earlier session, fills the field from the region,
 * installs a fresh TextWatcher and focuses the field with the cursor at the end. Each edit
 * restarts a 100 ms coroutine. When it finishes, canUpdateText tries the new text on a copy of the
 * region and either accepts it, shrinking the size to fit, or rejects it. Cancel stops any pending
 * edit and restores the text init remembered.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.view.bottomsheets

import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.DefaultLifecycleObserver
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker
import com.zenvatia.printicularandroid.core.BaseCoroutine
import com.zenvatia.printicularandroid.databinding.ModalBottomSheetEnterTextBinding
import com.zenvatia.printicularandroid.screen.edittemplates.BaseBottomSheetActionListener
import com.zenvatia.printicularandroid.screen.edittemplates.DesignActionListeners
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.TextRegionConfiguration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class EditTextBottomSheetViewHolder(
    val binding: ModalBottomSheetEnterTextBinding,
    private val baseBottomSheetListener: BaseBottomSheetActionListener,
) : BaseTextEditingBottomSheet(
    view = binding.root,
    baseBottomSheetListener = baseBottomSheetListener
),
    EditTemplatesContract.EditTextView,
    DefaultLifecycleObserver,
    BaseCoroutine {

    companion object {
        /**
         * Debounce in milliseconds: edits closer together than this collapse into one update that
         * uses the latest text.
         */
        private const val DELAY_TIME = 100L
    }

    //Data
    private var previousText: String? = null
    private var textRegionConfig: TextRegionConfiguration? = null
    private var editTextJob: Job? = null
    private var textWatcher: TextWatcher? = null

    //Views
    private val editText = binding.editText
    private val cancelButton = binding.buttonCancel
    private val doneButton = binding.buttonDone

    override fun init(
        textRegionConfig: TextRegionConfiguration,
        configListener: DesignActionListeners.TextRegionConfigEditListener,
        analyticsTracker: AnalyticsTracker
    ) {
        // Stops a debounced update left from an earlier session so it cannot write into this
        // region.
        editTextJob?.cancel()
        this.textRegionConfig = textRegionConfig
        listener = configListener
        previousText = textRegionConfig.text

        // The old watcher is removed before setText and the new one added after it, so filling the
        // field does not start an update of its own.
        textWatcher?.let {
            editText.removeTextChangedListener(it)
        }

        editText.setText(textRegionConfig.currentSettings.text)
        textWatcher =
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                override fun afterTextChanged(editable: Editable?) {
                    editTextJob?.cancel() // Cancel the previous job if there is one.
                    editTextJob =
                        launch(Dispatchers.Main) {
                            // If a later edit cancels this job during the delay, nothing below
                            // runs.
                            delay(DELAY_TIME)
                            val newText = editable?.toString() ?: ""
                            if (canUpdateText(textRegionConfig, newText)) {
                                // On rejection the region keeps its old text, but canUpdateText
                                // has already reset its text size.
                                textRegionConfig.text = editable.toString()
                                listener?.updateView(textRegionConfig)
                            }
                        }
                }
            }
        editText.addTextChangedListener(textWatcher)

        editText.requestFocus()
        editText.setSelection(editText.text?.length ?: 0)

        //Attach click listeners
        cancelButton.setOnClickListener { onCancelClicked(textRegionConfig) }
        doneButton.setOnClickListener {
            analyticsTracker.logEvent(
                AnalyticsInterface.Category.USER_INTERACTION,
                AnalyticsInterface.SubCategory.EDIT,
                "tap_edit_text_done_button",
                null,
                null
            )
            onDoneClicked()
        }
    }

    override fun onCancelClicked(textRegionConfig: TextRegionConfiguration) {
        // Cancelled first so a pending update cannot overwrite the restored text after the sheet
        // closes.
        editTextJob?.cancel()
        textRegionConfig.text = previousText
        hideBottomSheet()
        listener?.updateView(textRegionConfig)
    }

    override fun peekBottomSheet() {
        // Opens the sheet fully expanded instead of at a peek height.
        BottomSheetBehavior.from(binding.root).state = BottomSheetBehavior.STATE_EXPANDED
    }

    // Helper
    private fun canUpdateText(
        textRegionConfig: TextRegionConfiguration,
        newText: String,
    ): Boolean {
        // The text is tried on a clone so the real region keeps its text until the check passes.
        // With minimum 8, maximum 40 and current size 30: a fit of 20 sets the size to 20 and
        // accepts; a fit of 8 or less rejects and sets the size to 40; a fit of 35 accepts and
        // leaves the size at 30.
        val testRegionConfiguration = textRegionConfig.clone()
        testRegionConfiguration.text = newText
        val maxSize = determineMaxSize(testRegionConfiguration)

        if (maxSize <= textRegionConfig.minimumTextSize) {
            textRegionConfig.textSize = textRegionConfig.maximumTextSize
            return false
        } else if (textRegionConfig.textSize > maxSize) {
            textRegionConfig.textSize = maxSize
        }
        return true
    }
}

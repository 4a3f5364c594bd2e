/*
 * Base for place-order form fragments that save user details and then signal an order change.
 * Typing is debounced by one second, and the save runs at once when a field loses focus;
 * subclasses supply both actions.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.view

import android.view.View
import com.google.android.material.textfield.TextInputEditText
import com.zenvatia.printicularandroid.screen.BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class InfoFragment : BaseFragment() {

    private var textChangeJob: Job? = null

    private val delay = 1000L

    protected abstract fun orderChangingEventOccurred()

    protected abstract fun saveUserDetails()

    protected fun onFocusChange(hasFocus: Boolean, view: View) = if (!hasFocus) {
        // Cancelling the pending job prevents a second, delayed save after this immediate one.
        textChangeJob?.cancel()
        saveUserDetails()
        orderChangingEventOccurred()
    } else {
        // The cast requires the focused view to be a TextInputEditText; on focus the cursor moves
        // to the end of the text.
        val text = view as TextInputEditText
        text.setSelection(text.length())
    }

    protected fun onTextChange() {
        // Each keystroke restarts the 1000 ms wait, so a save runs only after a full second
        // without typing.
        textChangeJob?.cancel()
        textChangeJob = launch(Dispatchers.Main) {
            delay(delay)
            saveUserDetails()
            orderChangingEventOccurred()
        }
    }
}

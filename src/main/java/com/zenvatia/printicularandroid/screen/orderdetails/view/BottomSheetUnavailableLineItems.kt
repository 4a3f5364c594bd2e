/*
 * Shows the line items that cannot be reordered in a fully expanded bottom sheet, with a positive
 * and a negative button that run callbacks supplied by the caller. newInstance packs the list and
 * both callbacks into the fragment arguments. onCreate reads them back into lateinit fields, and
 * onViewCreated hands the list to an OrderDetailsInvalidLineItemsAdapter and wires the buttons to
 * the callbacks. onResume forces the sheet fully open and installs a state callback that dismisses
 * it, so the sheet has no partly open resting state. A fragment created without these arguments
 * leaves the lateinit fields unset, and onViewCreated then throws on first access.
 */
package com.zenvatia.printicularandroid.screen.orderdetails.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galvaren.printicularsdk.model.jsonapi.V2LineItem
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.BottomSheetUnavailableLineItemsBinding
import java.io.Serializable

class BottomSheetUnavailableLineItems : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "BottomSheetUnavailableLineItems"
        private const val LINE_ITEMS = "line_items"
        private const val ON_POSITIVE_PRESS = "on_positive_press"
        private const val ON_NEGATIVE_PRESS = "on_negative_press"

        /**
         * Each value goes through as? Serializable so that the bundle accepts it. A value that is
         * not Serializable is stored as null, onCreate then skips it, and that field stays unset.
         */
        fun newInstance(lineItems: List<V2LineItem>,
                        onPositiveButtonPress: () -> Unit,
                        onNegativeButtonPress: () -> Unit)
                : BottomSheetUnavailableLineItems {

            val bundle = bundleOf(
                    LINE_ITEMS to lineItems as? Serializable,
                    ON_POSITIVE_PRESS to onPositiveButtonPress as? Serializable,
                    ON_NEGATIVE_PRESS to onNegativeButtonPress as? Serializable)

            return BottomSheetUnavailableLineItems().also {
                it.arguments = bundle
            }
        }
    }

    /**
     * Applies the app's bottom sheet dialog style instead of the default dialog theme.
     */
    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    private lateinit var binding: BottomSheetUnavailableLineItemsBinding

    /**
     * These are assigned only in onCreate from the arguments, and onViewCreated reads all three,
     * so they must be set by then.
     */
    private lateinit var lineItems: List<V2LineItem>
    private lateinit var onPositivePress: () -> Unit
    private lateinit var onNegativePress: () -> Unit

    private lateinit var recyclerView: RecyclerView
    private lateinit var title: TextView
    private lateinit var buttonPositive: Button
    private lateinit var buttonNegative: Button

    /**
     * Kept so that a later onResume can remove the callback it added before, which avoids stacking
     * callbacks on the same behavior.
     */
    private var sheetCallback: BottomSheetBehavior.BottomSheetCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments?.getSerializable(LINE_ITEMS)
        val positivePress = arguments?.getSerializable(ON_POSITIVE_PRESS)
        val negativePress = arguments?.getSerializable(ON_NEGATIVE_PRESS)

        // Generic types are erased at runtime, so only List and Function0 can be checked. The
        // casts to V2LineItem elements and to () -> Unit are unchecked beyond that.
        if (args is List<*>) {
            lineItems = args as List<V2LineItem>
        }
        if (positivePress is Function0<*>) {
            onPositivePress = positivePress as () -> Unit
        }
        if (negativePress is Function0<*>) {
            onNegativePress = negativePress as () -> Unit
        }
    }

    override fun onResume() {
        super.onResume()

        // dialog is null before the dialog exists, and in that case nothing is configured.
        val window = dialog
        if (window != null) {
            // design_bottom_sheet is the Material container that holds the sheet content. If it is
            // not found, the method returns without touching the behavior.
            val fl: FrameLayout = window.findViewById(R.id.design_bottom_sheet) ?: return
            val bottomSheetBehavior: BottomSheetBehavior<FrameLayout> = BottomSheetBehavior.from(fl)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            // A peek height of zero means a collapsed sheet shows nothing, and the callback below
            // dismisses it on collapse in any case.
            bottomSheetBehavior.peekHeight = 0
            sheetCallback?.let { bottomSheetBehavior.removeBottomSheetCallback(it) }
            sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Any move away from the fully expanded state closes the sheet
                    if (newState == BottomSheetBehavior.STATE_COLLAPSED
                            || newState == BottomSheetBehavior.STATE_HIDDEN
                            || newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                        dismiss()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            }.also { bottomSheetBehavior.addBottomSheetCallback(it) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BottomSheetUnavailableLineItemsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val logic = View.OnClickListener { }

        recyclerView = binding.recyclerViewOrderItems
        // Passes true as showIfUnavailable, together with a click listener that does nothing.
        recyclerView.adapter = OrderDetailsInvalidLineItemsAdapter(lineItems, true, logic)

        title = binding.textViewTitle

        buttonPositive = binding.buttonPositive
        buttonPositive.setOnClickListener { onPositivePress() }

        buttonNegative = binding.buttonNegative
        buttonNegative.setOnClickListener { onNegativePress() }
    }
}

/*
 * The listener is set from outside after newInstance(). onCreateView wires both the apply button
 * and the keyboard's done action to one submit lambda. That lambda trims the field and calls the
 * listener with the code and this sheet, so the listener can close the sheet itself.
 */
package com.zenvatia.printicularandroid.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenvatia.printicularandroid.databinding.BottomSheetCouponBinding

/**
 * Bottom sheet with a coupon code field; "apply" (or the keyboard's done) hands a non-blank code
 * to the SubmitCouponListener.
 */
class BottomSheetCoupon : BottomSheetDialogFragment() {

    /**
     * With no listener set, a submit is silently dropped.
     */
    private var submitCouponListener: SubmitCouponListener? = null

    fun setSubmitCouponListener(listener: SubmitCouponListener) {
        submitCouponListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = BottomSheetCouponBinding.inflate(inflater, container, false)
        // Trimmed first, so a code of only spaces is never submitted, and "  ABC " goes out as
        // "ABC".
        val submit = {
            val code = binding.editTextCoupon.text.toString().trim()
            if (code.isNotEmpty()) {
                submitCouponListener?.submitCoupon(code, this)
            }
        }
        binding.buttonApplyCoupon.setOnClickListener { submit() }
        binding.editTextCoupon.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) submit()
            // Returning false leaves the action unconsumed, so the editor's default handling of
            // done still runs after the submit.
            false
        }
        return binding.root
    }

    companion object {
        fun newInstance() = BottomSheetCoupon()
    }
}

package com.zenvatia.printicularandroid.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenvatia.printicularandroid.R

/**
 * Bottom sheet with a coupon code field; "apply" (or the keyboard's done) hands a non-blank code
 * to the SubmitCouponListener.
 */
class BottomSheetCoupon : BottomSheetDialogFragment() {

    private var submitCouponListener: SubmitCouponListener? = null

    fun setSubmitCouponListener(listener: SubmitCouponListener) {
        submitCouponListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val couponEditText = EditText(context).apply {
            setHint(R.string.coupon_hint)
            setSingleLine()
            imeOptions = EditorInfo.IME_ACTION_DONE
        }
        val submitButton = Button(context).apply { setText(R.string.coupon_apply) }
        val submit = {
            val code = couponEditText.text.toString().trim()
            if (code.isNotEmpty()) {
                submitCouponListener?.submitCoupon(code, this)
            }
        }
        submitButton.setOnClickListener { submit() }
        couponEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) submit()
            false
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(couponEditText)
            addView(submitButton)
        }
    }

    companion object {
        fun newInstance() = BottomSheetCoupon()
    }
}

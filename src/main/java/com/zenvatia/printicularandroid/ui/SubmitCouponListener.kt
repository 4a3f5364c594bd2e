package com.zenvatia.printicularandroid.ui

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Receives the code entered in the coupon sheet; the sheet is passed so the listener can close it.
 */
interface SubmitCouponListener {
    fun submitCoupon(couponString: String, fragment: BottomSheetDialogFragment)
}

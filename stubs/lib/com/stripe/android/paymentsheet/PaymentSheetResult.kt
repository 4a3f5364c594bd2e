// Stand-in for com.stripe.android.paymentsheet.PaymentSheetResult (stripe-android; its POM needs the
// unserved play-services-wallet).
package com.stripe.android.paymentsheet

sealed class PaymentSheetResult {
    object Completed : PaymentSheetResult()
    object Canceled : PaymentSheetResult()
    class Failed(val error: Throwable) : PaymentSheetResult()
}

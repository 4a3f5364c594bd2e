// Stand-in for com.stripe.android.paymentsheet.PaymentSheet (stripe-android; its POM needs the unserved
// play-services-wallet). Billing stand-in: no sheet is shown; presenting answers Canceled (unpaid)
// unless a test has called setTestPaid(true), then Completed.
package com.stripe.android.paymentsheet

import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity

class PaymentSheet(
    private val activity: ComponentActivity,
    private val callback: (PaymentSheetResult) -> Unit
) {
    class CustomerConfiguration(val id: String, val ephemeralKeySecret: String)

    class GooglePayConfiguration(
        val environment: Environment,
        val countryCode: String,
        val currencyCode: String? = null
    ) {
        enum class Environment { Production, Test }
    }

    class Configuration(
        val merchantDisplayName: String,
        val customer: CustomerConfiguration? = null,
        val googlePay: GooglePayConfiguration? = null
    )

    fun presentWithPaymentIntent(paymentIntentClientSecret: String, configuration: Configuration? = null) {
        val result = if (testPaid) PaymentSheetResult.Completed else PaymentSheetResult.Canceled
        Handler(Looper.getMainLooper()).post { callback(result) }
    }

    companion object {
        private var testPaid = false

        /** Test hook: makes the next sheets answer Completed (paid) instead of Canceled. */
        @JvmStatic
        fun setTestPaid(paid: Boolean) {
            testPaid = paid
        }
    }
}

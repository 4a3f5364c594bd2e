// Stand-in for com.stripe.android.PaymentConfiguration (stripe-android; its POM needs the unserved
// play-services-wallet). Billing stand-in: remembers the publishable key set by init.
package com.stripe.android

import android.content.Context

class PaymentConfiguration private constructor(val publishableKey: String) {
    companion object {
        private var instance: PaymentConfiguration? = null

        @JvmStatic
        fun init(context: Context, publishableKey: String) {
            instance = PaymentConfiguration(publishableKey)
        }
    }
}

// Stand-in for com.stripe.android.Stripe (stripe-android; its POM needs the unserved play-services-wallet).
// Billing stand-in: holds the key the app passes; no network calls.
package com.stripe.android

import android.content.Context

class Stripe(
    context: Context,
    val publishableKey: String,
    val stripeAccountId: String? = null,
    val enableLogging: Boolean = false
) {
    val context: Context = context.applicationContext ?: context
}

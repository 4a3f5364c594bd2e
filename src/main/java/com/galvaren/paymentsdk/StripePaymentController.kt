package com.galvaren.paymentsdk

import com.stripe.android.Stripe

/**
 * Card payments through Stripe, bound to the client configured with the print service's
 * publishable key.
 */
class StripePaymentController(val stripe: Stripe)

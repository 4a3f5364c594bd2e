/*
 * Holds the payment choices for the order being placed in one process-wide singleton, so every
 * screen that reads or writes it sees the same values until resetState clears them. It also builds
 * the Google Pay payment data request that asks for a Stripe gateway token. Callers set
 * paymentType and the flags while the user picks a method, and fill card, customerId or paymentId
 * as the payment goes ahead.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.model

import com.google.android.gms.wallet.PaymentsClient
import com.stripe.android.model.CardParams
import org.json.JSONArray
import org.json.JSONObject

object PaymentInfoState {
    enum class PaymentType() {
        NO_PAYMENT, SIMPLY_BLU, STRIPE, PAY_IN_STORE
    }

    /**
     * Starts as NO_PAYMENT, and resetState returns it to NO_PAYMENT, so a new order begins with no
     * method chosen.
     */
    var paymentType = PaymentType.NO_PAYMENT
    var useGooglePlay = false
    var useSimplyBlu = false
    var rememberCard = false
    var use3DSecure = false
    var usePaymentIntent = false

    var card: CardParams? = null
    var customerId: String? = null
    var paymentId: String? = null
    var errorMessage: String? = null
    const val CREDIT_CARD_FORM_FOCUS = 10

    /**
     * Kept here so the same PaymentsClient is reused across calls until resetState drops it.
     */
    var paymentClient: PaymentsClient? = null

    /**
     * Clears the chosen method, the flags, the card and the ids so that nothing from an earlier
     * order is carried into the next one.
     */
    fun resetState() {
        paymentType = PaymentType.NO_PAYMENT
        useGooglePlay = false
        useSimplyBlu = false
        rememberCard = false
        use3DSecure = false
        card = null
        customerId = null
        paymentId = null
        errorMessage = null
        paymentClient = null
    }

    /**
     * Returns Google Pay API version 2.0 request JSON that allows card payments tokenized through
     * the Stripe gateway with the given version and publishable key.
     */
    fun getPaymentRequestJson(stripeVersion: String, stripeKey: String, price: Double, currency: String): JSONObject {
        val gatewayParams = JSONObject()
        gatewayParams.put("gateway", "stripe")
        gatewayParams.put("stripe:version", stripeVersion)
        gatewayParams.put("stripe:publishableKey", stripeKey)

        val tokenization = JSONObject()
        tokenization.put("type", "PAYMENT_GATEWAY")
        tokenization.put("parameters", gatewayParams)

        val cardPaymentMethod = JSONObject()
        // Only cards entered as a plain number (PAN_ONLY) are accepted, and only the four networks
        // listed below.
        val taerms = JSONArray(listOf("PAN_ONLY"))
        val cardTypes = JSONArray(listOf("AMEX", "DISCOVER", "VISA", "MASTERCARD"))

        val params = JSONObject()
        params.put("allowedAuthMethods", taerms)
        params.put("allowedCardNetworks", cardTypes)
        params.put("billingAddressRequired", false)

        cardPaymentMethod.put("type", "CARD")
        cardPaymentMethod.put("parameters", params)
        cardPaymentMethod.put("tokenizationSpecification", tokenization)

        val allowedPaymentMethods = JSONArray(listOf(cardPaymentMethod))

        val transactionInfo  = JSONObject()
        transactionInfo.put("totalPriceStatus", "FINAL")
        // The price goes in as a string built from the Double's default text, so 12.5 becomes
        // "12.5" and 10.0 becomes "10.0".
        transactionInfo.put("totalPrice", "" + price)
        transactionInfo.put("currencyCode", currency)

        val paymentDataRequest  = JSONObject()
        paymentDataRequest.put("apiVersion", 2)
        paymentDataRequest.put("apiVersionMinor", 0)
        paymentDataRequest.put("allowedPaymentMethods", allowedPaymentMethods)
        paymentDataRequest.put("transactionInfo", transactionInfo)
        return paymentDataRequest
    }
}

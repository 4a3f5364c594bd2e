package com.galvaren.paymentsdk

import com.simplify.android.sdk.Simplify
import com.simplify.android.sdk.SimplifyMap
import io.reactivex.Single

/**
 * Turns card details into a Simply Blu (Simplify Commerce) card token with the print service's
 * public key. The token id is the payment id sent with the order.
 */
class SimplyBluPaymentController(apiKey: String) {

    private val simplify = Simplify(apiKey)

    /** The token id for the card, without 3-D Secure. */
    fun getCardToken(number: String, expMonth: String, expYear: String, cvc: String, addressZip: String): Single<String> =
        createToken(number, expMonth, expYear, cvc, addressZip, null).map { it["id"].toString() }

    /**
     * The whole token, with 3-D Secure data requested for the amount (in major units, sent in
     * minor units) and currency; "card.secure3DData.isEnrolled" tells whether the check is needed.
     */
    fun getCardToken(
        number: String, expMonth: String, expYear: String, cvc: String, addressZip: String,
        amount: Double, currency: String, description: String
    ): Single<SimplifyMap> {
        val secure3D = SimplifyMap()
        secure3D["amount"] = Math.round(amount * 100)
        secure3D["currency"] = currency
        secure3D["description"] = description
        return createToken(number, expMonth, expYear, cvc, addressZip, secure3D)
    }

    private fun createToken(
        number: String, expMonth: String, expYear: String, cvc: String, addressZip: String,
        secure3D: SimplifyMap?
    ): Single<SimplifyMap> = Single.create { emitter ->
        val card = SimplifyMap()
        card["number"] = number.replace(" ", "")
        card["expMonth"] = expMonth
        // Simplify takes two-digit years
        card["expYear"] = if (expYear.length == 4) expYear.substring(2) else expYear
        card["cvc"] = cvc
        card["addressZip"] = addressZip
        simplify.createCardToken(card, secure3D, object : Simplify.CreateTokenListener {
            override fun onSuccess(token: SimplifyMap) = emitter.onSuccess(token)
            override fun onError(throwable: Throwable) = emitter.onError(throwable)
        })
    }
}

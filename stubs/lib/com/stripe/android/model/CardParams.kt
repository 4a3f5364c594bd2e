// Stand-in for com.stripe.android.model.CardParams (stripe-android; its POM needs the unserved
// play-services-wallet). Billing stand-in: the card fields and their parameter map.
package com.stripe.android.model

class CardParams(
    val number: String,
    val expMonth: Int,
    val expYear: Int,
    val cvc: String? = null
) {
    /** The card as {"card": {"number", "exp_month", "exp_year", "cvc"}}. */
    fun toParamMap(): Map<String, Any> {
        val card = HashMap<String, Any>()
        card["number"] = number
        card["exp_month"] = expMonth
        card["exp_year"] = expYear
        cvc?.let { card["cvc"] = it }
        return mapOf("card" to card)
    }
}

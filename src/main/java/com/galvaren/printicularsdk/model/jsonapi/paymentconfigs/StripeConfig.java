/*
 * Stripe payment option: the shared button name and icon, plus a publishable key read from the
 * JSON key publishableKey.
 */
package com.galvaren.printicularsdk.model.jsonapi.paymentconfigs;

import com.squareup.moshi.Json;

public class StripeConfig extends PaymentConfiguration {

    @Json(name = "publishableKey")
    private String publishableKey;

    public String getPublishableKey() {
        return publishableKey;
    }
}

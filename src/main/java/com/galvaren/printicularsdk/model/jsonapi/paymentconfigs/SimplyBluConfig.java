/*
 * A payment option that adds a public key to the shared display name and image.
 */
package com.galvaren.printicularsdk.model.jsonapi.paymentconfigs;

import com.squareup.moshi.Json;

public class SimplyBluConfig extends PaymentConfiguration {

    @Json(name = "publicKey")
    private String publicKey;

    public String getPublicKey() {
        return publicKey;
    }
}

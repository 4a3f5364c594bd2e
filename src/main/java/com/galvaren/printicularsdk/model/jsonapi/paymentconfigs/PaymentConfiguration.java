package com.galvaren.printicularsdk.model.jsonapi.paymentconfigs;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * One way of paying that a client print service offers, with the name and icon of its button.
 */
public abstract class PaymentConfiguration implements Serializable {

    @Json(name = "displayName")
    private String displayName;

    @Json(name = "image")
    private String image;

    public String getDisplayName() {
        return displayName;
    }

    public String getImage() {
        return image;
    }
}

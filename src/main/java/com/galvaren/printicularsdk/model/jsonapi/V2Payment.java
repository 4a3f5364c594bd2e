package com.galvaren.printicularsdk.model.jsonapi;

import com.galvaren.printicularsdk.model.jsonapi.base.IPayment;
import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * Payment attribute of a v2 order. The client sends only the type; the server answers with the
 * Stripe secrets when it created a payment intent.
 */
public class V2Payment implements IPayment, Serializable {
    @Json(name = "type")
    private String type;
    @Json(name = "stripeCustomerSecret")
    private String stripeCustomerSecret;
    @Json(name = "stripeCustomerId")
    private String stripeCustomerId;
    @Json(name = "stripeEthemeralKey")
    private String stripeEthemeralKey;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStripeCustomerSecret() {
        return stripeCustomerSecret;
    }

    public String getStripeCustomerId() {
        return stripeCustomerId;
    }

    public String getStripeEthemeralKey() {
        return stripeEthemeralKey;
    }
}

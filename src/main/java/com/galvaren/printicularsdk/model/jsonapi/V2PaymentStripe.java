/*
 * A payment whose constructor fixes the type string to stripe.
 */
package com.galvaren.printicularsdk.model.jsonapi;

public class V2PaymentStripe extends V2Payment {
    public V2PaymentStripe() {
        setType("stripe");
    }
}

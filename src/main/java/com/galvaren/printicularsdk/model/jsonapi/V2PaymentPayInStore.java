/*
 * A payment whose constructor fixes the type string to payInStore.
 */
package com.galvaren.printicularsdk.model.jsonapi;

public class V2PaymentPayInStore extends V2Payment {
    public V2PaymentPayInStore() {
        setType("payInStore");
    }
}

package com.galvaren.printicularsdk.model.jsonapi.paymentconfigs;

/**
 * The order is paid at the store on pickup.
 */
public class PayInStoreConfig extends PaymentConfiguration {
}

package com.galvaren.printicularsdk.model.jsonapi.paymentconfigs;

/**
 * The print service takes no payment for the order.
 */
public class NoPaymentConfig extends PaymentConfiguration {
}

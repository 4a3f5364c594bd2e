package com.galvaren.printicularsdk.model.jsonapi;

import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.NoPaymentConfig;
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.PayInStoreConfig;
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.PaymentConfiguration;
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.SimplyBluConfig;
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.StripeConfig;
import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The "paymentConfig" attribute: one optional entry per payment method.
 */
public class PaymentConfig implements Serializable {

    @Json(name = "stripe")
    private StripeConfig stripe;

    @Json(name = "simplyBlu")
    private SimplyBluConfig simplyBlu;

    @Json(name = "payInStore")
    private PayInStoreConfig payInStore;

    /**
     * The offered methods in the order Stripe, Simply Blu, pay in store; a single NoPaymentConfig
     * when none is offered.
     */
    public List<PaymentConfiguration> getPaymentConfigurations() {
        List<PaymentConfiguration> configurations = new ArrayList<>();
        if (stripe != null) configurations.add(stripe);
        if (simplyBlu != null) configurations.add(simplyBlu);
        if (payInStore != null) configurations.add(payInStore);
        if (configurations.isEmpty()) configurations.add(new NoPaymentConfig());
        return configurations;
    }
}

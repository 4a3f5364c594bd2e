package com.galvaren.printicularsdk.model.jsonapi.base;

import java.io.Serializable;

public interface IGiftCertificate extends Serializable {
    ITransaction getGiftCertificateTransaction();

    /**
     * The amount the gift certificate takes off the order.
     */
    interface ITransaction extends Serializable {
        Double getAmount();
    }
}

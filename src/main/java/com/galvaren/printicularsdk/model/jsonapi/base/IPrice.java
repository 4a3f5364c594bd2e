/*
 * Price of one product: a Double total in a currency, string timestamps, a tax-inclusion flag and
 * a retailer id.
 */
package com.galvaren.printicularsdk.model.jsonapi.base;

import java.io.Serializable;

public interface IPrice extends Serializable {
    String getCurrency();

    Double getTotal();

    Integer getProductId();

    String getDeletedAt();

    String getCreatedAt();

    String getUpdatedAt();

    Boolean getTaxInclusive();

    String getRetailerId();
}

/*
 * One shipping choice: its id, name, description and sort order, with the freight and total price
 * breakdown as nullable Doubles.
 */
package com.galvaren.printicularsdk.model.jsonapi.base;

import java.io.Serializable;

public interface IShippingOption extends Serializable {
    String getId();

    String getName();

    String getDescription();

    Integer getSortOrder();

    Double getFreightTax();

    Double getFreightDiscount();

    Double getFreightTotal();

    Double getFreightSubtotal();

    Double getTax();

    Double getTotal();

    Double getTotalDiscount();

    // The option's price is what the freight costs in total
    default Double getPrice() {
        // Follows getFreightTotal exactly, including when it is null.
        return getFreightTotal();
    }
}

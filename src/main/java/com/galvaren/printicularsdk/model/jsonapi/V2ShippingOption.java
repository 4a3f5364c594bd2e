/*
 * Maps a JSON:API OrderShippingMethodOption resource onto IShippingOption, with Moshi filling the
 * name, description, sort order and the freight, tax, discount and total amounts. Every getter
 * except getFreightSubtotal returns its field unchanged, so an attribute missing from the JSON
 * comes back as null. The freight subtotal is not part of this resource and is always null.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.galvaren.printicularsdk.model.jsonapi.base.IShippingOption;
import com.squareup.moshi.Json;

import java.io.Serializable;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "OrderShippingMethodOption")
public class V2ShippingOption extends Resource implements IShippingOption, Serializable {

    @Json(name = "name")
    String name;

    @Json(name = "description")
    String description;

    @Json(name = "sortOrder")
    Integer sortOrder;

    @Json(name = "freightTax")
    Double freightTax;

    @Json(name = "freightDiscount")
    Double freightDiscount;

    @Json(name = "freightTotal")
    Double freightTotal;

    @Json(name = "tax")
    Double tax;

    @Json(name = "total")
    Double total;

    @Json(name = "totalDiscount")
    Double totalDiscount;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public Integer getSortOrder() {
        return sortOrder;
    }

    @Override
    public Double getFreightTax() {
        return freightTax;
    }

    @Override
    public Double getFreightDiscount() {
        return freightDiscount;
    }

    @Override
    public Double getFreightTotal() {
        return freightTotal;
    }

    @Override
    public Double getTax() {
        return tax;
    }

    @Override
    public Double getTotal() {
        return total;
    }

    @Override
    public Double getTotalDiscount() {
        return totalDiscount;
    }

    @Override
    public Double getFreightSubtotal() {
        // No freightSubtotal attribute is mapped, and the value is not derived from the freight
        // total, tax or discount either.
        return null;
    }
}

/*
 * A JSON:API resource of type "print_service_shipping_method" describing one shipping option. It
 * holds a name, a description, a sort position and the freight and order amounts, exposed
 * read-only through IShippingOption. All numbers are boxed, so any key missing from the JSON comes
 * back as null rather than 0, and callers doing arithmetic should check first. The getters return
 * the stored values as they are, with no totals computed here, so the freight and grand totals are
 * whatever the JSON carried.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.galvaren.printicularsdk.model.jsonapi.base.IShippingOption;
import com.squareup.moshi.Json;

import java.io.Serializable;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "print_service_shipping_method")
public class PrintServiceShippingMethod extends Resource implements IShippingOption, Serializable {

    @Json(name = "name")
    String name;

    @Json(name = "description")
    String description;

    @Json(name = "sort_order")
    Integer sortOrder;

    @Json(name = "freight_subtotal")
    Double freightSubTotal;

    @Json(name = "freight_total")
    Double freightTotal;

    @Json(name = "freight_tax")
    Double freightTax;

    @Json(name = "freight_discount")
    Double freightDiscount;

    @Json(name = "tax")
    Double tax;

    @Json(name = "total")
    Double total;

    @Json(name = "total_discount")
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
    public Double getFreightSubtotal() {
        return freightSubTotal;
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
    public Double getFreightTotal(){
        return freightTotal;
    }

    @Override
    public Double getTax() {
        return tax;
    }

    @Override
    public Double getTotal() { return total; }

    @Override
    public Double getTotalDiscount() { return  totalDiscount; }



}

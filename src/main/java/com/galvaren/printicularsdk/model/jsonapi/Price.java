/*
 * A JSON:API "prices" resource giving a product's total and currency for a retailer, exposed
 * through IPrice. No deleted-at field is mapped, so getDeletedAt always returns null. The
 * timestamps and retailer id are returned as the raw strings from the JSON.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.galvaren.printicularsdk.model.jsonapi.base.IPrice;
import com.squareup.moshi.Json;

import java.io.Serializable;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "prices")
@SuppressWarnings("unused")
public class Price extends Resource implements IPrice, Serializable {

    @Json(name = "tax_inclusive")
    Integer mTaxInclusive;

    @Json(name = "total")
    Double mTotal;

    @Json(name = "currency")
    String mCurrency;

    @Json(name = "retailer_id")
    String mRetailerId;

    @Json(name = "product_id")
    Integer mProductId;

    @Json(name = "created_at")
    String mCreatedAt;

    @Json(name = "updated_at")
    String mUpdatedAt;


    @Override
    public String getCurrency() {
        return mCurrency;
    }

    @Override
    public Double getTotal() { return mTotal; }

    @Override
    public Integer getProductId() { return mProductId; }

    @Override
    public String getDeletedAt() {
        return null;
    }

    @Override
    public String getCreatedAt() {
        return mCreatedAt;
    }

    @Override
    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    @Override
    public Boolean getTaxInclusive() {
        // Tax inclusion is mapped from an integer, and only exactly 1 counts as true. Null, 0 and
        // 2 all give false, and the result is never null.
        return mTaxInclusive != null && mTaxInclusive == 1;
    }

    @Override
    public String getRetailerId() { return mRetailerId; }

}

/*
 * Links a client to one product and records the position the client gives it. That position is
 * handed to the product each time the product is looked up.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import androidx.annotation.Nullable;

import com.squareup.moshi.Json;

import java.io.Serializable;

import moe.banana.jsonapi2.HasOne;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "ClientProduct")
public class V2ClientProduct extends Resource implements Serializable {

    @Json (name = "product")
    HasOne<V2Product> product;

    /**
     * Boxed, so it may be null when the JSON omits sortOrder, and that null is what gets copied
     * onto the product.
     */
    @Json (name = "sortOrder")
    Integer sortOrder;

    public Integer getSortOrder() {
        return  sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    @SuppressWarnings("unused")
    public void setProduct(HasOne<V2Product> product) {
        this.product = product;
    }

    @Nullable
    public V2Product getProduct() {
        if(product != null) {
            // Each call copies sortOrder onto the resolved product's mPosition, overwriting any
            // earlier value. The returned object itself is modified, not a copy.
            V2Product v2Product= product.get(getDocument());
            if (v2Product != null) {
                v2Product.mPosition = sortOrder;
            }
            return v2Product;
        }
        return null;
    }
}

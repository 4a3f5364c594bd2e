/*
 * Read-only view of a print service: its ids and names, default currency, products and meta data,
 * fulfillment type, default square and rectangle product ids, print quantity limits and its
 * retailer pricing, coupon and SMS flags.
 */
package com.galvaren.printicularsdk.model.jsonapi.base;

import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType;

import java.io.Serializable;
import java.util.List;

public interface IPrintService extends Serializable {
    String getDefaultRectangleProductId();
    String getDefaultSquareProductId();
    /**
     * Uses the shared FulfillmentType enum, not the Store.FulfillmentType that IStore returns.
     */
    FulfillmentType getFulfillmentType();
    String getId();
    String getName();
    String getDisplayName();
    String getDefaultCurrency();
    List<IProduct> getProducts();
    IPrintServiceMetaData getMetaData();
    Integer getPrintQuantityLimit();
    Integer getPrintQuantityLimitPerLineItem();
    Boolean doesEnforceRetailerPricing();
    Boolean hasCoupons();
    Boolean hasSmsNotifications();
}

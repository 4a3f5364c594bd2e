/*
 * Implements IPrintService for a print service resource read from the server. Name, display name,
 * fulfilment type, the SMS and coupon flags, and three enforcement flags are filled from JSON. The
 * interface methods for default currency, default product ids, products, metadata, quantity limits
 * and doesEnforceRetailerPricing return null here. The SMS and coupon flags are boxed and may be
 * null, while the enforcement flags are primitives that stay false when absent from the JSON.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import androidx.annotation.Nullable;

import com.galvaren.printicularsdk.model.jsonapi.base.IPrintService;
import com.galvaren.printicularsdk.model.jsonapi.base.IPrintServiceMetaData;
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct;
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType;
import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.List;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "PrintService")
public class V2PrintService extends Resource implements IPrintService, Serializable {
    @Json(name = "name")
    private String name;
    @Json(name = "displayName")
    private String displayName;
    /**
     * Null when the JSON has no fulfillmentType key.
     */
    @Json(name = "fulfillmentType")
    private FulfillmentType fulfillmentType;
    @Json(name = "enableSmsNotification")
    private Boolean smsNotifications;
    @Json(name = "hasCoupons")
    private Boolean hasCoupons;
    /**
     * These three flags are read from the server response and kept through Java serialization.
     */
    @Json(name = "enforceRetailerPricing")
    private boolean enforceRetailerPricing;
    @Json(name = "enforceCurrency")
    private boolean enforceCurrency;
    @Json(name = "enforceUserAddress")
    private boolean enforceUserAddress;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    @Nullable
    public String getDefaultCurrency() {
        // Always null, so callers must supply their own default currency.
        return null;
    }

    public FulfillmentType getFulfillmentType() {
        return fulfillmentType;
    }

    @SuppressWarnings("unused")
    @Override
    @Nullable
    public Boolean doesEnforceRetailerPricing() {
        return null;
    }

    /**
     * Returns the same field as getSmsNotifications. It may be null, so unboxing it directly can
     * throw.
     */
    public Boolean hasSmsNotifications() {
        return smsNotifications;
    }

    /**
     * Same field as getHasCoupons, and likewise nullable.
     */
    public Boolean hasCoupons() {
        return hasCoupons;
    }

    @Override
    @Nullable
    public String getDefaultSquareProductId() {
        return null;
    }

    @Override
    @Nullable
    public String getDefaultRectangleProductId() {
        return null;
    }

    @Override
    @Nullable
    public List<IProduct> getProducts() {
        // Null rather than an empty list, because this resource holds no product relationship.
        return null;
    }

    @Override
    @Nullable
    public IPrintServiceMetaData getMetaData() {
        return null;
    }

    @SuppressWarnings("unused")
    public boolean isEnforceCurrency() {
        return enforceCurrency;
    }

    @SuppressWarnings("unused")
    public void setEnforceCurrency(boolean enforceCurrency) {
        this.enforceCurrency = enforceCurrency;
    }

    @SuppressWarnings("unused")
    public boolean isEnforceRetailerPricing() {
        return enforceRetailerPricing;
    }

    @SuppressWarnings("unused")
    public void setEnforceRetailerPricing(boolean enforceRetailerPricing) {
        this.enforceRetailerPricing = enforceRetailerPricing;
    }

    @SuppressWarnings("unused")
    public boolean isEnforceUserAddress() {
        return enforceUserAddress;
    }

    @SuppressWarnings("unused")
    public void setEnforceUserAddress(boolean enforceUserAddress) {
        this.enforceUserAddress = enforceUserAddress;
    }

    @Override
    @Nullable
    public Integer getPrintQuantityLimitPerLineItem() {
        return null;
    }

    @Override
    @Nullable
    public Integer getPrintQuantityLimit() {
        // As with the per-line-item limit, null means no limit is known from this resource.
        return null;
    }

    public Boolean getSmsNotifications() {
        return smsNotifications;
    }

    public void setSmsNotifications(Boolean smsNotifications) {
        this.smsNotifications = smsNotifications;
    }

    public Boolean getHasCoupons() {
        return hasCoupons;
    }

    public void setHasCoupons(Boolean hasCoupons) {
        this.hasCoupons = hasCoupons;
    }
}

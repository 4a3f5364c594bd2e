/*
 * A JSON:API "print_services" resource describing a print service. It holds names, currency rules,
 * quantity limits, fulfillment type, default product ids, feature flags, related products and a
 * metadata object. The getters turn integer flags from the JSON into booleans, and product links
 * are resolved against the document the resource was read from. Most values are exposed through
 * IPrintService, and the class adds a few extra getters of its own.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.galvaren.printicularsdk.model.jsonapi.base.IPrintService;
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct;
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType;
import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import moe.banana.jsonapi2.HasMany;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "print_services")
@SuppressWarnings("unused")
public class PrintService extends Resource implements IPrintService, Serializable {

    @Json(name = "name")
    String mName;

    @Json(name = "created_at")
    String mCreatedAt;

    @Json(name = "updated_at")
    String mUpdatedAt;

    @Json(name = "display_name")
    String mDisplayName;

    @Json(name = "default_currency")
    String mDefaultCurrency;

    /**
     * These three fields are primitive ints, so missing keys read as 0 and the related flags read
     * as false. The boxed Integer fields below stay null when their keys are absent.
     */
    @Json(name = "print_quantity_limit")
    int mPrintQuantityLimit;

    @Json(name = "enforces_retailer_pricing")
    int mEnforcesRetailerPricing;

    @Json(name = "enforce_currency")
    int mEnforceCurrency;

    @Json(name = "dom_registration_code")
    String mDomRegistrationCode;

    @Json(name = "fulfillment_type")
    FulfillmentType mFulfillmentType;

    @Json(name = "health_status")
    String mHealthStatus;

    @Json(name = "default_square_product_id")
    Integer mDefaultSquareProductId;

    @Json(name = "default_rect_product_id")
    Integer mDefaultRectProductId;

    @Json(name = "enable_sms_notification")
    Integer mHasSmsNotification;

    @Json(name = "has_coupon")
    Integer mHasCoupon;

    @Json(name = "print_quantity_limit_per_line_item")
    Integer mPrintQuantityLimitPerLineItem;

    @Json(name = "requires_payment")
    Integer mDoesRequirePayment;

    @Json(name = "products")
    private HasMany<Product> mProducts;

    @Json(name = "meta_data")
    private PrintServiceMetaData metaData;


    @Override
    public List<IProduct> getProducts() {
        if(mProducts != null){
            return new ArrayList<>(mProducts.get(getDocument()));
        } else {
            return null;
        }
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getDisplayName() {
        return mDisplayName;
    }



    @Override
    public FulfillmentType getFulfillmentType() {
        return mFulfillmentType;
    }



    @Override
    public String getDefaultCurrency() {
        return mDefaultCurrency;
    }

    public String getDomRegistrationCode() {
        return mDomRegistrationCode;
    }

    /**
     * Any value of 1 or more counts as true here, whereas the nullable flags further down require
     * exactly 1.
     */
    public boolean isEnforceCurrency() {
        return mEnforceCurrency >= 1;
    }

    public boolean isEnforcesRetailerPricing() {
        return mEnforcesRetailerPricing >= 1;
    }

    public String getHealthStatus() {
        return mHealthStatus;
    }

    @Override
    public Integer getPrintQuantityLimit() {
        // Autoboxes the primitive, so the result is never null and is 0 when the key was absent.
        return mPrintQuantityLimit;
    }



    public String getCreatedAt() { return mCreatedAt; }

    public String getUpdatedAt() { return mUpdatedAt; }


    public Integer getDefaultRectProductId() { return mDefaultRectProductId; }

    @Override
    public String getDefaultSquareProductId() { return "" + mDefaultSquareProductId; }

    @Override
    public String getDefaultRectangleProductId() {
        // Uses the same conversion as the square id, so a missing rectangle id comes back as the
        // text "null".
        return "" + mDefaultRectProductId;
    }

    @Override
    public Boolean hasSmsNotifications() {
        // Null counts as false, and only exactly 1 counts as true.
        return mHasSmsNotification != null && mHasSmsNotification == 1;
    }

    @Override
    public Boolean hasCoupons() {
        return mHasCoupon != null && mHasCoupon == 1;
    }

    public boolean doesRequirePayment(){
        return mDoesRequirePayment != null && mDoesRequirePayment == 1;
    }

    @Override
    public Integer getPrintQuantityLimitPerLineItem() {
        // A missing per-item limit reads as 0 rather than null.
        return mPrintQuantityLimitPerLineItem == null ? 0 : mPrintQuantityLimitPerLineItem;
    }

    @Override
    public Boolean doesEnforceRetailerPricing() {
        // Uses the same test as isEnforcesRetailerPricing, but returns the result boxed for the
        // interface.
        return mEnforcesRetailerPricing >= 1;
    }

    @Override
    public PrintServiceMetaData getMetaData() {
        return metaData;
    }

    public void setMetaData(PrintServiceMetaData metaData) {
        this.metaData = metaData;
    }
}

/*
 * Moshi, through the jsonapi2 adapters, fills the snake_case attributes of a resource of type
 * "orders". The class exposes them read-only through its IOrder getters and has no setters. Money
 * amounts and timestamps stay as the strings received; nothing here parses, rounds or validates
 * them. The single relationship is resolved on each call through getDocument(), the JSON:API
 * document the order belongs to. The three IOrder parts this model lacks are always answered with
 * null.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.galvaren.printicularsdk.model.jsonapi.base.IGiftCertificate;
import com.galvaren.printicularsdk.model.jsonapi.base.ILineItem;
import com.galvaren.printicularsdk.model.jsonapi.base.IOrder;
import com.galvaren.printicularsdk.model.jsonapi.base.IPayment;
import com.galvaren.printicularsdk.model.jsonapi.base.IShippingOption;
import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import moe.banana.jsonapi2.HasMany;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * A v1 order (snake_case attributes). Its dry run answers with the print service's shipping
 * methods; it has no line item, payment or gift certificate models of its own.
 */
@JsonApi(type = "orders")
public class Order extends Resource implements IOrder, Serializable {
    @Json(name = "app_url")
    private String appUrl;
    @Json(name = "address_line_1")
    private String addressLine1;
    @Json(name = "address_line_2")
    private String addressLine2;
    @Json(name = "city")
    private String city;
    @Json(name = "client_name")
    private String clientName;
    @Json(name = "client_version")
    private String clientVersion;
    @Json(name = "country")
    private String country;
    @Json(name = "coupon_code")
    private String couponCode;
    /**
     * A timestamp kept as received text; callers must parse it themselves.
     */
    @Json(name = "created_at")
    private String createdAt;
    @Json(name = "currency")
    private String currency;
    @Json(name = "device_token")
    private String deviceToken;
    /**
     * This and the other amount fields (freight, subtotal, tax, total and their discounts) are
     * Strings, so callers must parse them before doing arithmetic.
     */
    @Json(name = "discount")
    private String discount;
    @Json(name = "email_address")
    private String emailAddress;
    @Json(name = "first_name")
    private String firstName;
    @Json(name = "freight")
    private String freight;
    @Json(name = "freight_discount")
    private String freightDiscount;
    @Json(name = "fulfillment_type")
    private String fulfillmentType;
    @Json(name = "last_name")
    private String lastName;
    @Json(name = "nonce")
    private String nonce;
    @Json(name = "postal_code")
    private String postalCode;
    @Json(name = "phone_number")
    private String phoneNumber;
    @Json(name = "referral_code")
    private String referralCode;
    @Json(name = "state")
    private String state;
    @Json(name = "status")
    private String status;
    @Json(name = "subtotal")
    private String subtotal;
    @Json(name = "subtotal_discount")
    private String subtotalDiscount;
    @Json(name = "tax_total")
    private String taxTotal;
    @Json(name = "time_zone")
    private String timeZone;
    @Json(name = "total")
    private String total;
    /**
     * Boxed, so it is null when the attribute is missing. Unboxing it without a check throws
     * NullPointerException.
     */
    @Json(name = "total_quantity")
    private Integer totalQuantity;
    /**
     * The getter hands out this array itself, not a copy, so a caller that writes into it changes
     * the order.
     */
    @Json(name = "tracking_urls")
    private String[] trackingUrls;
    @Json(name = "user_agent")
    private String userAgent;
    /**
     * Boxed Boolean: null when the server omits it, so isReOrderable can return null as well as
     * true or false.
     */
    @Json(name = "is_reorderable")
    private Boolean reOrderable;
    /**
     * Holds only the linked resource identifiers; the shipping method objects themselves are
     * looked up in the document when getShippingOptions runs.
     */
    @Json(name = "print_service_shipping_methods")
    private HasMany<PrintServiceShippingMethod> shippingOptions;

    @Override
    public String getAppUrl() {
        return appUrl;
    }

    @Override
    public String getAddressLine1() {
        return addressLine1;
    }

    @Override
    public String getAddressLine2() {
        return addressLine2;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public String getClientName() {
        return clientName;
    }

    @Override
    public String getClientVersion() {
        return clientVersion;
    }

    @Override
    public String getCountry() {
        return country;
    }

    @Override
    public String getCouponCode() {
        return couponCode;
    }

    @Override
    public String getCreatedAt() {
        return createdAt;
    }

    @Override
    public String getCurrency() {
        return currency;
    }

    @Override
    public String getDeviceToken() {
        return deviceToken;
    }

    @Override
    public String getDiscount() {
        return discount;
    }

    @Override
    public String getEmailAddress() {
        return emailAddress;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public String getFreight() {
        return freight;
    }

    @Override
    public String getFreightDiscount() {
        return freightDiscount;
    }

    @Override
    public String getFulfillmentType() {
        return fulfillmentType;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    @Override
    public String getNonce() {
        return nonce;
    }

    @Override
    public String getPostalCode() {
        return postalCode;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String getReferralCode() {
        return referralCode;
    }

    @Override
    public String getState() {
        return state;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public String getSubtotal() {
        return subtotal;
    }

    @Override
    public String getSubtotalDiscount() {
        return subtotalDiscount;
    }

    @Override
    public String getTaxTotal() {
        return taxTotal;
    }

    @Override
    public String getTimeZone() {
        return timeZone;
    }

    @Override
    public String getTotal() {
        return total;
    }

    @Override
    public Integer getTotalQuantity() {
        return totalQuantity;
    }

    @Override
    public String[] getTrackingUrls() {
        return trackingUrls;
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public Boolean isReOrderable() {
        return reOrderable;
    }

    @Override
    public List<IShippingOption> getShippingOptions() {
        // Null when the order has no such relationship. Otherwise the related methods are fetched
        // from getDocument() and copied into a new list typed as IShippingOption; the copy is
        // needed because a List of PrintServiceShippingMethod cannot be returned as a List of
        // IShippingOption. It also means callers can change the returned list without touching the
        // order.
        return shippingOptions == null ? null : new ArrayList<IShippingOption>(shippingOptions.get(getDocument()));
    }

    @Override
    public List<ILineItem> getLineItems() {
        // Always null: a v1 order has no line item model, so callers must check for null.
        return null;
    }

    @Override
    public IPayment getPayment() {
        // Always null for a v1 order.
        return null;
    }

    @Override
    public IGiftCertificate getGiftCertificate() {
        // Always null for a v1 order.
        return null;
    }
}

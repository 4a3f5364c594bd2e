/*
 * Holds one order as Moshi-mapped JSON:API attributes plus to-one and to-many links to the print
 * service, store, shipping options, line items and thumbnail. The client fills the address,
 * contact, client, coupon, payment and link fields through setters. Totals, status, tracking, the
 * gift certificate and several other fields have only getters, so only a parsed reply fills them.
 * Each link getter resolves its link through the document the resource belongs to. getAddress
 * folds the flat address fields into one V2Address, and the nested GiftCertificate and Transaction
 * types hold the embedded gift certificate attribute.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.galvaren.printicularsdk.model.jsonapi.base.IGiftCertificate;
import com.galvaren.printicularsdk.model.jsonapi.base.ILineItem;
import com.galvaren.printicularsdk.model.jsonapi.base.IOrder;
import com.galvaren.printicularsdk.model.jsonapi.base.IShippingOption;
import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import moe.banana.jsonapi2.HasMany;
import moe.banana.jsonapi2.HasOne;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * A v2 order: sent for dry runs, payment intents and real orders, and read back priced. Money
 * fields are strings. Relationships resolve against the document the order was parsed from.
 */
@JsonApi(type = "Order")
public class V2Order extends Resource implements IOrder, Serializable {

    @Json(name = "appUrl")
    private String appUrl;

    @Json(name = "addressLine1")
    private String addressLine1;

    @Json(name = "addressLine2")
    private String addressLine2;

    @Json(name = "city")
    private String city;

    @Json(name = "clientName")
    private String clientName;

    @Json(name = "clientVersion")
    private String clientVersion;

    @Json(name = "country")
    private String country;

    @Json(name = "couponCode")
    private String couponCode;

    /**
     * The timestamp stays as the raw string from the server; there is no setter and no parsing
     * here.
     */
    @Json(name = "createdAt")
    private String createdAt;

    @Json(name = "currency")
    private String currency;

    @Json(name = "deviceToken")
    private String deviceToken;

    /**
     * discount, freight, freightDiscount, subtotal, subtotalDiscount, taxTotal and total have no
     * setters, so only a parsed reply fills them; callers who need arithmetic must parse the
     * strings themselves.
     */
    @Json(name = "discount")
    private String discount;

    @Json(name = "emailAddress")
    private String emailAddress;

    @Json(name = "firstName")
    private String firstName;

    @Json(name = "freight")
    private String freight;

    @Json(name = "freightDiscount")
    private String freightDiscount;

    @Json(name = "fulfillmentType")
    private String fulfillmentType;

    @Json(name = "lastName")
    private String lastName;

    @Json(name = "nonce")
    private String nonce;

    /**
     * Serialized as postCode but read through getPostalCode to match IOrder, while the setter
     * keeps the name setPostCode.
     */
    @Json(name = "postCode")
    private String postCode;

    @Json(name = "phoneNumber")
    private String phoneNumber;

    @Json(name = "referralCode")
    private String referralCode;

    /**
     * The region part of the address, which getAddress passes on to V2Address; it is separate from
     * status, which has no setter.
     */
    @Json(name = "state")
    private String state;

    @Json(name = "status")
    private String status;

    @Json(name = "subtotal")
    private String subtotal;

    @Json(name = "subtotalDiscount")
    private String subtotalDiscount;

    @Json(name = "taxTotal")
    private String taxTotal;

    @Json(name = "timeZone")
    private String timeZone;

    @Json(name = "total")
    private String total;

    /**
     * Boxed, so it is null rather than zero when the reply leaves it out.
     */
    @Json(name = "totalQuantity")
    private Integer totalQuantity;

    /**
     * getTrackingUrls hands back this same array, so writing into the returned array changes the
     * order.
     */
    @Json(name = "trackingUrls")
    private String[] trackingUrls;

    @Json(name = "userAgent")
    private String userAgent;

    /**
     * Filled from the JSON key isReorderable; because the type is boxed, null means the reply
     * carried no value.
     */
    @Json(name = "isReorderable")
    private Boolean reOrderable;
    /**
     * Embedded as a plain attribute object rather than a JSON:API link, so reading it needs no
     * document.
     */
    @Json(name = "giftCertificate")
    private GiftCertificate giftCertificate;
    /**
     * Also an embedded attribute; setting a V2PaymentStripe or V2PaymentPayInStore here fixes the
     * type string that is sent.
     */
    @Json(name = "payment")
    private V2Payment payment;
    /**
     * The links hold only what HasOne and HasMany keep, and the getters below need getDocument to
     * turn them into resources.
     */
    @Json(name = "printService")
    private HasOne<V2PrintService> printService;
    @Json(name = "store")
    private HasOne<V2Store> store;
    /**
     * The chosen option has no getter in this class and can only be written; the options list is a
     * separate to-many link read through getShippingOptions.
     */
    @Json(name = "shippingOption")
    private HasOne<V2ShippingOption> shippingOption;
    @Json(name = "shippingOptions")
    private HasMany<V2ShippingOption> shippingOptions;
    @Json(name = "lineItems")
    private HasMany<V2LineItem> lineItems;
    @Json(name = "thumbnail")
    private HasOne<V2Image> thumbnail;

    @Override
    public String getAppUrl() {
        return appUrl;
    }

    @Override
    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    @Override
    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    @Override
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    @Override
    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    @Override
    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    @Override
    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    @Override
    public String getCreatedAt() {
        return createdAt;
    }

    @Override
    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    @Override
    public String getDiscount() {
        return discount;
    }

    @Override
    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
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

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    @Override
    public String getPostalCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String getReferralCode() {
        return referralCode;
    }

    @Override
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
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

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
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

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Boolean isReOrderable() {
        return reOrderable;
    }

    @Override
    public IGiftCertificate getGiftCertificate() {
        return giftCertificate;
    }

    @Override
    public V2Payment getPayment() {
        // Declared as V2Payment, so callers reach getStripeCustomerSecret and the other secrets
        // without a cast.
        return payment;
    }

    public void setPayment(V2Payment payment) {
        this.payment = payment;
    }

    public V2PrintService getPrintService() {
        // Returns null when the link was never set or was absent from the JSON; otherwise it
        // returns the linked resource looked up in this order's document.
        return printService == null ? null : printService.get(getDocument());
    }

    public void setPrintService(V2PrintService printService) {
        // Replaces any earlier link with one built from the given resource.
        this.printService = new HasOne<>(printService);
    }

    public V2Store getStore() {
        return store == null ? null : store.get(getDocument());
    }

    public void setStore(V2Store store) {
        this.store = new HasOne<>(store);
    }

    public void setShippingOption(V2ShippingOption shippingOption) {
        this.shippingOption = new HasOne<>(shippingOption);
    }

    @Override
    public List<IShippingOption> getShippingOptions() {
        // Copies into a new ArrayList to widen the element type to IShippingOption, so adding to
        // or removing from the result leaves the link unchanged.
        return shippingOptions == null ? null : new ArrayList<IShippingOption>(shippingOptions.get(getDocument()));
    }

    @Override
    public List<ILineItem> getLineItems() {
        // Copies the same way as getShippingOptions, widening V2LineItem to ILineItem.
        return lineItems == null ? null : new ArrayList<ILineItem>(lineItems.get(getDocument()));
    }

    /**
     * The same line items as getLineItems, typed as V2LineItem.
     */
    public List<V2LineItem> getSingleLineItems() {
        // Makes no copy here, so the caller gets whatever list the HasMany lookup returns.
        return lineItems == null ? null : lineItems.get(getDocument());
    }

    public void setLineItems(List<V2LineItem> lineItems) {
        // A null list throws NullPointerException, and an empty list gives an empty to-many link;
        // passing a zero-length array lets toArray size the V2LineItem[] that the HasMany
        // constructor takes.
        this.lineItems = new HasMany<>(lineItems.toArray(new V2LineItem[0]));
    }

    public V2Image getThumbnail() {
        return thumbnail == null ? null : thumbnail.get(getDocument());
    }

    /**
     * The address fields of the order as one address; the name joins first and last name.
     */
    public V2Address getAddress() {
        // Each null name becomes an empty string before joining, and trim drops the stray space:
        // Ann and null give "Ann " and then "Ann", while two nulls give "".
        String name = ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
        // The arguments must follow the V2Address constructor's order: name, the two address
        // lines, city, postal code, country, state, email and phone.
        return new V2Address(name, addressLine1, addressLine2, city, postCode, country, state, emailAddress, phoneNumber);
    }

    /**
     * Implements IGiftCertificate over the one transaction the reply embeds; only deserialization
     * sets it.
     */
    public static class GiftCertificate implements IGiftCertificate {
        @Json(name = "giftCertificateTransaction")
        private Transaction giftCertificateTransaction;

        @Override
        public Transaction getGiftCertificateTransaction() {
            return giftCertificateTransaction;
        }
    }

    /**
     * The amount is a Double, unlike the order's string money fields, and it is null when absent.
     */
    public static class Transaction implements IGiftCertificate.ITransaction {
        @Json(name = "amount")
        private Double amount;

        @Override
        public Double getAmount() {
            return amount;
        }
    }
}

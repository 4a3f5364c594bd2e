/*
 * Maps a JSON:API Store resource onto IStore and also serves as a mutable value, since most
 * attributes have setters for building or adjusting a store in code. Plain attributes are returned
 * as stored, while the printService and territory relationships are HasOne links resolved against
 * the document the store was parsed from. A print service given to setPrintService is also kept as
 * a direct reference, so it is returned even when that document does not hold it. Distance is
 * transient, so it is set only through setDistance and is skipped by Moshi and by Java
 * serialization.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.galvaren.printicularsdk.model.jsonapi.base.IPrintService;
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct;
import com.galvaren.printicularsdk.model.jsonapi.base.IStore;
import com.galvaren.printicularsdk.model.jsonapi.base.ITerritory;
import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import moe.banana.jsonapi2.HasOne;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "Store")
public class V2Store extends Resource implements IStore, Serializable {

    @Json(name = "name")
    private String name;

    @Json(name = "retailerId")
    private String retailerId;

    @Json(name = "retailerStoreId")
    private String retailerStoreId;

    @Json(name = "phone")
    private String phone;

    @Json(name = "latitude")
    private Double latitude;

    @Json(name = "longitude")
    private Double longitude;

    @Json(name = "storeAddress1")
    private String lineOne;

    @Json(name = "storeAddress2")
    private String lineTwo;

    @Json(name = "storeCity")
    private String city;

    @Json(name = "storeRegion")
    private String storeRegion;

    @Json(name = "storePostCode")
    private String storePostCode;

    @Json(name = "storeCountry")
    private String country;

    @Json(name = "staticMapUrl")
    private String mapUrl;

    @Json(name = "currency")
    private String currency;

    @Json(name = "note")
    private String note;

    @Json(name = "productCodes")
    private String[] productCodes;

    /**
     * A HasOne link to a PrintService resource; getPrintService resolves it through the store's
     * document unless a service was set directly.
     */
    @Json(name = "printService")
    private HasOne<V2PrintService> printService;

    /**
     * Holds the service given to setPrintService, which the store's document may not contain.
     */
    private transient V2PrintService assignedPrintService;

    @Json(name = "territory")
    private HasOne<V2Territory> territory;

    @Json(name = "estimatedPickupTime")
    private String estimatedPickUpTime;

    /**
     * Reads the snake_case fulfillment_type attribute, unlike the camelCase names of the other
     * attributes, into the Store.FulfillmentType enum.
     */
    @Json(name = "fulfillment_type")
    Store.FulfillmentType fulfillmentType;

    /**
     * Stays 0 until setDistance is called, since neither Moshi nor Java serialization fills a
     * transient field.
     */
    private transient double distance;
    private String countryCode;

    /**
     * Starts null, and getProducts keeps that null apart from an empty list.
     */
    private List<Product> products = null;

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getRetailerStoreId() {
        return retailerStoreId;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public Double getLatitude() {
        return latitude;
    }

    @Override
    public Double getLongitude() {
        return longitude;
    }

    @Override
    public String getLine1() {
        return lineOne;
    }

    @Override
    public String getLine2() {
        return lineTwo;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public String getState() {
        return storeRegion;
    }

    @Override
    public String getPostalCode() {
        return storePostCode;
    }

    @Override
    public String getCountry() {
        return country;
    }

    @Override
    public String getMapUrl() {
        return mapUrl;
    }

    @Override
    public String getCurrency() {
        return currency;
    }

    @Override
    public String getNote() {
        return note;
    }

    @Override
    public String[] getProductCodes() {
        return productCodes;
    }

    @Override
    public String getRetailerId() {
        return retailerId;
    }

    @Override
    public IPrintService getPrintService() {
        // Returns the service given to setPrintService if there is one, null when there is no
        // relationship, and otherwise the resource looked up in this store's document.
        if (assignedPrintService != null) {
            return assignedPrintService;
        }
        return printService == null ? null : printService.get(getDocument());
    }

    @Override
    public ITerritory getTerritory() {
        // Resolves the territory link against this store's document; null when no territory
        // relationship was read or set.
        return territory == null ? null : territory.get(getDocument());
    }

    @Override
    public List<IProduct> getProducts() {
        // Copies into a new list typed as IProduct, so adding to or removing from the returned
        // list leaves the store's own list unchanged; the Product elements themselves are shared.
        return products == null ? null : new ArrayList<IProduct>(products);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRetailerId(String retailerId) {
        this.retailerId = retailerId;
    }

    public void setRetailerStoreId(String retailerStoreId) {
        this.retailerStoreId = retailerStoreId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Boxes into the Double field, so after this call getLatitude no longer returns null.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLineOne(String lineOne) {
        this.lineOne = lineOne;
    }

    public void setLineTwo(String lineTwo) {
        this.lineTwo = lineTwo;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setStoreRegion(String storeRegion) {
        this.storeRegion = storeRegion;
    }

    public void setStorePostCode(String storePostCode) {
        this.storePostCode = storePostCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setProductCodes(String[] productCodes) {
        this.productCodes = productCodes;
    }

    public void setPrintService(V2PrintService printService) {
        // Keeps both the HasOne link built from the service and the direct reference;
        // getPrintService prefers the reference, so the answer does not depend on the store's
        // document holding the service.
        this.printService = new HasOne<>(printService);
        this.assignedPrintService = printService;
    }

    @Override
    public String getEstimatedPickupTime() {
        return estimatedPickUpTime;
    }

    public void setEstimatedPickUpTime(String estimatedPickUpTime) {
        this.estimatedPickUpTime = estimatedPickUpTime;
    }


    /**
     * Stores the link itself, so the territory is looked up in the store's document each time
     * getTerritory runs, not when it is set.
     */
    public void setTerritory(HasOne<V2Territory> territory) {
        this.territory = territory;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public Store.FulfillmentType getFulfillmentType() {
        return fulfillmentType;
    }

    public void setFulfillmentType(Store.FulfillmentType fulfillmentType) {
        this.fulfillmentType = fulfillmentType;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    @Override
    public Double getDistance() {
        // Returns the boxed primitive, so the result is never null and is 0 before setDistance has
        // been called.
        return distance;
    }

    @Override
    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * This getter and the two below return null for every store, since no attribute feeds them.
     */
    @Override
    public String getDefaultRectangleProductId() {
        return null;
    }

    @Override
    public String getDefaultSquareProductId() {
        return null;
    }

    @Override
    public String getStoreType() {
        return null;
    }
}

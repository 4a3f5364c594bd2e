/*
 * Moshi, through the jsonapi2 adapters, fills the @Json attributes and the two relationship
 * holders. The transient fields are skipped by Moshi and by Java serialization, and they are
 * filled only through setters. Reads of print service and products check these local values first
 * and then fall back to the relationships, which are resolved against getDocument(). Most
 * attributes have plain setters, so a store can be built by hand, not only parsed.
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

import moe.banana.jsonapi2.HasMany;
import moe.banana.jsonapi2.HasOne;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * A v1 store (snake_case attributes). Coordinates are kept as the strings they arrive in and
 * parsed on read. Distance and pickup time come from the resource's meta; a store converted from
 * a v2 store carries its print service, territory and products directly.
 */
@JsonApi(type = "stores")
public class Store extends Resource implements IStore, Serializable {

    @Json(name = "name")
    private String name;
    @Json(name = "retailer_store_id")
    private String retailerStoreId;
    @Json(name = "retailer_id")
    private String retailerId;
    @Json(name = "store_type")
    private String storeType;
    @Json(name = "line1")
    private String line1;
    @Json(name = "line2")
    private String line2;
    @Json(name = "city")
    private String city;
    @Json(name = "state")
    private String state;
    @Json(name = "country")
    private String country;
    @Json(name = "country_code")
    private String countryCode;
    @Json(name = "postal_code")
    private String postalCode;
    @Json(name = "phone")
    private String phone;
    @Json(name = "map_url")
    private String mapUrl;
    @Json(name = "currency")
    private String currency;
    @Json(name = "note")
    private String note;
    @Json(name = "default_square_product_id")
    private String defaultSquareProductId;
    @Json(name = "default_rect_product_id")
    private String defaultRectangleProductId;
    /**
     * Kept as text; getLatitude and getLongitude parse it on every call.
     */
    @Json(name = "latitude")
    private String latitude;
    @Json(name = "longitude")
    private String longitude;
    @Json(name = "product_codes")
    private String[] productCodes;
    /**
     * Moshi maps the strings "quick" and "slow" to the constants of FulfillmentType below.
     */
    @Json(name = "fulfillment_type")
    private FulfillmentType fulfillmentType;
    /**
     * Holds only the linked identifier; getPrintService resolves it against the document when no
     * print service has been set directly.
     */
    @Json(name = "print_service")
    private HasOne<PrintService> printServiceRelationship;
    @Json(name = "products")
    private HasMany<Product> productsRelationship;

    /**
     * A primitive, so it starts at 0.0 and is never null. Being transient, it is neither read from
     * JSON nor kept across Java serialization, and it holds a value only after setDistance.
     */
    private transient double distance;
    private String pickUpEta;
    /**
     * The three fields below are transient, so they are lost across Java serialization. After
     * that, print service and products fall back to their relationships, while territory becomes
     * null.
     */
    private transient IPrintService printService;
    private transient ITerritory territory;
    private transient List<IProduct> products;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getRetailerStoreId() {
        return retailerStoreId;
    }

    public void setRetailerStoreId(String retailerStoreId) {
        this.retailerStoreId = retailerStoreId;
    }

    @Override
    public String getRetailerId() {
        return retailerId;
    }

    public void setRetailerId(String retailerId) {
        this.retailerId = retailerId;
    }

    @Override
    public String getStoreType() {
        return storeType;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    @Override
    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    @Override
    public String getLine2() {
        return line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    @Override
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    @Override
    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String getMapUrl() {
        return mapUrl;
    }

    public void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }

    @Override
    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public String getDefaultSquareProductId() {
        return defaultSquareProductId;
    }

    public void setDefaultSquareProductId(String defaultSquareProductId) {
        this.defaultSquareProductId = defaultSquareProductId;
    }

    @Override
    public String getDefaultRectangleProductId() {
        return defaultRectangleProductId;
    }

    public void setDefaultRectangleProductId(String defaultRectangleProductId) {
        this.defaultRectangleProductId = defaultRectangleProductId;
    }

    /**
     * Null when absent; a value that is not a number throws NumberFormatException.
     */
    @Override
    public Double getLatitude() {
        // Parses the stored text on every call; for example, "51.5" gives 51.5.
        return latitude == null ? null : Double.valueOf(latitude);
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    @Override
    public Double getLongitude() {
        return longitude == null ? null : Double.valueOf(longitude);
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @Override
    public Double getDistance() {
        // Autoboxes the primitive field, so this returns 0.0 rather than null when setDistance was
        // never called.
        return distance;
    }

    @Override
    public void setDistance(double distance) {
        this.distance = distance;
    }

    @Override
    public String getEstimatedPickupTime() {
        return pickUpEta;
    }

    public void setPickUpEta(String pickUpEta) {
        this.pickUpEta = pickUpEta;
    }

    @Override
    public String[] getProductCodes() {
        // Returns the stored array itself, so writes by the caller change the store.
        return productCodes;
    }

    public void setProductCodes(String[] productCodes) {
        this.productCodes = productCodes;
    }

    @Override
    public FulfillmentType getFulfillmentType() {
        return fulfillmentType;
    }

    public void setFulfillmentType(FulfillmentType fulfillmentType) {
        this.fulfillmentType = fulfillmentType;
    }

    @Override
    public ITerritory getTerritory() {
        // Filled only by setTerritory. No JSON attribute or relationship feeds it, so a store
        // parsed from JSON returns null here until that setter is called.
        return territory;
    }

    public void setTerritory(ITerritory territory) {
        this.territory = territory;
    }

    /**
     * A print service set on the store wins over the one related in its document.
     */
    @Override
    public IPrintService getPrintService() {
        // Takes this branch when a print service is set, or when there is nothing to resolve; in
        // the second case the result is null and the document is never consulted.
        if (printService != null || printServiceRelationship == null) {
            return printService;
        }
        return printServiceRelationship.get(getDocument());
    }

    public void setPrintService(IPrintService printService) {
        this.printService = printService;
    }

    /**
     * Products set on the store win over those related in its document. The list is a copy.
     */
    @Override
    public List<IProduct> getProducts() {
        // The set list is copied, so changes the caller makes to the result do not reach the
        // store.
        if (products != null) {
            return new ArrayList<>(products);
        }
        // Null when neither a product list nor a relationship exists. Otherwise a fresh list is
        // built from the document, widened to IProduct.
        return productsRelationship == null ? null : new ArrayList<IProduct>(productsRelationship.get(getDocument()));
    }

    public void setProducts(List<IProduct> products) {
        // Keeps the caller's list itself, not a copy. Later changes to that list show up in what
        // getProducts returns.
        this.products = products;
    }

    public enum FulfillmentType {
        @Json(name = "quick") QUICK,
        @Json(name = "slow") SLOW
    }
}

/*
 * Read access to one store: its ids, type, postal address, phone, map link, coordinates, distance,
 * estimated pickup time, territory, print service, products, currency, product codes, default
 * product ids, note and fulfillment type.
 */
package com.galvaren.printicularsdk.model.jsonapi.base;

import com.galvaren.printicularsdk.model.jsonapi.Store;

import java.io.Serializable;
import java.util.List;

public interface IStore extends Serializable {
    String getId();
    String getName();
    String getRetailerStoreId();
    String getRetailerId();
    String getStoreType();
    String getLine1();
    String getLine2();
    String getCity();
    String getState();
    String getCountry();
    String getCountryCode();
    String getPostalCode();
    String getPhone();
    String getMapUrl();
    Double getDistance();
    /**
     * The only setter in the interface; it takes a primitive double while getDistance returns a
     * boxed Double.
     */
    void setDistance(double distance);
    Double getLatitude();
    Double getLongitude();
    String getEstimatedPickupTime();
    ITerritory getTerritory();
    IPrintService getPrintService();
    List<IProduct> getProducts();
    String getDefaultSquareProductId();
    String getDefaultRectangleProductId();
    String getCurrency();
    String[] getProductCodes();
    String getNote();
    /**
     * Store's nested FulfillmentType, a different type from the one IPrintService returns.
     */
    Store.FulfillmentType getFulfillmentType();
}

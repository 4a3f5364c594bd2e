/*
 * A mutable bean of eleven String fields, each with a plain getter and setter that store and
 * return the value unchanged. Nothing validates, trims or cross-checks values, so any field may be
 * null or empty. It carries no JSON annotations and implements Serializable, so all fields travel
 * with Java serialization.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import java.io.Serializable;

/**
 * The customer's contact details and, for delivery, the delivery address of an order.
 */
public class Address implements Serializable {
    /**
     * Both a single full name and separate first and last names are held. Setting one does not
     * fill or change the others, so callers must set whichever form the receiving code reads.
     */
    private String name;
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String line1;
    private String line2;
    /**
     * Kept as a String, so leading zeros and letters survive as given.
     */
    private String postcode;
    private String city;
    private String state;
    /**
     * An id held as plain text. Nothing here checks that it matches any territory.
     */
    private String territoryId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public String getLine2() {
        return line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTerritoryId() {
        return territoryId;
    }

    public void setTerritoryId(String territoryId) {
        this.territoryId = territoryId;
    }
}

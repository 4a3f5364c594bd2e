/*
 * An immutable value object: all nine fields are final, are set once by the constructor and are
 * only read afterwards. Nothing is validated or normalised, so any field may be null or empty.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import java.io.Serializable;

/**
 * The contact and delivery address of a v2 order, taken from the order's own fields.
 */
public class V2Address implements Serializable {
    private final String name;
    private final String lineOne;
    private final String lineTwo;
    private final String city;
    private final String postCode;
    private final String country;
    /**
     * Holds whatever the caller passes as the region; this class has no separate state field.
     */
    private final String region;
    private final String emailAddress;
    private final String phoneNumber;

    /**
     * Nine positional String parameters: passing two of them in the wrong order still compiles and
     * silently swaps the values, so the argument order must follow this signature exactly.
     */
    public V2Address(String name, String lineOne, String lineTwo, String city, String postCode,
                     String country, String region, String emailAddress, String phoneNumber) {
        this.name = name;
        this.lineOne = lineOne;
        this.lineTwo = lineTwo;
        this.city = city;
        this.postCode = postCode;
        this.country = country;
        this.region = region;
        this.emailAddress = emailAddress;
        this.phoneNumber = phoneNumber;
    }

    public String getName() {
        return name;
    }

    public String getLineOne() {
        return lineOne;
    }

    public String getLineTwo() {
        return lineTwo;
    }

    public String getCity() {
        return city;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getCountry() {
        return country;
    }

    public String getRegion() {
        return region;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}

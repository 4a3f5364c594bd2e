package com.zenvatia.printicularandroid.service.ipapi;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the IP lookup; only the ISO country code is used.
 */
public class IPToLocation {

    @SerializedName("countryCode")
    private String countryCode;

    @SerializedName("country")
    private String country;

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountry() {
        return country;
    }
}

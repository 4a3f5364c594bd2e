/*
 * A read-only resource of type "territories". Moshi fills its two snake_case attributes, and the
 * getters return them unchanged; either one is null when the server omits it.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.galvaren.printicularsdk.model.jsonapi.base.ITerritory;
import com.squareup.moshi.Json;

import java.io.Serializable;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * A v1 territory (country).
 */
@JsonApi(type = "territories")
public class Territory extends Resource implements ITerritory, Serializable {
    @Json(name = "country_code")
    private String countryCode;
    @Json(name = "country_name")
    private String countryName;

    @Override
    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public String getCountryName() {
        return countryName;
    }
}

/*
 * Maps a JSON:API Territory resource onto ITerritory, holding a country code and country name that
 * Moshi fills from the attributes. The setters let code build or change a territory, and the
 * getters return the values unchanged, null when unset.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.galvaren.printicularsdk.model.jsonapi.base.ITerritory;
import com.squareup.moshi.Json;

import java.io.Serializable;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "Territory")
public class V2Territory extends Resource implements ITerritory, Serializable {

    @Json(name = "countryCode")
    String mCountryCode;

    @Json(name = "countryName")
    String mCountryName;

    @Override
    public String getCountryCode() {
        return mCountryCode;
    }

    public void setCountryCode(String countryCode) {
        mCountryCode = countryCode;
    }

    @Override
    public String getCountryName() {
        return mCountryName;
    }

    public void setCountryName(String countryName) {
        mCountryName = countryName;
    }
}

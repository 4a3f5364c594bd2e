/*
 * Maps a JSON:API "taxes" resource to read-only fields: name, last_name, percentage, territory id
 * and timestamps. Only Moshi fills the fields, through their @Json names. Timestamps stay as
 * strings, and the boxed numbers are null when absent.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.squareup.moshi.Json;

import java.io.Serializable;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "taxes")
public class Tax extends Resource implements Serializable {
    @Json(name = "created_at")
    String mCreatedAt;
    @Json(name = "last_name")
    String mLastName;
    @Json(name = "name")
    String mName;
    @Json(name = "percentage")
    Double mPercentage;
    @Json(name = "territory_id")
    Integer mTerritoryId;
    @Json(name = "updated_at")
    String mUpdatedAt;

    public Integer getTerritoryId() {
        return mTerritoryId;
    }

    public String getName() {
        return mName;
    }

    public String getLastName() {
        return mLastName;
    }

    public Double getPercentage() {
        return mPercentage;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }
}

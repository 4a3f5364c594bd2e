package com.galvaren.printicularsdk.model.jsonapi;

import com.squareup.moshi.Json;

import java.util.List;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * App versions the server no longer accepts, as regular expressions over the version name.
 */
@JsonApi(type = "Version")
public class Version extends Resource {
    @Json(name = "blackList")
    private List<String> blackList;

    public List<String> getBlackList() {
        return blackList;
    }
}

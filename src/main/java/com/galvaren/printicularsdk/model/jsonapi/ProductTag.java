/*
 * Maps a JSON:API "product_tags" resource that carries only a name; products reach these through
 * their product_tags relationship.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.galvaren.printicularsdk.model.jsonapi.base.IProductTag;
import com.squareup.moshi.Json;

import java.io.Serializable;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "product_tags")
public class ProductTag extends Resource implements IProductTag,Serializable {

    @Json(name = "name")
    private String name;

    @Override
    public String getName() {
        return name;
    }
}

/*
 * Holds one named text color as a JSON:API resource; Moshi maps the name and hex attributes to
 * plain fields, and the setters and getters pass them through unchanged.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.squareup.moshi.Json;

import java.io.Serializable;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * A color offered for template text.
 */
@JsonApi(type = "ClientTemplateTextColor")
public class V2ClientTemplateTextColor extends Resource implements Serializable {
    @Json(name = "name")
    private String name;
    /**
     * Kept as the text the server sent; nothing here checks or parses it.
     */
    @Json(name = "hex")
    private String hex;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHex() {
        return hex;
    }

    public void setHex(String hex) {
        this.hex = hex;
    }
}

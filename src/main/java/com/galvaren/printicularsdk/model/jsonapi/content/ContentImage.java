package com.galvaren.printicularsdk.model.jsonapi.content;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * The image of a content entry: its address and, when known, its size in pixels.
 */
public class ContentImage implements Serializable {

    @Json(name = "url")
    String url;

    @Json(name = "width")
    Integer width;

    @Json(name = "height")
    Integer height;

    public String getUrl() {
        return url;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }
}

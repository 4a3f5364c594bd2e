/*
 * Maps a JSON:API CategoryImage resource onto ICategoryImage, with Moshi filling the url, hash,
 * mime type and pixel width and height, which the getters return unchanged. No image meta data is
 * carried, so that getter always answers null.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.galvaren.printicularsdk.model.jsonapi.base.ICategoryImage;
import com.galvaren.printicularsdk.model.jsonapi.base.IProductImageMetaData;
import com.squareup.moshi.Json;

import java.io.Serializable;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "CategoryImage")
public class V2ProductCategoryImage extends Resource implements ICategoryImage, Serializable {

    @Json(name = "url")
    private String url;

    @Json(name = "hash")
    private String hash;

    @Json(name = "mime")
    private String mime;

    @Json(name = "width")
    private Integer width;

    @Json(name = "height")
    private Integer height;


    @Override
    public IProductImageMetaData getProductImageMetaData() {
        // Category images have no meta data in this resource, so callers of the interface must
        // handle null here.
        return null;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getHash() {
        return hash;
    }

    @Override
    public String getMime() {
        return mime;
    }

    @Override
    public Integer getWidth() {
        return width;
    }

    @Override
    public Integer getHeight() {
        return height;
    }

}

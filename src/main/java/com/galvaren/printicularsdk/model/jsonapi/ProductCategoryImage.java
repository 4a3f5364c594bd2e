/*
 * Holds one category image: its hash, url, MIME type, pixel size and nested meta_data, which Moshi
 * parses straight into a ProductImageMetaData. The frame accessors reach through that object, so
 * meta_data must have been present in the payload or set before they are used.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.galvaren.printicularsdk.model.jsonapi.base.ICategoryImage;
import com.squareup.moshi.Json;

import java.io.Serializable;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * Category Image
 */
@JsonApi(type = "category_images")
public class ProductCategoryImage extends Resource implements ICategoryImage, Serializable {

    @Json(name = "hash")
    private String hash;

    @Json(name = "url")
    private String url;

    @Json(name = "mime")
    private String mime;

    @Json(name = "width")
    private Integer mWidth;

    @Json(name = "height")
    private Integer mHeight;

    /**
     * Unlike in ProductImage, this field is bound directly to meta_data and has no default, so it
     * stays null when the payload omits that key.
     */
    @Json(name = "meta_data")
    private ProductImageMetaData mProductImageMetaData;

    @Override
    public String getHash() {
        return hash;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getMime() {
        return mime;
    }

    @Override
    public Integer getWidth() {
        return mWidth;
    }

    @Override
    public Integer getHeight() {
        return mHeight;
    }

    @Override
    public ProductImageMetaData getProductImageMetaData() {
        return mProductImageMetaData;
    }

    public void setProductImageMetaData(ProductImageMetaData productImageMetaData) {
        mProductImageMetaData = productImageMetaData;
    }

    public ProductImageFrame getProductImageFrame() {
        return mProductImageMetaData.getFrame();
    }

    public void setProductImageFrame(ProductImageFrame frame) {
        // Writes into the existing metadata object instead of replacing it, so anything else
        // holding that object sees the new frame.
        mProductImageMetaData.setFrame(frame);
    }

}

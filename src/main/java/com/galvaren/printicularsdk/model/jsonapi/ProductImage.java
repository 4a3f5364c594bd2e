/*
 * Holds one product image resource: hash, url, MIME type, thumbnail url, pixel size and the raw
 * meta_data JSON. The parsed metadata lives in a separate ProductImageMetaData field that starts
 * empty and can be replaced by either setter. The frame accessors read and write through whichever
 * metadata object is current. The MIME type and thumbnail each have two getters returning the same
 * field, one through the interface and one plain.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.galvaren.printicularsdk.model.jsonapi.base.IProductImage;
import com.galvaren.printicularsdk.model.jsonapi.base.IProductImageMetaData;
import com.squareup.moshi.Json;

import java.io.Serializable;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.JsonBuffer;
import moe.banana.jsonapi2.Resource;

/**
 * Product Image
 */
@JsonApi(type = "product_images")
public class ProductImage extends Resource implements IProductImage, Serializable {

    @Json(name = "hash")
    private String hash;

    @Json(name = "url")
    private String url;

    @Json(name = "mime")
    private String mime;

    @Json(name = "thumbnail")
    private String thumbnail;

    @Json(name = "width")
    private Integer mWidth;

    @Json(name = "height")
    private Integer mHeight;

    @Json(name = "meta_data")
    private JsonBuffer mMetaData;

    /**
     * Defaults to an empty object, so getProductImageFrame returns null instead of failing before
     * any metadata is set.
     */
    private ProductImageMetaData mProductImageMetaData = new ProductImageMetaData();

    @Override
    public String getHash() {
        return hash;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public String getMime() {
        return mime;
    }

    public String getThumbnail() {
        return thumbnail;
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
    public JsonBuffer getMetaData() {
        return mMetaData;
    }

    @Override
    public ProductImageMetaData getProductImageMetaData() {
        return mProductImageMetaData;
    }

    public void setProductImageMetaData(ProductImageMetaData productImageMetaData) {
        mProductImageMetaData = productImageMetaData;
    }

    @Override
    public ProductImageFrame getProductImageFrame() {
        return mProductImageMetaData.getFrame();
    }

    public void setProductImageFrame(ProductImageFrame frame) {
        mProductImageMetaData.setFrame(frame);
    }

    @Override
    public String getMimeType() {
        return mime;
    }

    @Override
    public String getThumbnailUrl() {
        return thumbnail;
    }

    @Override
    public void setProductImageMetaData(IProductImageMetaData data) {
        // Takes the interface type but casts it, so passing any IProductImageMetaData that is not
        // a ProductImageMetaData throws ClassCastException.
        mProductImageMetaData = (ProductImageMetaData) data;
    }
}

/*
 * Read view of one product image: its source and thumbnail URLs, hash, type, size, frame and
 * metadata, where only the typed metadata can be set.
 */
package com.galvaren.printicularsdk.model.jsonapi.base;

import java.io.Serializable;

import moe.banana.jsonapi2.JsonBuffer;

public interface IProductImage extends Serializable {
    String getId();

    String getHash();

    String getUrl();

    String getMimeType();

    String getThumbnailUrl();

    Integer getWidth();

    Integer getHeight();

    /**
     * The raw metadata buffer, kept alongside the typed form below.
     */
    JsonBuffer getMetaData();

    IProductImageMetaData getProductImageMetaData();

    IProductImageFrame getProductImageFrame();

    void setProductImageMetaData(IProductImageMetaData data);
}

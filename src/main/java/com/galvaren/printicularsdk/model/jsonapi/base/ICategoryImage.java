/*
 * Read-only view of a category image: its address, hash, MIME type, pixel size and product image
 * metadata.
 */
package com.galvaren.printicularsdk.model.jsonapi.base;

import java.io.Serializable;

public interface ICategoryImage extends Serializable {
    String getUrl();

    String getHash();

    String getMime();

    Integer getWidth();

    Integer getHeight();

    IProductImageMetaData getProductImageMetaData();
}

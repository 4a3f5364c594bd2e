/*
 * Meta data of a product image: its frame, mobile meta data and its feature, preview and thumbnail
 * flags.
 */
package com.galvaren.printicularsdk.model.jsonapi.base;

import java.io.Serializable;

public interface IProductImageMetaData extends Serializable {
    IProductImageFrame getProductImageFrame();
    IMobileMetaData getMobileMetaData();
    Boolean isFeature();
    Boolean isPreview();
    Boolean isThumbnail();
}

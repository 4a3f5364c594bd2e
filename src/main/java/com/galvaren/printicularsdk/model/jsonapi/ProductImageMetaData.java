/*
 * Holds an image's parsed metadata: an optional frame, three role flags and an optional mobile
 * block. The flags are primitives that default to false, so missing JSON keys read as false and
 * the Boolean getters never return null. getFrame and getProductImageFrame return the same field,
 * one with the concrete type that setFrame takes and one typed through the interface.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.galvaren.printicularsdk.model.jsonapi.base.IProductImageFrame;
import com.galvaren.printicularsdk.model.jsonapi.base.IProductImageMetaData;
import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * Product Image meta data
 */
public class ProductImageMetaData implements Serializable, IProductImageMetaData {

    @Json(name = "frame")
    private ProductImageFrame mFrame;

    @Json(name = "thumbnail")
    private boolean thumbnail = false;

    @Json(name = "feature")
    private boolean feature = false;

    @Json(name = "preview")
    private boolean preview = false;

    /**
     * Stays null unless the payload has a mobile block or setMobileMetaData is called.
     */
    @Json(name = "mobile")
    private MobileMetaData mobileMetaData = null;

    public ProductImageFrame getFrame() {
        return mFrame;
    }

    @Override
    public IProductImageFrame getProductImageFrame() {
        return mFrame;
    }

    public void setFrame(ProductImageFrame frame) {
        mFrame = frame;
    }

    @Override
    public Boolean isThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(boolean thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public Boolean isFeature() {
        return feature;
    }

    public void setFeature(boolean feature) {
        this.feature = feature;
    }

    @Override
    public Boolean isPreview() {
        return preview;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    @Override
    public MobileMetaData getMobileMetaData() {
        return mobileMetaData;
    }

    public void setMobileMetaData(MobileMetaData mobileMetaData) {
        this.mobileMetaData = mobileMetaData;
    }

}

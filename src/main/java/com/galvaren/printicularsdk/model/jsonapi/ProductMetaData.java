/*
 * Models the meta_data object embedded in a product: frame flags, wrap width, render size,
 * sub-category id, orientation and ratio overrides, and card data. Frame presence is derived from
 * two separate JSON flags. The sub-category id is exposed through two getters with different
 * spellings that return the same field.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.galvaren.printicularsdk.model.jsonapi.base.ICard;
import com.galvaren.printicularsdk.model.jsonapi.base.IProductMetaData;
import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * meta data attached to the product object . Not data object and is embedded inside the product JSON
 */
public class ProductMetaData implements Serializable, IProductMetaData {
    /**
     * Primitive, so an absent frame key reads as false; isWithFrame ORs it with the
     * retailer-specific flag below.
     */
    @Json(name = "frame")
    private boolean mWithFrame;
    @Json(name = "frameAndroidMultiRetailer")
    private boolean mWithFrameAndroidMultiRetailer;
    /**
     * Boxed, so an absent wrap stays null; Product.getWrap turns that null into 0.
     */
    @Json(name = "wrap")
    private Integer mWrap;
    @Json(name = "render")
    private ProductRender mProductRender;
    @Json(name = "subCategoryId")
    private String subCategoryId;
    @Json(name = "orientationOverride")
    private OrientationOverride orientationOverride;
    @Json(name = "card")
    private Card card;
    @Json(name = "ratioOverride")
    private String ratioOverride;

    @Override
    public Integer getWrap() {
        return mWrap;
    }

    @Override
    public ProductRender getProductRender() {
        return mProductRender;
    }

    public boolean isWithFrame() {
        // True when either flag is set; for example, frame false with frameAndroidMultiRetailer
        // true gives true.
        return mWithFrame || mWithFrameAndroidMultiRetailer;
    }

    public String getSubCategoryId() {
        return subCategoryId;
    }

    /**
     * Moshi maps the lowercase JSON strings portrait and landscape onto these constants.
     */
    public enum OrientationOverride {
        @Json(name = "portrait")
        PORTRAIT,
        @Json(name = "landscape")
        LANDSCAPE
    }

    @Override
    public OrientationOverride getOrientationOverride() {
        return orientationOverride;
    }

    public void setOrientationOverride(OrientationOverride orientationOverride) {
        this.orientationOverride = orientationOverride;
    }

    @Override
    public String getSubcategoryId() {
        return subCategoryId;
    }

    @Override
    public Boolean hasFrame() {
        return isWithFrame();
    }

    @Override
    public ICard getCard() {
        // Returns null when the payload has no card block, which Product.isProductFolded checks
        // before calling isFolded.
        return card;
    }

    @Override
    public String getRatioOverride() {
        return ratioOverride;
    }
}

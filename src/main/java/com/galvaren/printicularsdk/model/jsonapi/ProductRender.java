/*
 * Carries the width and height from the render block of a product's metadata; both are boxed and
 * stay null when absent. Product.getRenderWidth and getRenderHeight read these values.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.galvaren.printicularsdk.model.jsonapi.base.IProductRender;
import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * Render data for the product
 */
public class ProductRender implements Serializable, IProductRender {
    @Json(name = "width")
    private Integer mWidth;

    @Json(name = "height")
    private Integer mHeight;

    @Override
    public Integer getWidth() {
        return mWidth;
    }

    @Override
    public Integer getHeight() {
        return mHeight;
    }
}

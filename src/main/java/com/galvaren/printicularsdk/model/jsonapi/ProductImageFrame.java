/*
 * Read-only frame description for an image: its width, height and a Window parsed from the nested
 * window object. Only Moshi fills these fields, through their @Json names, because the class has
 * no setters.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.galvaren.printicularsdk.model.json.templates.Window;
import com.galvaren.printicularsdk.model.jsonapi.base.IProductImageFrame;
import com.squareup.moshi.Json;

import java.io.Serializable;

public class ProductImageFrame implements Serializable, IProductImageFrame {

    @Json(name = "width")
    private Integer mWidth;
    @Json(name = "height")
    private Integer mHeight;
    @Json(name = "window")
    private Window mWindow;

    @Override
    public Integer getWidth() {
        return mWidth;
    }

    @Override
    public Integer getHeight() {
        return mHeight;
    }

    @Override
    public Window getWindow() {
        return mWindow;
    }

}

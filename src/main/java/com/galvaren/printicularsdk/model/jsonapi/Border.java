/*
 * Moshi-mapped border settings for a product. Every getter substitutes a default when the JSON
 * value is missing: 0 for size, width and height, false for the spine, and NONE for the type.
 * Callers therefore never see null from these getters.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.galvaren.printicularsdk.model.jsonapi.base.IBorder;
import com.squareup.moshi.Json;

import java.io.Serializable;

public class Border implements Serializable , IBorder {

    @Json(name ="size")
    private Integer size;

    @Json(name ="type")
    private String type;

    @Json(name ="spine")
    private Boolean spine;

    @Json(name ="width")
    private Integer width;

    @Json(name ="height")
    private Integer height;



    @Override
    public int getSize() {
        return size == null ? 0 : size;
    }

    @Override
    public BorderType getType() {

        BorderType borderType = BorderType.NONE;
        if (type != null){
            borderType = BorderType.valueOf(type.toUpperCase());
        }
        return borderType;
    }

    @Override
    public boolean hasSpine() {
        return spine == null ? false : spine;
    }


    @Override
    public int getWidth(){
        return width == null ? 0 : width;
    }

    @Override
    public int getHeight(){
        return height == null ? 0 : height;
    }
}

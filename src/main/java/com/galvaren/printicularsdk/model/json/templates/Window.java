/*
 * A serializable rectangle read from template JSON by Gson, with keys x, y, width and height, and
 * exposed through IWindow. The fields are primitives, so JSON keys that are absent leave them at
 * 0.0. The getters autobox them into Double values that are never null.
 */
package com.galvaren.printicularsdk.model.json.templates;

import com.google.gson.annotations.SerializedName;
import com.galvaren.printicularsdk.model.jsonapi.base.IWindow;

import java.io.Serializable;

public class Window implements Serializable, IWindow {

    @SerializedName("x")
    private double x;
    @SerializedName("y")
    private double y;
    @SerializedName("width")
    private double width;
    @SerializedName("height")
    private double height;


    @Override
    public Double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    @Override
    public Double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    @Override
    public Double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;

    }

    @Override
    public Double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }
}

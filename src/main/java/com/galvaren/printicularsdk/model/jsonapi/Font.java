/*
 * A serializable font description read by Moshi. The JSON key "src" fills fontUrl, while the other
 * fields keep their JSON names. The getters return raw values, so any of them may be null.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.squareup.moshi.Json;

import java.io.Serializable;

public class Font implements Serializable {

    @Json(name = "fontFamily")
    private String fontFamily;

    @Json(name = "src")
    private String fontUrl;

    @Json(name = "fontStyle")
    private String fontStyle;

    @Json(name = "fontWeight")
    private String fontWeight;

    public String getFontFamily() { return fontFamily; }

    public String getFontStyle() { return fontStyle; }

    public String getFontWeight() { return fontWeight;}

    public String getFontUrl() {return fontUrl;}
}

/*
 * Holds a button's text and two colour strings, read from the JSON keys text, textColor and
 * backgroundColor; there are only getters.
 */
package com.galvaren.printicularsdk.model.jsonapi.content;

import com.squareup.moshi.Json;

import java.io.Serializable;

public class ContentButton implements Serializable {

    @Json(name = "text")
    String buttonText;

    @Json(name = "textColor")
    String buttonTextColor;

    /**
     * Stored under backgroundColor in JSON but exposed as getButtonColor.
     */
    @Json(name = "backgroundColor")
    String buttonColor;

    public String getButtonText() {
        return buttonText;
    }

    public String getButtonTextColor() {
        return buttonTextColor;
    }

    public String getButtonColor() {
        return buttonColor;
    }
}

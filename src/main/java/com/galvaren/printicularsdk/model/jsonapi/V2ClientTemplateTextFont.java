/*
 * Describes one template text font offered to a client. The name and the TTF and WOFF2 font
 * descriptors come from the JSON. The local file path and the availability flag carry no @Json
 * annotation and change only through their setters.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import androidx.annotation.Nullable;

import com.squareup.moshi.Json;

import java.io.Serializable;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "ClientTemplateTextFont")
public class V2ClientTemplateTextFont extends Resource implements Serializable {

    @Json(name = "name")
    private String name;
    @Json(name = "ttf")
    private Font ttfFont;
    @SuppressWarnings({"unused", "RedundantSuppression"})
    @Json(name = "woff2")
    private Woff2Font woff2Font;
    /**
     * Null until setLocalPathOfFile is called, which is why its getter is marked nullable.
     */
    private String localPathOfFile;
    /**
     * Starts false. Nothing in this class ties it to localPathOfFile, so callers keep the two
     * consistent themselves.
     */
    private boolean available = false;

    public String getName() {
        return name;
    }

    public Font getTtfFont() {
        return ttfFont;
    }

    @SuppressWarnings("unused")
    @Nullable
    public Woff2Font getWoff2Font() {
        return woff2Font;
    }

    @Nullable
    public String getLocalPathOfFile() {
        return localPathOfFile;
    }

    public void setLocalPathOfFile(String localPathOfFile) {
        this.localPathOfFile = localPathOfFile;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}

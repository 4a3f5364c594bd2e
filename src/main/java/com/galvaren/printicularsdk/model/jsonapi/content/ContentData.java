/*
 * Holds the parsed content attribute in package-private fields that Moshi fills from the JSON and
 * plain getters read; nothing in this class writes them after parsing.
 */
package com.galvaren.printicularsdk.model.jsonapi.content;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.List;

/**
 * The "content" attribute of a Content resource: the promo's own texts, colors, link and coupon,
 * and the dialogs it may show.
 */
public class ContentData implements Serializable {

    /**
     * Null when the JSON has no dialogs key, rather than an empty list.
     */
    @Json(name = "dialogs")
    List<ContentDialog> dialogs;

    @Json(name = "image")
    ContentImage image;

    @Json(name = "title")
    String title;

    /**
     * Colors stay as the text that was sent; nothing here parses them.
     */
    @Json(name = "titleColor")
    String titleColor;

    @Json(name = "message")
    String message;

    @Json(name = "messageColor")
    String messageColor;

    @Json(name = "link")
    String link;

    @Json(name = "couponCode")
    String couponCode;

    /**
     * A primitive, so an absent key reads as false.
     */
    @Json(name = "redirectToFirstScreen")
    boolean redirectToFirstScreen;

    public List<ContentDialog> getDialogs() {
        return dialogs;
    }

    public ContentImage getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageColor() {
        return messageColor;
    }

    public String getLink() {
        return link;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public boolean isRedirectToFirstScreen() {
        return redirectToFirstScreen;
    }
}

/*
 * Holds one dialog's texts, colors, image reference, three optional buttons and a free-form
 * conditions map, all read by Moshi. getConditions turns that map into an org.json JSONObject on
 * every call. ButtonGroup maps the neutral, negative and positive keys to its button fields, and
 * any of them may be null.
 */
package com.galvaren.printicularsdk.model.jsonapi.content;

import com.squareup.moshi.Json;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Map;

/**
 * One named dialog of a promo, with its buttons and the conditions under which it shows.
 */
public class ContentDialog implements Serializable {

    @Json(name = "name")
    String name;

    @Json(name = "image")
    String image;

    @Json(name = "title")
    String title;

    @Json(name = "titleColor")
    String titleColor;

    @Json(name = "message")
    String message;

    @Json(name = "messageColor")
    String messageColor;

    @Json(name = "buttonGroup")
    ButtonGroup buttonGroup;

    /**
     * Moshi reads free-form JSON numbers into this map as Doubles, so 2 arrives as 2.0.
     */
    @Json(name = "conditions")
    Map<String, Object> conditions;

    public String getName() {
        return name;
    }

    public String getImage() {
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

    public ButtonGroup getButtonGroup() {
        return buttonGroup;
    }

    /**
     * The conditions as a JSONObject (lists become JSONArrays, whole numbers Integers), or null
     * when there are none. A missing key reads as null.
     */
    public JSONObject getConditions() {
        if (conditions == null) {
            return null;
        }
        try {
            // Serializing and then re-parsing turns nested maps and lists into org.json types and
            // writes 2.0 as 2, which parses back as an Integer; the anonymous subclass makes get
            // fall back to opt, so a missing key yields null instead of throwing.
            return new JSONObject(new JSONObject(conditions).toString()) {
                @Override
                public Object get(String key) {
                    return opt(key);
                }
            };
        } catch (JSONException e) {
            // A map that org.json cannot serialize or parse yields null, the same result as having
            // no conditions.
            return null;
        }
    }

    public static class ButtonGroup implements Serializable {
        @Json(name = "neutral")
        ContentButton neutralButton;

        @Json(name = "negative")
        ContentButton negativeButton;

        @Json(name = "positive")
        ContentButton positiveButton;

        public ContentButton getNeutralButton() {
            return neutralButton;
        }

        public ContentButton getNegativeButton() {
            return negativeButton;
        }

        public ContentButton getPositiveButton() {
            return positiveButton;
        }
    }
}

/*
 * Moshi-mapped card options. The folded flag defaults to false when the JSON leaves it out. The
 * optional Border is returned through its IBorder view and may be null.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.galvaren.printicularsdk.model.jsonapi.base.IBorder;
import com.galvaren.printicularsdk.model.jsonapi.base.ICard;
import com.squareup.moshi.Json;

import java.io.Serializable;

public class Card implements Serializable, ICard {

    @Json(name = "folded")
    private Boolean folded;

    @Json(name = "border")
    private Border border;

    @Override
    public Boolean isFolded() {
        return folded == null ? false : folded;
    }

    @Override
    public IBorder getBorder() {
        return border;
    }
}

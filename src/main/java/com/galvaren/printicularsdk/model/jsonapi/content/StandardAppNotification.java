/*
 * Notification content that carries only a coupon code, filled by Moshi and read through one
 * getter.
 */
package com.galvaren.printicularsdk.model.jsonapi.content;

import com.squareup.moshi.Json;

import java.io.Serializable;

public class StandardAppNotification implements Serializable {

    @Json(name = "couponCode")
    String couponCode;

    public String getCouponCode() {
        return couponCode;
    }
}

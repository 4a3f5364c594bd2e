package com.galvaren.printicularsdk.model.jsonapi.types;

import com.squareup.moshi.Json;

/**
 * How a print service hands over an order.
 */
public enum FulfillmentType {
    @Json(name = "pickup") PICKUP,
    @Json(name = "delivery") DELIVERY,
    @Json(name = "kiosk") KIOSK
}

package com.galvaren.printicularsdk.model.jsonapi;

import com.squareup.moshi.Json;

/**
 * JSON:API meta: sent with v1 orders (dry run, coupon, auto confirm) and read from v1 stores
 * (distance in miles, pickup time "yyyy-MM-dd HH:mm:ss").
 */
public class Meta {
    @Json(name = "dry_run")
    private Boolean dryRun;
    @Json(name = "coupon_code")
    private String couponCode;
    @Json(name = "auto_confirm")
    private Boolean autoConfirm;
    @Json(name = "distance")
    private Double distance;
    @Json(name = "pickup_time")
    private String pickupTime;

    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setAutoConfirm(boolean autoConfirm) {
        this.autoConfirm = autoConfirm;
    }

    public Double getDistance() {
        return distance;
    }

    public String getPickupTime() {
        return pickupTime;
    }
}

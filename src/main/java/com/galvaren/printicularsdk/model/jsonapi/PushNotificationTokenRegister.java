/*
 * A request resource of type "PushNotificationToken" with two string attributes. It has setters
 * only, so callers fill both values before the resource is written out.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * Registers a device's FCM token for push messages.
 */
@JsonApi(type = "PushNotificationToken")
public class PushNotificationTokenRegister extends Resource {
    @Json(name = "fcmToken")
    private String fcmToken;
    @Json(name = "deviceId")
    private String deviceId;

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}

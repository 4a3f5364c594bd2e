/*
 * A Moshi-mapped flag marking whether an item is a thumbnail. It defaults to false and is returned
 * boxed through IMobileMetaData, so it is never null.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.galvaren.printicularsdk.model.jsonapi.base.IMobileMetaData;
import com.squareup.moshi.Json;

import java.io.Serializable;

public class MobileMetaData implements Serializable , IMobileMetaData{

    @Json(name ="thumbnail")
    private boolean thumbnail = false;

    @Override
    public Boolean isThumbnail() {
        return thumbnail;
    }

    public void setThumbnail (boolean thumbnail){
        this.thumbnail = thumbnail;
    }
}

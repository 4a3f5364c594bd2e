/*
 * A resource whose only content is a to-one territory link, resolved when it is asked for.
 */
package com.galvaren.printicularsdk.model.jsonapi.content;

import com.galvaren.printicularsdk.model.jsonapi.V2Territory;
import com.squareup.moshi.Json;

import java.io.Serializable;

import moe.banana.jsonapi2.HasOne;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * Links a content item to a territory it is shown in.
 */
@JsonApi(type = "ContentTerritory")
public class ContentTerritory extends Resource implements Serializable {

    @Json(name = "territory")
    private HasOne<V2Territory> territory;

    public V2Territory getTerritory() {
        // Returns null when the link is missing; otherwise it returns the V2Territory looked up in
        // the document this resource was parsed with.
        return territory == null ? null : territory.get(getDocument());
    }
}

package com.galvaren.printicularsdk.utils;

import com.galvaren.printicularsdk.model.Links;
import com.squareup.moshi.Moshi;

import moe.banana.jsonapi2.JsonBuffer;

/**
 * Reads JSON:API document members kept as raw JSON.
 */
public class JsonApiUtils {

    /**
     * The document's paging links; a missing "links" member gives a Links whose links are all
     * null, never null itself.
     */
    public static Links getLinks(JsonBuffer links) {
        Links result = links == null ? null : links.get(new Moshi.Builder().build().adapter(Links.class));
        return result == null ? new Links() : result;
    }
}

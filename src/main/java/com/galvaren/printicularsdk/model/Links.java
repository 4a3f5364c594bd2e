/*
 * Moshi fills the four paging URLs by their JSON names. The class has getters only and no setters,
 * so callers can read the links but cannot change them; any link may be null.
 */
package com.galvaren.printicularsdk.model;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * Paging links of a JSON:API document; an absent link is null.
 */
public class Links implements Serializable {

    @Json(name = "first")
    private String first;

    @Json(name = "prev")
    private String prev;

    @Json(name = "next")
    private String next;

    @Json(name = "last")
    private String last;

    public String getFirst() {
        return first;
    }

    public String getPrev() {
        return prev;
    }

    public String getNext() {
        return next;
    }

    public String getLast() {
        return last;
    }
}

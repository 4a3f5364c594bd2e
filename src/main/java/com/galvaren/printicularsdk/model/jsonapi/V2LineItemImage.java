package com.galvaren.printicularsdk.model.jsonapi;

import java.io.Serializable;

/**
 * One image of a line item: a name and the URL it was uploaded to.
 */
public class V2LineItemImage implements Serializable {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

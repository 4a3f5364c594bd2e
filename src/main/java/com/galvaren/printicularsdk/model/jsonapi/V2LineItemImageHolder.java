/*
 * Groups a line item's images into an original list and a processed list. It is a plain
 * serialisable holder rather than a JSON:API resource, and either list stays null until set.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import java.io.Serializable;
import java.util.List;

public class V2LineItemImageHolder implements Serializable {
    private List<V2LineItemImage> original;
    private List<V2LineItemImage> processed;

    public List<V2LineItemImage> getOriginals() {
        return original;
    }

    public void setOriginals(List<V2LineItemImage> original) {
        this.original = original;
    }

    public List<V2LineItemImage> getProcessed() {
        return processed;
    }

    public void setProcessed(List<V2LineItemImage> processed) {
        this.processed = processed;
    }
}

/*
 * One variant of a product template, named by a key and holding its list of pages. Neither field
 * has a @Json name, so Moshi reads them from the JSON keys key and pages.
 */
package com.galvaren.printicularsdk.model.jsonapi.producttemplates;

import java.io.Serializable;
import java.util.List;

public class ProductTemplateVariant implements Serializable {

    private String key;

    private List<ProductTemplatePage> pages;

    public List<ProductTemplatePage> getPages() {
        return pages;
    }

    public String getKey() {
        return key;
    }
}

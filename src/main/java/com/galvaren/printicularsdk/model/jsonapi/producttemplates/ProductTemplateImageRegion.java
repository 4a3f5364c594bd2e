package com.galvaren.printicularsdk.model.jsonapi.producttemplates;

import java.io.Serializable;

/**
 * A region of a template page that holds a photo.
 */
public class ProductTemplateImageRegion extends ProductTemplateRegion implements Serializable {
}

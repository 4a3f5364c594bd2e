/*
 * Size of a product render as a nullable width and height.
 */
package com.galvaren.printicularsdk.model.jsonapi.base;

import java.io.Serializable;

public interface IProductRender extends Serializable {
    Integer getWidth();

    Integer getHeight();
}

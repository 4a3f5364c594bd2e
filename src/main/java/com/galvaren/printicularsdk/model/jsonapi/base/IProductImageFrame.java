/*
 * Frame of a product image: its width, its height and its window.
 */
package com.galvaren.printicularsdk.model.jsonapi.base;

import java.io.Serializable;

public interface IProductImageFrame extends Serializable {
    Integer getWidth();

    Integer getHeight();

    IWindow getWindow();
}

/*
 * A rectangle given as x, y, width and height, each a Double.
 */
package com.galvaren.printicularsdk.model.jsonapi.base;

import java.io.Serializable;

public interface IWindow extends Serializable {
    Double getX();

    Double getY();

    Double getWidth();

    Double getHeight();
}

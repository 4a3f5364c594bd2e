/*
 * Card shape: a nullable folded flag together with the card's border.
 */
package com.galvaren.printicularsdk.model.jsonapi.base;

import java.io.Serializable;

public interface ICard extends Serializable {
    Boolean isFolded();

    IBorder getBorder();
}

package com.galvaren.printicularsdk.model.jsonapi.content;

import java.io.Serializable;

/**
 * Cross-sell settings of a content item; the app reads none of them.
 */
public class CrossSell implements Serializable {
}

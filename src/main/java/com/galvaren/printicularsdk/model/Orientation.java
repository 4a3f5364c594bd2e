package com.galvaren.printicularsdk.model;

/**
 * Orientation of a line item; the constant names are the JSON values.
 */
public enum Orientation {
    portrait, landscape
}

package com.zenvatia.photokit.models.googlephotos;

/**
 * How well a Google photo prints.
 */
public enum QualityScore {
    LOW,
    HIGH
}

package com.zenvatia.printicularandroid.ui;

/**
 * Marks a screen that animates its layout changes with transitions.
 */
public interface Transitionable {
}

package com.galvaren.printicularsdk.model.jsonapi;

/**
 * The woff2 form of a template text font; same fields as Font.
 */
public class Woff2Font extends Font {
}

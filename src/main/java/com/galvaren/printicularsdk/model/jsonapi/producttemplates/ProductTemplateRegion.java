/*
 * Four measurements of a region, held as boxed Doubles that Moshi reads from the JSON keys x, y,
 * width and height; the getters and setters pass the values through unchanged.
 */
package com.galvaren.printicularsdk.model.jsonapi.producttemplates;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * Position and size of a region on a template page, in page pixels.
 */
public class ProductTemplateRegion implements Serializable {
  /**
   * Boxed, so an absent key stays null; unboxing a getter result needs a null check first.
   */
  @Json(name = "x")
  private Double x;

  @Json(name = "y")
  private Double y;

  @Json(name = "width")
  private Double width;

  @Json(name = "height")
  private Double height;

  public Double getX() {
    return x;
  }

  public void setX(Double x) {
    this.x = x;
  }

  public Double getY() {
    return y;
  }

  public void setY(Double y) {
    this.y = y;
  }

  public Double getWidth() {
    return width;
  }

  public void setWidth(Double width) {
    this.width = width;
  }

  public Double getHeight() {
    return height;
  }

  public void setHeight(Double height) {
    this.height = height;
  }
}

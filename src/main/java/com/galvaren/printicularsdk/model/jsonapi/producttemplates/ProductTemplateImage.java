/*
 * Holds an image's address and pixel size as Moshi reads them, with no setters.
 */
package com.galvaren.printicularsdk.model.jsonapi.producttemplates;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * A template's thumbnail or preview image.
 */
public class ProductTemplateImage implements Serializable {
  @Json(name = "url")
  private String url;
  /**
   * Boxed, so a missing width or height reads as null, not zero.
   */
  @Json(name = "width")
  private Integer width;
  @Json(name = "height")
  private Integer height;

  public String getUrl() {
    return url;
  }

  public Integer getWidth() {
    return width;
  }

  public Integer getHeight() {
    return height;
  }
}

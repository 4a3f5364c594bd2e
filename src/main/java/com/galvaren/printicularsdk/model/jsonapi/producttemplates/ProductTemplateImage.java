package com.galvaren.printicularsdk.model.jsonapi.producttemplates;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * A template's thumbnail or preview image.
 */
public class ProductTemplateImage implements Serializable {
  @Json(name = "url")
  private String url;

  public String getUrl() {
    return url;
  }
}

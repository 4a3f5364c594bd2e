package com.galvaren.printicularsdk.model.jsonapi.producttemplates;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * The base image a template page is drawn on.
 */
public class ProductTemplateBaseTemplate implements Serializable {
  @Json(name = "url")
  private String url;

  public String getUrl() {
    return url;
  }
}

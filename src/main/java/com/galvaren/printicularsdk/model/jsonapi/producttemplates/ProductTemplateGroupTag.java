package com.galvaren.printicularsdk.model.jsonapi.producttemplates;

import com.squareup.moshi.Json;

import java.io.Serializable;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * A tag that design filters offer; the title is shown when present, else the name.
 */
@JsonApi(type = "ProductTemplateGroupTag")
public class ProductTemplateGroupTag extends Resource implements Serializable {
  @Json(name = "name")
  private String name;

  @Json(name = "title")
  private String title;

  public String getName() {
    return name;
  }

  public String getTitle() {
    return title;
  }
}

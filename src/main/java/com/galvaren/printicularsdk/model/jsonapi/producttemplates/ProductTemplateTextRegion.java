/*
 * Adds text styling to a template region: colour, font, size, alignment and placeholder text. The
 * other region data comes from the ProductTemplateRegion base class.
 */
package com.galvaren.printicularsdk.model.jsonapi.producttemplates;

import com.squareup.moshi.Json;

import java.io.Serializable;

import moe.banana.jsonapi2.JsonApi;

@JsonApi(type = "TextRegion")
public class ProductTemplateTextRegion extends ProductTemplateRegion implements Serializable {

  @Json(name = "color")
  private String color;

  @Json(name = "font")
  private String font;

  @Json(name = "size")
  private Double size;

  /**
   * JSON key is align, exposed as getAlignment.
   */
  @Json(name = "align")
  private String alignment;

  /**
   * JSON key is placeholder, exposed as getPlaceHolderText.
   */
  @Json(name = "placeholder")
  private String placeHolderText;

  public String getColor() {
    return color;
  }

  public String getFont() {
    return font;
  }

  public Double getSize() {
    return size;
  }

  public String getAlignment() {
    return alignment;
  }

  public String getPlaceHolderText() {
    return placeHolderText;
  }
}

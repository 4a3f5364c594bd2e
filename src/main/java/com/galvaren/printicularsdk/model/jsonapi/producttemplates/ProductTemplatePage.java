/*
 * Describes one page of a template variant: its SVG markup, name, width and height, raster URL,
 * base template, and lists of text and image regions. It does not extend Resource, so it has no id
 * or document and is read as a plain nested object. getRatio derives the aspect ratio from width
 * and height.
 */
package com.galvaren.printicularsdk.model.jsonapi.producttemplates;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.List;

import moe.banana.jsonapi2.JsonApi;

@JsonApi(type = "Page")
public class ProductTemplatePage implements Serializable {

  @Json(name = "svg")
  private String svg;

  @Json(name = "name")
  private String name;

  @Json(name = "textRegions")
  private List<ProductTemplateTextRegion> productTemplateTextRegions;

  @Json(name = "imageRegions")
  private List<ProductTemplateImageRegion> productTemplateImageRegions;

  /**
   * Boxed Long, so a page without width or height keeps null here.
   */
  @Json(name = "width")
  private Long width;

  @Json(name = "height")
  private Long height;

  @Json(name = "template")
  private ProductTemplateBaseTemplate productTemplateTemplate;

  @Json(name = "rasterUrl")
  private String rasterUrl;

  public String getName() {
    return name;
  }

  public String getSvg() {
    return svg;
  }

  public List<ProductTemplateTextRegion> getProductTemplateTextRegions() {
    return productTemplateTextRegions;
  }

  public List<ProductTemplateImageRegion> getProductTemplateImageRegions() {
    return productTemplateImageRegions;
  }

  public Long getWidth() {
    return width;
  }

  public Long getHeight() {
    return height;
  }

  public ProductTemplateBaseTemplate getProductTemplateTemplates() {
    return productTemplateTemplate;
  }

  public String getRasterUrl() {
    return rasterUrl;
  }

  /**
   * Divides the larger side by the smaller, so the result is at least 1 in either orientation. For
   * example, 1200 by 800 gives 1.5, and so does 800 by 1200. A null side throws
   * NullPointerException, one zero side gives Infinity, and two zero sides give NaN.
   */
  public Double getRatio() {
    Double max = Math.max(width.doubleValue(), height.doubleValue());
    Double min = Math.min(width.doubleValue(), height.doubleValue());
    return max / min;
  }
}

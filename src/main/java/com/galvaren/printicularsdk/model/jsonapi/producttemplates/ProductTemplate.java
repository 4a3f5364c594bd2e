/*
 * Maps a JSON:API resource of type "ProductTemplate": scalar attributes, thumbnail and preview
 * images, an embedded list of variants and a to-many relationship to ProductTemplateCategory
 * resources. Variants are nested directly in the attributes. Categories are references that
 * getCategories resolves against this resource's document. Two templates count as equal when their
 * ids match.
 */
package com.galvaren.printicularsdk.model.jsonapi.producttemplates;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.List;

import moe.banana.jsonapi2.HasMany;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "ProductTemplate")
public class ProductTemplate extends Resource implements Serializable {

  @Json(name = "name")
  private String name;

  @Json(name = "templateType")
  private String templateType;

  @Json(name = "slug")
  private String slug;

  @Json(name = "createdAt")
  private String createdAt;

  @Json(name = "updatedAt")
  private String updatedAt;

  @Json(name = "thumbnail")
  private ProductTemplateImage thumbnail;

  @Json(name = "preview")
  private ProductTemplateImage preview;

  /**
   * Embedded objects rather than a relationship, so no document lookup is needed to read them.
   */
  @Json(name = "variants")
  private List<ProductTemplateVariant> variants;

  @Json(name = "productTemplateCategories")
  private HasMany<ProductTemplateCategory> categories;

  public String getName() {
    return name;
  }

  public String getTemplateType() {
    return templateType;
  }

  public String getSlug() {
    return slug;
  }

  public String getCreatedAt() {
    return createdAt;
  }

  public String getUpdatedAt() {
    return updatedAt;
  }

  public ProductTemplateImage getThumbnail() {
    return thumbnail;
  }

  public ProductTemplateImage getPreview() {
    return preview;
  }

  public List<ProductTemplateVariant> getVariants() {
    return variants;
  }

  /**
   * Returns null, not an empty list, when the productTemplateCategories relationship was missing
   * from the payload.
   */
  public List<ProductTemplateCategory> getCategories() {
    if (categories == null) {
      return null;
    }
    return categories.get(getDocument());
  }

  /**
   * Equality rests on the resource id alone, so two copies of one template with different
   * attributes are equal; the other object's getId() must be non-null, since equals is called on
   * it.
   */
  @Override
  public boolean equals(Object obj) {
    return obj instanceof ProductTemplate && ((ProductTemplate) obj).getId().equals(getId());
  }
}

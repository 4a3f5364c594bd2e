/*
 * Maps the ProductTemplateCategory join resource, which links a template to a V2Category with a
 * sort order and timestamps. getCategory resolves the single related category from this resource's
 * document, and getSortOrder turns a missing sortOrder into 0.
 */
package com.galvaren.printicularsdk.model.jsonapi.producttemplates;

import com.galvaren.printicularsdk.model.jsonapi.V2Category;
import com.squareup.moshi.Json;

import java.io.Serializable;

import moe.banana.jsonapi2.HasOne;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "ProductTemplateCategory")
public class ProductTemplateCategory extends Resource implements Serializable {

  @Json(name = "category")
  private HasOne<V2Category> category;

  /**
   * Boxed so that an absent value stays null until getSortOrder maps it.
   */
  @Json(name = "sortOrder")
  private Integer sortOrder;

  @Json(name = "createdAt")
  private String createdAt;

  @Json(name = "updatedAt")
  private String updatedAt;

  public String getCreatedAt() {
    return createdAt;
  }

  public String getUpdatedAt() {
    return updatedAt;
  }

  public V2Category getCategory() {
    if (category == null) {
      return null;
    }
    return category.get(getDocument());
  }

  /**
   * A payload without sortOrder yields 0, so it sorts together with entries that give 0
   * explicitly.
   */
  public int getSortOrder() {
    if (sortOrder == null) {
      return 0;
    }
    return sortOrder;
  }
}

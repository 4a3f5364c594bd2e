/*
 * Plain holder with no JSON annotations, filled through its setters with one page of templates and
 * the paging links.
 */
package com.galvaren.printicularsdk.model.jsonapi.producttemplates;

import com.galvaren.printicularsdk.model.Links;

import java.util.List;

/**
 * One page of templates with the links to the other pages.
 */
public class PagedProductTemplateResponse {
  /**
   * Both fields stay null until they are set, and the getters return the same list and links
   * objects that were passed in.
   */
  private List<ProductTemplate> productTemplateList;
  private Links links;

  public List<ProductTemplate> getProductTemplateList() {
    return productTemplateList;
  }

  public void setProductTemplateList(List<ProductTemplate> productTemplateList) {
    this.productTemplateList = productTemplateList;
  }

  public Links getLinks() {
    return links;
  }

  public void setLinks(Links links) {
    this.links = links;
  }
}

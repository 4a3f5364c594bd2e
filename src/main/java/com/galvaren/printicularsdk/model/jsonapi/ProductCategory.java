/*
 * Maps a JSON:API "categories" resource with a name, a display name, a sort order and a to-many
 * link to category images. The image getters resolve that link against the document the category
 * came from and return null when the link was absent.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.galvaren.printicularsdk.model.jsonapi.base.ICategory;
import com.galvaren.printicularsdk.model.jsonapi.base.ICategoryImage;
import com.galvaren.printicularsdk.model.jsonapi.base.IProductTemplateGroupType;
import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import moe.banana.jsonapi2.HasMany;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "categories")
public class ProductCategory extends Resource implements ICategory, Serializable {

    @Json(name = "name")
    private String name;
    @Json(name = "display_name")
    private String displayName;
    @Json(name = "category_images")
    private HasMany<ProductCategoryImage> images;
    @Json(name = "sort_order")
    private Integer sortOrder;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public List<ProductCategoryImage> getImages() {
        // Returns the library's resolved list directly, with its concrete element type;
        // getCategoryImages copies the same list into one typed as ICategoryImage.
        return images == null ? null : images.get(getDocument());
    }

    @Override
    public List<ICategoryImage> getCategoryImages() {
        return images == null ? null : new ArrayList<ICategoryImage>(images.get(getDocument()));
    }

    @Override
    public List<IProductTemplateGroupType> getProductTemplateGroupTypes() {
        // This type holds no template group types, so it returns null on every call and callers
        // must handle a null list.
        return null;
    }
}

/*
 * Maps a JSON:API resource of type "Category" that uses camelCase keys and fulfils the same
 * ICategory contract as ProductCategory. Its two to-many links, category images and product
 * template group types, are resolved against the owning document on each call. The results are
 * copied into interface-typed lists, or null is returned when the link is absent.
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

@JsonApi(type = "Category")
public class V2Category extends Resource implements ICategory, Serializable {

    @Json(name = "name")
    private String name;

    @Json(name = "displayName")
    private String displayName;

    @Json(name = "sortOrder")
    private Integer sortOrder;

    @Json(name = "categoryImages")
    private HasMany<V2ProductCategoryImage> images;

    @Json(name = "productTemplateGroupTypes")
    private HasMany<V2ProductTemplateGroupType> productTemplateGroupTypes;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public List<ICategoryImage> getCategoryImages() {
        // The copy widens V2ProductCategoryImage elements to ICategoryImage, so callers receive a
        // new list typed by the interface.
        return images == null ? null : new ArrayList<ICategoryImage>(images.get(getDocument()));
    }

    @Override
    public List<IProductTemplateGroupType> getProductTemplateGroupTypes() {
        return productTemplateGroupTypes == null ? null : new ArrayList<IProductTemplateGroupType>(productTemplateGroupTypes.get(getDocument()));
    }

    @Override
    public Integer getSortOrder() {
        return null;
    }

}

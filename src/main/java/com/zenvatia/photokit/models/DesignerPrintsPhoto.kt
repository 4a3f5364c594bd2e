package com.zenvatia.photokit.models

import android.net.Uri
import com.galvaren.core.models.SourceTypeEnum
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateCategory

/**
 * One variant of a designer template as a photo. Without a thumbnail the image itself stands in
 * for it. The variants of one template share one related-photos list.
 */
class DesignerPrintsPhoto(
    id: String,
    uri: Uri,
    thumbnail: Uri?,
    val originalTemplateUrl: String,
    val templateId: String?,
    sourceType: SourceTypeEnum,
) : Photo(id, uri, thumbnail ?: uri, sourceType) {

    var relatedPhotos: List<Photo> = emptyList()

    private var templateCategories: List<ProductTemplateCategory>? = null

    fun setTemplateCategories(categories: List<ProductTemplateCategory>?) {
        templateCategories = categories
    }

    /** The template's categories in their sort order. */
    val productCategories
        get() = templateCategories.orEmpty().sortedBy { it.sortOrder }.mapNotNull { it.category }
}

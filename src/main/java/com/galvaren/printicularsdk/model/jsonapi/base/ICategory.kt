package com.galvaren.printicularsdk.model.jsonapi.base

import java.io.Serializable

/**
 * Serializable read-only category with nullable fields, nested template group types and images.
 */
interface ICategory : Serializable {
    val id: String?
    val sortOrder: Int?
    val name: String?
    val displayName: String?
    val productTemplateGroupTypes: List<IProductTemplateGroupType>?
    val categoryImages: List<ICategoryImage>?
}

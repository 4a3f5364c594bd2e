package com.galvaren.printicularsdk.model.jsonapi.base

import java.io.Serializable

interface IProduct : Serializable {
    /**
     * categoryId, printServiceId and parentProductId are non-null Ints, while id is a nullable
     * String, so the two kinds of ids are not interchangeable.
     */
    val category: ICategory?
    val categoryId: Int
    val categoryName: String?
    val displayWidth: Double?
    val displayHeight: Double?
    val id: String?
    val name: String?
    val createdAt: String?
    val updatedAt: String?
    val deletedAt: String?
    val metric: Boolean?
    val maximumImages: Int?
    val minimumImages: Int?
    val minimumResolution: Int?
    var size: String
    val position: Int?
    val printServiceId: Int
    val parentProductId: Int
    val productMetaData: IProductMetaData?
    val productImages: List<IProductImage>?
    val productTags: List<IProductTag>?
    val prices: List<IPrice>?
    var finish: String?
    val productCode: String?
    val checkSum: String?
    val secondaryProductCode: String?
    val warningResolutionPercentage: Double?
    var longDescription: String?
    var shortDescription: String?
    fun hasFrame(): Boolean?
    val isProductFolded: Boolean
    val productRatio: Double?
    fun getPixelWidth(includeWraps: Boolean = false): Int?
    fun getPixelHeight(includeWraps: Boolean = false): Int?
}

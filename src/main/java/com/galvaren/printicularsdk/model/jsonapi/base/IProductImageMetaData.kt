package com.galvaren.printicularsdk.model.jsonapi.base

import java.io.Serializable

/**
 * isThumbnail exists both here and in mobileMetaData as separate values.
 */
interface IProductImageMetaData : Serializable {
    val productImageFrame: IProductImageFrame?
    val mobileMetaData: IMobileMetaData?
    val isFeature: Boolean?
    val isPreview: Boolean?
    val isThumbnail: Boolean?
}

/*
 * Carried as thumbnailDisplayType by both confirmation and upsell view data.
 */
package com.zenvatia.printicularandroid.model.conditiondata.viewdata

enum class ThumbnailDisplayType {
    DEFAULT_USER_IMAGE,
    FRAMED_USER_IMAGE,
    PRODUCT_IMAGE_THUMBNAIL
}

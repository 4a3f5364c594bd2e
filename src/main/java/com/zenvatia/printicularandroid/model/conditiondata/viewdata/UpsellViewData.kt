/*
 * Upsell card texts and thumbnail type; colours here are resource ids, unlike
 * ConfirmationViewData's colour strings.
 */
package com.zenvatia.printicularandroid.model.conditiondata.viewdata

import androidx.annotation.ColorRes

data class UpsellViewData(
    val titleText: String,
    @ColorRes val titleColor: Int,
    val buttonText: String,
    @ColorRes val buttonColor: Int,
    @ColorRes val buttonTextColor: Int,
    val thumbnailDisplayType: ThumbnailDisplayType
)

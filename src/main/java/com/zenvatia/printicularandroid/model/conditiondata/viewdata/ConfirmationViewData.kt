package com.zenvatia.printicularandroid.model.conditiondata.viewdata

import com.galvaren.printicularsdk.model.jsonapi.content.ContentImage

/**
 * What the confirmation screen's content card shows; colours are colour strings.
 */
data class ConfirmationViewData(
    val image: ContentImage?,
    val titleText: String?,
    val titleColor: String?,
    val messageText: String?,
    val messageTextColor: String?,
    val link: String?,
    val thumbnailDisplayType: ThumbnailDisplayType
)

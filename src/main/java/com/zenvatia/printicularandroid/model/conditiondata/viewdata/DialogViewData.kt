package com.zenvatia.printicularandroid.model.conditiondata.viewdata

import android.graphics.Bitmap
import androidx.annotation.DrawableRes
import com.galvaren.printicularsdk.model.jsonapi.content.ContentButton

/**
 * What a promo dialog shows: a remote image, a bitmap or a drawable, texts with colours and up to
 * three buttons with their behaviours.
 */
data class DialogViewData(
    val image: String?,
    val imageBitmap: Bitmap?,
    @DrawableRes val imageRes: Int?,
    val title: String?,
    val titleColor: String?,
    val message: String?,
    val messageColor: String?,
    val neutralButton: ContentButton?,
    val neutralBehaviour: ButtonBehaviour?,
    val negativeButton: ContentButton?,
    val negativeBehaviour: ButtonBehaviour?,
    val positiveButton: ContentButton?,
    val positiveBehaviour: ButtonBehaviour?
)

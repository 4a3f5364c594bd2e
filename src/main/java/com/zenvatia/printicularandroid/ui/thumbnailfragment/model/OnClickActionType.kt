/*
 * Click actions, each flagged with whether it creates a line item; only SELECTION does not.
 */
package com.zenvatia.printicularandroid.ui.thumbnailfragment.model

enum class OnClickActionType(private val createLineItem: Boolean) {
    PREVIEW(true),
    CROP(true),
    FRAME_CROP(true),
    CARD_CROP(true),
    SELECTION(false),
}

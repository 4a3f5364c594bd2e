package com.zenvatia.printicularandroid.screen.choosesize

import com.zenvatia.printicularandroid.model.OrderItem

/**
 * Actions on one photo of the choose size list.
 */
interface PhotoListener {
    fun confirmPhotoRemove(orderItem: OrderItem)
    fun editPhoto(orderItem: OrderItem, lineItemPosition: Int)
    fun viewPhoto(orderItem: OrderItem)
}

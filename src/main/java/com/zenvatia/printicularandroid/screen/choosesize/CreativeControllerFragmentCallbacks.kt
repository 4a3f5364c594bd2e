/*
 * Host callbacks reporting a product added to an order item, or cancellation.
 */
package com.zenvatia.printicularandroid.screen.choosesize

import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.zenvatia.printicularandroid.model.OrderItem

interface CreativeControllerFragmentCallbacks {

    fun onProductAdded(orderItem: OrderItem, product: IProduct, isAdded: Boolean)

    fun onCancel()
}

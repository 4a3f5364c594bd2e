package com.zenvatia.printicularandroid.screen.productcategoryselection

import com.galvaren.printicularsdk.model.jsonapi.base.IProduct

/**
 * Told when a product (size) row of a selection sheet is tapped.
 */
interface OnProductSelectedListener {
    fun onProductSelected(product: IProduct)
}

package com.zenvatia.printicularandroid.util

import com.galvaren.printicularsdk.model.jsonapi.base.IProduct

/**
 * Product category id of canvas prints.
 */
const val CANVAS_CATEGORY_ID = 2

fun isCanvas(product: IProduct): Boolean = product.categoryId == CANVAS_CATEGORY_ID

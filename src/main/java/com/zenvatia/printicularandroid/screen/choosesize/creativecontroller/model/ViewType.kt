/*
 * Distinguishes grid from list presentation of items.
 */
package com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.model

enum class ViewType {
    GRID_ITEM,
    LIST_ITEM
}

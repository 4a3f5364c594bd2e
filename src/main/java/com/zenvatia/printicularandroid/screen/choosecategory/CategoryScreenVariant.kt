package com.zenvatia.printicularandroid.screen.choosecategory

/**
 * How the category screen is shown; NONE skips it.
 */
enum class CategoryScreenVariant {
    NONE,
    LIST,
    GRID
}

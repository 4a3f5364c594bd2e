package com.zenvatia.printicularandroid.screen.choosecategory

/**
 * The flow a category opens; stored by ordinal, so DEFAULT (ordinal 0) is what nothing saved gives.
 */
enum class CategoryFlow {
    DEFAULT,
    PHOTO_BOOKS
}

/*
 * Holds the category list and the currently chosen category, if any.
 */
package com.zenvatia.printicularandroid.screen.choosecategory

data class ChooseProductUIState(
    val categories: List<CategoryListItem> = listOf(),
    val selectedCategory: CategoryListItem? = null
)

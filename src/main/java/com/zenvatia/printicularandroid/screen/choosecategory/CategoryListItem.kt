/*
 * Fixed set of product categories offered on the choose-category screen. Each entry pairs the
 * screen's own id with a list of category ids, a name string and an image, and only PHOTO_BOOKS
 * leaves the DEFAULT flow.
 */
package com.zenvatia.printicularandroid.screen.choosecategory

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.zenvatia.printicularandroid.R

enum class CategoryListItem(val id: Int, val categoryIds: List<Int>, @StringRes val nameResId: Int, @DrawableRes val imageResId: Int, val categoryFlow: CategoryFlow = CategoryFlow.DEFAULT) {
    PHOTO_PRINTS(0, listOf(1), R.string.product_category_photo_prints, R.drawable.img_category_photo_prints),
    CANVAS(1, listOf(2), R.string.product_category_canvas, R.drawable.img_category_canvas),
    POSTERS(2, listOf(5), R.string.product_category_poster, R.drawable.img_category_posters),
    /**
     * The only entry that maps to two category ids.
     */
    PRINT_PANELS(3, listOf(11, 15), R.string.product_category_print_panel, R.drawable.img_category_print_panel),
    CARDS(4, listOf(3), R.string.product_category_card, R.drawable.img_category_cards),
    MAGNETS(5, listOf(10), R.string.product_category_magnets, R.drawable.img_category_magnets),
    /**
     * Its PHOTO_BOOKS flow is what makes ChooseCategoryActivity ask for delivery or pickup.
     */
    PHOTO_BOOKS(6, listOf(53), R.string.product_category_photo_books, R.drawable.img_category_photo_books, categoryFlow = CategoryFlow.PHOTO_BOOKS)
}

/*
 * Builds the heading shown above the product list from a category name. The name is matched
 * against fixed singular and plural English spellings, and a match is replaced by its localized
 * string resource. Any other name passes through unchanged, and the result is inserted into the
 * product_selection_title format string.
 */
package com.zenvatia.printicularandroid.screen.productdesignselection.view

import com.zenvatia.printicularandroid.R

internal fun ProductDesignSelectionFragment.setProductAdapterTitle(categoryName: String) {
    // Matching is exact and case-sensitive: "Poster" and "Posters" both give the
    // product_category_poster string, while "posters" or "Stickers" fall to the else branch and
    // appear exactly as given.
    val categoryString =
        when (categoryName) {
            "Magnets", "Magnet" -> {
                titleTextView.context.getString(R.string.product_category_magnets)
            }
            "Posters", "Poster" -> {
                titleTextView.context.getString(R.string.product_category_poster)
            }
            "Puzzles", "Puzzle" -> {
                titleTextView.context.getString(R.string.product_category_puzzle)
            }
            "Wall Decors", "Wall Decor" -> {
                titleTextView.context.getString(R.string.product_category_wall_decor)
            }
            "Instax-style", "Instax-Style" -> {
                titleTextView.context.getString(R.string.product_category_instax)
            }
            "Floating Frames", "Floating Frame" -> {
                titleTextView.context.getString(R.string.product_category_floating_frame)
            }
            "Print Panel", "Print Panels" -> {
                titleTextView.context.getString(R.string.product_category_print_panel)
            }
            "Glass Stein", "Glass Steins" -> {
                titleTextView.context.getString(R.string.product_category_glass_stein)
            }
            "Calendars", "Calendar" -> {
                titleTextView.context.getString(R.string.product_category_calendar)
            }
            "Canvas", "Canvases" -> {
                titleTextView.context.getString(R.string.product_category_canvas)
            }
            "Cards", "Card" -> {
                titleTextView.context.getString(R.string.product_category_card)
            }
            "Keepsakes", "Keepsake" -> {
                titleTextView.context.getString(R.string.product_category_keepsakes)
            }
            "Photo Mugs", "Photo Mug" -> {
                titleTextView.context.getString(R.string.product_category_mugs)
            }
            "Ornaments", "Ornament" -> {
                titleTextView.context.getString(R.string.product_category_bamboo_ornaments)
            }
            else -> categoryName
        }

    // Fragment.getString needs the fragment attached to a context and throws otherwise, whereas
    // the category lookup above goes through the text view's context; the translated or raw
    // category fills the format argument of product_selection_title.
    productRecyclerViewTextView.text = getString(R.string.product_selection_title, categoryString)
}

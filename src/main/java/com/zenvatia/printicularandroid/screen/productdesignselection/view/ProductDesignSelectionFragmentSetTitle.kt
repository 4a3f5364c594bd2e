/*
 * Sets the screen title to a localized category name, using the same fixed spelling table as
 * setProductAdapterTitle and falling back to the given title when no spelling matches.
 */
package com.zenvatia.printicularandroid.screen.productdesignselection.view

import com.zenvatia.printicularandroid.R

internal fun ProductDesignSelectionFragment.setTitle(title: String) {
    // This table is a copy of the one in setProductAdapterTitle rather than shared with it, so a
    // category added or renamed in one list must also change in the other, or the title and the
    // list heading will disagree; for example "Wall Decor" gives the product_category_wall_decor
    // string here, while "wall decor" is shown as typed.
    titleTextView.text =
        when (title) {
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
                // Both "Ornaments" and "Ornament" resolve to the bamboo-ornaments resource, not a
                // general ornament string.
                titleTextView.context.getString(R.string.product_category_bamboo_ornaments)
            }
            else -> title
        }
}

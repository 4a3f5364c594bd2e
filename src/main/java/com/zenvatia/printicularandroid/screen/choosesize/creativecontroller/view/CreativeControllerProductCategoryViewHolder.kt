/*
 * Base holder shared by the grid and linear category layouts, implementing ProductCategoryView so
 * the presenter can bind either one. Each subclass supplies its own name TextView. This class
 * turns known category names into string resources and wires the row's click.
 */
package com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.CreativeControllerContract

abstract class CreativeControllerProductCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), CreativeControllerContract.ProductCategoryView {

  abstract val categoryNameTextView: TextView

  override fun setCategoryName(name: String) {
    // Matching is exact and case-sensitive, with singular and plural forms mapping to one
    // resource. For example, "Puzzles" and "Puzzle" both show product_category_puzzle, while
    // "puzzles" matches nothing and is shown unchanged. "Ornaments" maps to the bamboo ornaments
    // string.
    categoryNameTextView.text = when(name) {
      "Instax-Style", "Instax-style" -> itemView.context.getString(R.string.product_category_instax)
      "Floating Frames" -> itemView.context.getString(R.string.product_category_floating_frame)
      "Floating Frame" -> itemView.context.getString(R.string.product_category_floating_frame)
      "Puzzle", "Puzzles" -> itemView.context.getString(R.string.product_category_puzzle)
      "Magnets", "Magnet" -> itemView.context.getString(R.string.product_category_magnets)
      "Canvases", "Canvas" -> itemView.context.getString(R.string.product_category_canvas)
      "Wall Decors", "Wall Decor" -> itemView.context.getString(R.string.product_category_wall_decor)
      "Glass Steins", "Glass Stein" -> itemView.context.getString(R.string.product_category_glass_stein)
      "Print Panels", "Print Panel" -> itemView.context.getString(R.string.product_category_print_panel)
      "Posters", "Poster" -> itemView.context.getString(R.string.product_category_poster)
      "Calendars", "Calendar" -> itemView.context.getString(R.string.product_category_calendar)
      "Keepsakes", "Keepsake" -> itemView.context.getString(R.string.product_category_keepsakes)
      "Photo Mugs", "Photo Mug" -> itemView.context.getString(R.string.product_category_mugs)
      "Cards", "Card" -> itemView.context.getString(R.string.product_category_card)
      "Ornaments", "Ornament" -> itemView.context.getString(R.string.product_category_bamboo_ornaments)
      else -> name
    }
  }

  /**
   * Each call replaces the previous listener, so a recycled holder runs only the action from its
   * latest bind. The action gets no position, so the caller must capture which item it belongs to.
   */
  override fun setOnItemClickListener(action: () -> Unit) {
    itemView.setOnClickListener { action() }
  }
}

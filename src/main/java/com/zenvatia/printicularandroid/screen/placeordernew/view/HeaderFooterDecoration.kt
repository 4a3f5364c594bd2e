package com.zenvatia.printicularandroid.screen.placeordernew.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Pads the first and last items of a horizontal list so either can be scrolled to the middle.
 */
class HeaderFooterDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val itemWidth = view.layoutParams?.width?.takeIf { it > 0 } ?: view.measuredWidth
        val padding = ((parent.width - itemWidth) / 2).coerceAtLeast(0)
        if (position == 0) {
            outRect.left = padding
        }
        if (position == state.itemCount - 1) {
            outRect.right = padding
        }
    }
}

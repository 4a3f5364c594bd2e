/*
 * Requests another page once a vertical grid scrolls near its last row, counting rows from the
 * first child's height and the span count. It does nothing while a page loads or after the last
 * page has arrived.
 */
package com.zenvatia.printicularandroid.ui.paginationscrolllisteners

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.core.BaseCoroutine
import kotlin.math.ceil

class GridPaginationScrollListener(
    private val layoutManager: GridLayoutManager,
    val paginationListener: PaginationListener
): RecyclerView.OnScrollListener(), BaseCoroutine {
    private var spanCount = 0
    private var itemHeight = 0

    init {
        itemHeight = layoutManager.getChildAt(0)?.height ?: 0
        spanCount = (layoutManager.spanCount ?: 0)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (paginationListener.isLoading || paginationListener.hasLoadedLastPage) {
            return
        }
        // With no child laid out at construction these values stay zero, so they are read again on
        // each scroll until they are set.
        if (itemHeight == 0) {
            itemHeight = layoutManager.getChildAt(0)?.measuredHeight ?: 0
        }
        if (spanCount == 0) {
            spanCount = (layoutManager.spanCount ?: 0)
        }
        val totalItems = ceil((layoutManager.itemCount.toDouble() / spanCount))
        val scrollOffset = recyclerView.computeVerticalScrollOffset()
        // Example: 10 items in 3 spans give 4 rows, and a 600 px view of 200 px rows counts 3+1 =
        // 4, so at offset 0 the sum reaches 4 and a page is requested.
        val listHeightInLines = ceil((layoutManager.height.toDouble() / itemHeight)) + 1
        val startTotalOffsetInLines = ceil((scrollOffset.toDouble() / itemHeight))
        // Request the next page once the visible rows reach the last loaded row
        if ((listHeightInLines + startTotalOffsetInLines) >= totalItems) {
            paginationListener.onePageRequired()
        }
    }
}

package com.zenvatia.printicularandroid.ui.paginationscrolllisteners

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Sibling of GridPaginationScrollListener for a linear list (either orientation): asks for the
 * next page once the last loaded item is visible.
 */
class LinearPaginationScrollListener(
    private val layoutManager: LinearLayoutManager,
    val paginationListener: PaginationListener
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (paginationListener.isLoading || paginationListener.hasLoadedLastPage) {
            return
        }
        if (layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 1) {
            paginationListener.onePageRequired()
        }
    }
}

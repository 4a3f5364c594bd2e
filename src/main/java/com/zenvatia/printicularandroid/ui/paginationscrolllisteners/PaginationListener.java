package com.zenvatia.printicularandroid.ui.paginationscrolllisteners;

/**
 * State and callback of a paged list: a scroll listener asks for the next page through it.
 */
public interface PaginationListener {
    boolean isLoading();

    void setLoading(boolean loading);

    boolean getHasLoadedLastPage();

    void setHasLoadedLastPage(boolean hasLoadedLastPage);

    void onePageRequired();
}

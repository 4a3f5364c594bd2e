package com.zenvatia.printicularandroid.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Linear layout whose smooth scrolls bring the item to the centre of the list. Start and end
 * paddings of half the screen less half an item let the first and last items reach the centre too.
 */
public class CenterLayoutManager extends LinearLayoutManager {
    private final int sidePadding;

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout, int screenWidth, int itemSize) {
        super(context, orientation, reverseLayout);
        sidePadding = Math.max(0, (screenWidth - itemSize) / 2);
    }

    @Override
    public int getPaddingLeft() {
        return getOrientation() == HORIZONTAL ? sidePadding : super.getPaddingLeft();
    }

    @Override
    public int getPaddingRight() {
        return getOrientation() == HORIZONTAL ? sidePadding : super.getPaddingRight();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}

/*
 * Shows the current order's photos as a four-column grid of thumbnails. onCreateView inflates the
 * binding and then fills the grid, so the binding and recycler view are ready before
 * showThumbnails runs. The order-change listener is stored here but never invoked in this class,
 * and updateViews does nothing.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.databinding.FragmentThumbnailListBinding
import com.zenvatia.printicularandroid.screen.BaseFragment
import com.zenvatia.printicularandroid.screen.addphotos.ThumbnailRvAdapter
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract

class ThumbnailFragment : BaseFragment(), PlaceOrderNewContract.ThumbnailView {
    private lateinit var binding: FragmentThumbnailListBinding
    private lateinit var recyclerView: RecyclerView
    /**
     * Set through setOrderChangingEventListener, and it stays null until then.
     */
    override var orderChangingEventOccurredListener: ((Boolean, Boolean) -> Unit)? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentThumbnailListBinding.inflate(layoutInflater, container, false)
        initView()
        return binding.root
    }

    override fun updateViews(showErrors: Boolean, viewToRequestFocus: Int) = Unit

    private fun initView() {
        recyclerView = binding.recyclerViewThumbnails

        showThumbnails()
    }

    /**
     * Must run after initView has set recyclerView, or the lateinit access throws. Each call
     * builds a new layout manager and adapter from the order's current items, so calling it again
     * also refreshes the grid.
     */
    override fun showThumbnails() {
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        val photos = PrinticularApplication.getPrinticularOrder().orderItems.mapTo(ArrayList()) { it.photo }
        recyclerView.adapter = ThumbnailRvAdapter(photos, emptyList(), true)
    }

    override fun setOrderChangingEventListener(unit: (Boolean, Boolean) -> Unit) {
        orderChangingEventOccurredListener = unit
    }
}

/*
 * Shows a template's pages as thumbnails. The ThumbnailListPresenter gives the count, binds each
 * holder and chooses one view type for the whole list. Both layouts use the same holder class and
 * share the single selectionListener, so a tap on any thumbnail reaches that listener.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.view.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.databinding.ItemThumbnailEditTemplateBinding
import com.zenvatia.printicularandroid.databinding.ItemThumbnailEditTemplateMaxWidthBinding
import com.zenvatia.printicularandroid.screen.edittemplates.DesignActionListeners
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract
import com.zenvatia.printicularandroid.screen.edittemplates.view.viewholders.ThumbnailItemViewHolder

/**
 * One thumbnail per template page; a single page takes the full width, several pages share the
 * row at their maximum width.
 */
class ThumbnailRecyclerViewAdapter(
    private val listPresenter: EditTemplatesContract.ThumbnailListPresenter,
    private val selectionListener: DesignActionListeners.SelectionListener
) : RecyclerView.Adapter<ThumbnailItemViewHolder>() {

    /**
     * All positions get the same type, so every thumbnail in one list uses the same layout.
     */
    override fun getItemViewType(position: Int) = listPresenter.getViewType()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // VIEW_TYPE_SINGLE takes the plain thumbnail layout, and any other value gets the
        // max-width layout.
        return if (viewType == EditTemplatesContract.ThumbnailListPresenter.VIEW_TYPE_SINGLE) {
            ThumbnailItemViewHolder(ItemThumbnailEditTemplateBinding.inflate(inflater, parent, false), selectionListener)
        } else {
            ThumbnailItemViewHolder(ItemThumbnailEditTemplateMaxWidthBinding.inflate(inflater, parent, false), selectionListener)
        }
    }

    override fun onBindViewHolder(holder: ThumbnailItemViewHolder, position: Int) {
        listPresenter.bindView(holder, position)
    }

    override fun getItemCount() = listPresenter.getItemCount()
}

/*
 * The ThumbnailPageListPresenter counts and binds the pages and holds the selected index. Each new
 * holder gets its own selection listener, which updates that index and reports the old and new
 * values to onPageSelected.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.view.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateRegion
import com.zenvatia.printicularandroid.databinding.ItemThumbnailEditTemplatePageBinding
import com.zenvatia.printicularandroid.screen.edittemplates.DesignActionListeners
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract
import com.zenvatia.printicularandroid.screen.edittemplates.view.viewholders.ThumbnailPageViewHolder

/**
 * The page strip: a tap anywhere on a page's thumbnail selects that page.
 */
class ThumbnailPageRecyclerViewAdapter(
    private val listPresenter: EditTemplatesContract.ThumbnailPageListPresenter,
    private val onPageSelected: (previousIndex: Int, newIndex: Int) -> Unit
) : RecyclerView.Adapter<ThumbnailPageViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailPageViewHolder {
        val binding = ItemThumbnailEditTemplatePageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The listener is built before its holder exists, so it captures this variable, which
        // also() fills right after construction.
        var holder: ThumbnailPageViewHolder? = null
        val listener = object : DesignActionListeners.SelectionListener {
            override fun onItemSelected(productTemplateRegion: ProductTemplateRegion?) {
                // The position is read at tap time, so a reused or moved holder reports its
                // current page.
                val newIndex = holder?.bindingAdapterPosition ?: return
                if (newIndex == RecyclerView.NO_POSITION) return
                // The old index is read before it is overwritten: with page 1 selected, a tap on
                // page 3 calls onPageSelected(1, 3), and a tap on the selected page passes equal
                // indices.
                val previousIndex = listPresenter.selectedIndex
                listPresenter.selectedIndex = newIndex
                onPageSelected(previousIndex, newIndex)
            }
        }
        return ThumbnailPageViewHolder(binding, listener).also { holder = it }
    }

    override fun onBindViewHolder(holder: ThumbnailPageViewHolder, position: Int) {
        listPresenter.bindView(holder, position)
    }

    override fun getItemCount() = listPresenter.getItemCount()
}

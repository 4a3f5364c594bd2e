/*
 * Feeds the page list RecyclerView from the page list presenter, with an info page at position 0
 * and book pages after it. The adapter picks the layout and holder for each view type and hands
 * binding to the presenter. insert converts adapter positions to page indices before the presenter
 * reorders pages.
 */
package com.zenvatia.printicularandroid.screen.bookedit.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateRegion
import com.zenvatia.printicularandroid.databinding.ItemPhotoBookInfoPageBinding
import com.zenvatia.printicularandroid.databinding.ItemPhotoBookPageBinding
import com.zenvatia.printicularandroid.screen.bookedit.PhotoBookEditContract
import com.zenvatia.printicularandroid.screen.edittemplates.DesignActionListeners

class PhotoBookEditPageListAdapter(
    private val listPresenter: PhotoBookEditContract.PageListPresenter,
    private val clickListener: (position: Int) -> Unit
) : RecyclerView.Adapter<PhotoBookPageViewHolder>() {

    companion object {
        private const val INFO_PAGE = 0
        private const val BOOK_PAGE = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoBookPageViewHolder =
        if (viewType == INFO_PAGE) {
            val binding = ItemPhotoBookInfoPageBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
            PhotoBookEditInfoPageViewHolder(binding)
        } else {
            val binding = ItemPhotoBookPageBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
            // Set by also below once the holder exists, so the listener can report the holder's
            // current position; before that it reports 0.
            var viewHolder: PhotoBookEditPageListViewHolder? = null
            val listener = object : DesignActionListeners.SelectionListener {
                override fun onItemSelected(productTemplateRegion: ProductTemplateRegion?) {
                    clickListener(viewHolder?.bindingAdapterPosition ?: 0)
                }
            }
            PhotoBookEditPageListViewHolder(binding, listener).also { viewHolder = it }
        }

    override fun onBindViewHolder(holder: PhotoBookPageViewHolder, position: Int) {
        // The casts match the holder types created in onCreateViewHolder for each view type.
        if (position > 0) {
            listPresenter.bindPageListView(holder as PhotoBookEditPageListViewHolder, position)
        } else if (position == 0) {
            listPresenter.bindInfoPageView(holder as PhotoBookEditInfoPageViewHolder, position)
        }
    }

    override fun getItemCount(): Int = listPresenter.itemCount

    fun insert(from: Int, to: Int) {
        // Subtracts one from each position to skip the info row, so adapter rows 3 and 1 become
        // pages 2 and 0.
        listPresenter.insert(from - 1, to - 1)
    }

    override fun getItemViewType(position: Int): Int = if (position == 0) INFO_PAGE else BOOK_PAGE

}

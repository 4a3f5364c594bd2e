/*
 * Holds no design data: the DesignListPresenter supplies the item count, the binding and the
 * layout mode. The adapter adds only the loading flag, which it passes to both getItemCount and
 * bindView so the presenter can count and fill placeholder cards. New page results arrive through
 * postUpdateToList.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.view.adapters

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import com.zenvatia.printicularandroid.databinding.ItemDesignViewHolderGridBinding
import com.zenvatia.printicularandroid.databinding.ItemDesignViewHolderLinearBinding
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract
import com.zenvatia.printicularandroid.screen.edittemplates.view.viewholders.SelectDesignGridViewHolder
import com.zenvatia.printicularandroid.screen.edittemplates.view.viewholders.SelectDesignLinearViewHolder

/**
 * Designs as grid cells or list rows (as the list presenter says); while loading, placeholder
 * cards.
 */
class SelectDesignAdapter(
    private var isLoading: Boolean,
    private val isDesignerPrint: Boolean,
    private var listPresenter: EditTemplatesContract.DesignListPresenter
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Swaps the presenter without notifying, so the caller must refresh before rows come from the
     * new one.
     */
    fun setListPresenter(listPresenter: EditTemplatesContract.DesignListPresenter) {
        this.listPresenter = listPresenter
    }

    fun isLoading(): Boolean = isLoading

    /**
     * Also does not notify. The item count depends on this flag, so a change must be followed by a
     * refresh.
     */
    fun setIsLoading(isLoading: Boolean) {
        this.isLoading = isLoading
    }

    /**
     * Templates from a new page: the valid list is rebuilt from the repository on the main thread.
     */
    fun postUpdateToList(templates: List<ProductTemplate>) {
        // Posting to the main looper lets this be called from a background thread, because
        // notifyDataSetChanged must run on the main thread.
        Handler(Looper.getMainLooper()).post {
            // An empty page skips the rebuild but still redraws the list.
            if (templates.isNotEmpty()) {
                listPresenter.updateValidTemplates()
            }
            notifyDataSetChanged()
        }
    }

    override fun getItemViewType(position: Int): Int = if (listPresenter.isGridLayout()) VIEW_TYPE_GRID else VIEW_TYPE_LINEAR

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == VIEW_TYPE_GRID) {
            SelectDesignGridViewHolder(ItemDesignViewHolderGridBinding.inflate(inflater, parent, false))
        } else {
            SelectDesignLinearViewHolder(ItemDesignViewHolderLinearBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        listPresenter.bindView(holder as EditTemplatesContract.DesignItemView, position, isLoading)
    }

    override fun getItemCount(): Int = listPresenter.getItemCount(isLoading)

    companion object {
        private const val VIEW_TYPE_LINEAR = 0
        private const val VIEW_TYPE_GRID = 1
    }
}

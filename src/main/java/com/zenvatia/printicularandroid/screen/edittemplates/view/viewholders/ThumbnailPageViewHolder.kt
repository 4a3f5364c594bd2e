/*
 * Shows one template page as a row in a RecyclerView, reusing a ThumbnailViewHolder built over the
 * included thumbnail layout. The row also shows the page name and reflects selection through the
 * root layout. Taps on the root are reported to an optional callback with the row's position.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.view.viewholders

import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.zenvatia.printicularandroid.databinding.ItemThumbnailEditTemplatePageBinding
import com.zenvatia.printicularandroid.screen.edittemplates.DesignActionListeners
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ThumbnailViewSettings
import com.zenvatia.printicularandroid.ui.thumbnailfragment.view.ThumbnailViewHolder

class ThumbnailPageViewHolder(
        view: ItemThumbnailEditTemplatePageBinding,
        selectionListener: DesignActionListeners.SelectionListener
) : RecyclerView.ViewHolder(view.root),
        EditTemplatesContract.ThumbnailPageViewHolder {

    private val rootLayout: ConstraintLayout = view.root
    private val thumbnailViewHolder: ThumbnailViewHolder = ThumbnailViewHolder(view.includeThumbnailDisplay, selectionListener)
    private val pageNameTextView: TextView = view.textViewPageName

    override fun bindView(thumbnailViewSettings: ThumbnailViewSettings) {
        // The thumbnail is drawn from the settings' own orderItem and product, with null for the
        // last argument.
        thumbnailViewHolder.setUpView(thumbnailViewSettings, thumbnailViewSettings.orderItem, thumbnailViewSettings.product, null)
    }

    override fun setName(name: String) {
        pageNameTextView.text = name
    }

    override fun setSelected(selected: Boolean) {
        // Setting selected on the root ConstraintLayout also passes the state down to its child
        // views.
        rootLayout.isSelected = selected
    }

    override fun setOnClickListener(onClickListener: ((Int) -> Unit)?) {
        rootLayout.setOnClickListener {
            // The position is read when the tap happens, so it matches the row's current place in
            // the adapter; it is RecyclerView.NO_POSITION (-1) while the row is being removed.
            onClickListener?.invoke(this@ThumbnailPageViewHolder.bindingAdapterPosition)
        }
    }
}

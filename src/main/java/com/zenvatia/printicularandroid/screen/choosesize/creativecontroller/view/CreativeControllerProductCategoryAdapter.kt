/*
 * Adapts a list of product categories for a RecyclerView, handing item count, view type and
 * binding to the presenter. The presenter's single view type picks one layout for every row:
 * linear rows for the LIST_ITEM ordinal, grid cells for anything else. Both holder classes made
 * here implement ProductCategoryView, so the presenter can fill them through that interface at
 * bind time.
 */
package com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.databinding.ItemProductCategoryGridViewHolderBinding
import com.zenvatia.printicularandroid.databinding.ItemProductCategoryLinearViewHolderBinding
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.CreativeControllerContract
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.model.ViewType

class CreativeControllerProductCategoryAdapter(val listPresenter: CreativeControllerContract.ProductCategoryListPresenter)
  : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * The position is ignored, so all rows share one type, and a change of type switches the whole
   * list between layouts together.
   */
  override fun getItemViewType(position: Int): Int {
    return listPresenter.getViewType()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // The presenter must return the enum ordinal itself; any other value, including unknown ones,
    // produces a grid holder.
    return if (viewType == ViewType.LIST_ITEM.ordinal) {
      CreativeControllerProductCategoryLinearViewHolder(ItemProductCategoryLinearViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    } else {
      CreativeControllerProductCategoryGridViewHolder(ItemProductCategoryGridViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // Negative positions, such as RecyclerView's NO_POSITION of -1, are skipped rather than passed
    // to the presenter.
    if (position < 0) return
    // A holder that does not implement ProductCategoryView is left unbound instead of throwing.
    val viewHolder = (holder as? CreativeControllerContract.ProductCategoryView) ?: return
    listPresenter.bindView(viewHolder, position)
  }

  override fun getItemCount(): Int = listPresenter.getItemCount()

  /**
   * Only the presenter's list is recalculated here; redrawing the rows is left to the caller.
   */
  fun recalculateValidProducts() = listPresenter.updateValidCategoryList()
}

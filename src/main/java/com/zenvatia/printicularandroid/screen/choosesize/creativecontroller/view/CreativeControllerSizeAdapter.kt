/*
 * Adapts a list of product sizes with a single row type, delegating item count and binding to the
 * presenter.
 */
package com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.databinding.ItemCreativeControllerSizeBinding
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.CreativeControllerContract

class CreativeControllerSizeAdapter(val listPresenter: CreativeControllerContract.SizeListPresenter)
  : RecyclerView.Adapter<CreativeControllerSizeViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CreativeControllerSizeViewHolder =
    CreativeControllerSizeViewHolder(ItemCreativeControllerSizeBinding.inflate(LayoutInflater.from(parent.context), parent, false))

  /**
   * Negative positions are skipped, and every other position goes to the presenter to fill the
   * holder.
   */
  override fun onBindViewHolder(holder: CreativeControllerSizeViewHolder, position: Int) {
    if (position < 0) return
    listPresenter.bindView(holder, position)
  }

  override fun getItemCount(): Int = listPresenter.getItemCount()
}

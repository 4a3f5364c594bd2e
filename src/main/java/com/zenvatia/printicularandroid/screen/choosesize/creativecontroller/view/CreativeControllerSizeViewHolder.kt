/*
 * Holds one size row, showing a product label and forwarding clicks to an action the presenter
 * sets.
 */
package com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.view

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.zenvatia.printicularandroid.databinding.ItemCreativeControllerSizeBinding
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.CreativeControllerContract

class CreativeControllerSizeViewHolder(binding: ItemCreativeControllerSizeBinding)
  : RecyclerView.ViewHolder(binding.root), CreativeControllerContract.SizeView {

  private val nameTextView: TextView = binding.textViewSize

  /**
   * Falls back step by step. If size is null or empty, the short description is shown. A size of
   * "8x10" with no finish shows "8x10", and with finish "Matte" it shows "8x10 Matte". Finish is
   * checked only once a size is present.
   */
  override fun setName(product: IProduct) {
    nameTextView.text = when {
      product.size.isNullOrEmpty() -> product.shortDescription
      product.finish.isNullOrEmpty() -> product.size
      else -> "${product.size} ${product.finish}"
    }
  }

  /**
   * Replaces any earlier listener, so a recycled row keeps only its latest action.
   */
  override fun setOnClickListener(action: () -> Unit) {
    itemView.setOnClickListener { action() }
  }
}

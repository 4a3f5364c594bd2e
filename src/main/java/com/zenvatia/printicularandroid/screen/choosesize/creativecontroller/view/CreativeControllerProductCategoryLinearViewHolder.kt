/*
 * Holds one row of the linear list, using the list layout binding's thumbnail and name views. The
 * base class handles the name, and this class loads the image.
 */
package com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.view

import android.widget.ImageView
import android.widget.TextView
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ItemProductCategoryLinearViewHolderBinding

class CreativeControllerProductCategoryLinearViewHolder(binding: ItemProductCategoryLinearViewHolderBinding)
  : CreativeControllerProductCategoryViewHolder(binding.root) {

  private val thumbnailImageView: ImageView = binding.imageViewImage
  override val categoryNameTextView: TextView = binding.textViewProductCategoryName

  /**
   * Loads the image exactly as the grid holder does: placeholder first, then a 300x300 fit-center
   * decode.
   */
  override fun setImage(url: String) {
    GlideApp.with(thumbnailImageView).load(url).placeholder(R.drawable.img_placeholder).fitCenter()
      .override(300, 300).into(thumbnailImageView)
  }
}

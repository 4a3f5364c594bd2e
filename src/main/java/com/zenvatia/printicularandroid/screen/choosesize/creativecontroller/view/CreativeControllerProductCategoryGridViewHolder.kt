/*
 * Holds one grid cell, taking the thumbnail and name views from the grid layout binding. The
 * shared base class sets the name text, and this class loads the image.
 */
package com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.view

import android.widget.ImageView
import android.widget.TextView
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ItemProductCategoryGridViewHolderBinding

class CreativeControllerProductCategoryGridViewHolder(binding: ItemProductCategoryGridViewHolderBinding)
  : CreativeControllerProductCategoryViewHolder(binding.root) {

  private val thumbnailImageView: ImageView = binding.imageViewImage
  override val categoryNameTextView: TextView = binding.textViewProductCategoryName

  /**
   * Glide shows the placeholder drawable until the URL loads, then decodes at 300x300 pixels,
   * scaled to fit centered in the view.
   */
  override fun setImage(url: String) {
    GlideApp.with(thumbnailImageView).load(url).placeholder(R.drawable.img_placeholder).fitCenter()
      .override(300, 300).into(thumbnailImageView)
  }

}

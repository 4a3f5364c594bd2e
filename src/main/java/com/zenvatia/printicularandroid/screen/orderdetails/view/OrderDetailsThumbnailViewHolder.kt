/*
 * Loads one thumbnail cell's image from a URL with Glide, and can attach a click listener to that
 * image.
 */
package com.zenvatia.printicularandroid.screen.orderdetails.view

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ItemOrderDetailsThumbnailBinding
import com.zenvatia.printicularandroid.screen.orderdetails.OrderDetailContract

class OrderDetailsThumbnailViewHolder(binding: ItemOrderDetailsThumbnailBinding) : RecyclerView.ViewHolder(binding.root), OrderDetailContract.ThumbnailListView {
    private val imageView: ImageView

    init {
        imageView = binding.imageViewThumbnail
    }

    override fun setThumbnail(url: String?) {
        // The request is tied to the item view's lifecycle. The image is center-cropped to fill
        // the cell, and the placeholder drawable shows until loading finishes.
        GlideApp.with(itemView).load(url)
        .centerCrop().placeholder(R.drawable.image_placeholder).into(imageView)
    }

    override fun setOnClick(onClickListener: View.OnClickListener) {
        imageView.setOnClickListener(onClickListener)
    }
}

/*
 * Holds one zoomed cart page: the init block takes the image view from the item binding, and
 * loadImage has Glide fetch the given URL into it, showing a placeholder drawable until the image
 * is loaded.
 */
package com.zenvatia.printicularandroid.screen.zoomedcart.view

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ItemZoomedImageBinding
import com.zenvatia.printicularandroid.screen.zoomedcart.ZoomedCartContract

/**
 * view holder of cart recycle view item has been handled by this class.
 * */
class ZoomedCartViewHolder(binding: ItemZoomedImageBinding) :
    RecyclerView.ViewHolder(binding.root),
    ZoomedCartContract.ZoomedCartViewHolder {
    private val imageViewItemImage: ImageView

    override fun loadImage(url: String) {
        GlideApp.with(itemView.context)
            .load(url)
            .placeholder(R.drawable.img_placeholder)
            .into(imageViewItemImage)
    }

    /**
     * Runs at construction, so the image view is set before any loadImage call.
     */
    init {
        imageViewItemImage = binding.ivZoomImage
    }
}

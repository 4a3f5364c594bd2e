/*
 * Binds products to RecyclerView rows, each with a feature thumbnail, price, short and long
 * descriptions, an optional shipping note and a tick. onCreateViewHolder inflates a row and caches
 * its views in ProductViewHolder, and onBindViewHolder refills them each time a row is shown or
 * recycled. The tick depends on the order items given at construction, while updateList can swap
 * the product list.
 */
package com.zenvatia.printicularandroid.screen.addphotos

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ItemProductFeatureThumbnailBinding
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.HtmlUtils
import com.zenvatia.printicularandroid.util.PrintServiceUtils

class ProductRvAdapter(private var productsToDisplay: List<IProduct>,
                       private val orderItems: List<OrderItem>)
    : RecyclerView.Adapter<ProductRvAdapter.ProductViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val binding = ItemProductFeatureThumbnailBinding.inflate(
            LayoutInflater.from(parent.context), parent, false)
        return ProductViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val product = productsToDisplay[position]
        val printServicePrice = PrintServiceUtils.getPrintServicePrice(
            holder.itemView.context,
            product
        )

        //  set product information
        val image = product.getProductImages()?.find { it.getProductImageMetaData()?.isFeature() == true }
        // find takes the first image whose metadata marks it as feature; if none does, or the
        // product has no images, Glide is given a null URL.
        GlideApp.with(holder.itemView.context)
            .load(image?.getUrl())
            .fitCenter()
            .into(holder.ivThumbnail)
        holder.tvPrice.text = GeneralUtils.getPriceString(holder.itemView.context, printServicePrice)
        holder.tvProduct.text = product.getShortDescription()
        holder.tvProductLongDescription.text =
            HtmlUtils.compatFromString(product.getLongDescription() ?: "")
        // category 36 is shown with a "shipping only" note
        if (product.getCategoryId() == 36) {
            holder.tvShipping.text = holder.itemView.context.getString(R.string.shipping_only)
            holder.tvShipping.visibility = View.VISIBLE
        } else {
            // Both branches set visibility because holders are reused. INVISIBLE keeps the note's
            // space in the layout, unlike GONE.
            holder.tvShipping.visibility = View.INVISIBLE
        }

        //  show a tick if any line item of the order items already uses this product
        holder.ivTick.visibility = View.INVISIBLE
        // The tick is reset first because the holder may come from a row that showed it. The
        // labelled break leaves both loops at the first line item whose product is == to this one.
        lineItemLoop@ for (orderItem in orderItems) {
            for (lineItem in orderItem.getLineItems()) {
                if (lineItem.product == product) {
                    holder.ivTick.visibility = View.VISIBLE
                    break@lineItemLoop
                }
            }
        }
    }

    override fun getItemCount(): Int = productsToDisplay.size

    fun updateList(productsToDisplay: List<IProduct>) {
        this.productsToDisplay = productsToDisplay
        // The list is replaced by reference and every row is rebound, with no per-item change
        // events.
        notifyDataSetChanged()
    }

    class ProductViewHolder (binding: ItemProductFeatureThumbnailBinding) :
        RecyclerView.ViewHolder(binding.root) {
        var tvPrice: TextView = binding.tvPrice
        var tvProduct: TextView = binding.tvProductName
        var tvProductLongDescription: TextView = binding.tvProductLongDescription
        var tvShipping: TextView = binding.tvShipping
        var ivTick: ImageView = binding.ivTick
        var ivThumbnail: ImageView = binding.ivThumbnail
    }
}

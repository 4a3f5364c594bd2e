/*
 * Binds one product entry to a RecyclerView row in either a linear or a grid layout. Each
 * secondary constructor takes the generated binding for its layout, passes the root to the primary
 * constructor and pulls out the same three views. The EditTemplatesContract.ProductItemView
 * setters then push the name, formatted price, selection state, remote image and click handler
 * into those views. Only the secondary constructors assign the lateinit views, so a holder built
 * through the primary constructor alone throws on any setter.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.view.viewholders

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ItemSpecialProductViewHolderGridBinding
import com.zenvatia.printicularandroid.databinding.ItemSpecialProductViewHolderLinearBinding
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract

class SelectProductViewHolder(val layout: ConstraintLayout) : RecyclerView.ViewHolder(layout),
    EditTemplatesContract.ProductItemView {

    private lateinit var titleTextView: TextView
    private lateinit var priceTextView: TextView
    private lateinit var productImageView: ImageView

    constructor(binding: ItemSpecialProductViewHolderLinearBinding) : this(binding.root) {
        titleTextView = binding.textViewProductName
        priceTextView = binding.textViewProductPrice
        productImageView = binding.imageViewProductImage
    }

    constructor(binding: ItemSpecialProductViewHolderGridBinding) : this(binding.root) {
        titleTextView = binding.textViewProductName
        priceTextView = binding.textViewProductPrice
        productImageView = binding.imageViewProductImage
    }

    override fun setName(name: String) {
        titleTextView.text = name
    }

    override fun setPrice(price: Double, currencySymbol: String) {
        // Rounds to two decimals after the symbol, e.g. "$" and 4.999 give "$5.00". It uses the
        // default locale, so the decimal separator may be a comma.
        priceTextView.text = String.format("%s%.2f", currencySymbol, price)
    }

    override fun setSelected(isSelected: Boolean) {
        // Selection is set on the root layout, so state-dependent backgrounds on the root reflect
        // it.
        layout.isSelected = isSelected
    }

    override fun setImage(resource: String) {
        // Glide is tied to the title view's context and shows the placeholder until the image at
        // the given string has loaded.
        GlideApp.with(titleTextView.context)
                .load(resource)
                .placeholder(R.drawable.ic_img_placeholder_stack)
                .into(productImageView)
    }

    override fun setOnClickListener(unit: () -> Unit) {
        // Each call replaces the previous listener on the row.
        itemView.setOnClickListener { unit() }
    }
}

/*
 * Displays one product card in a RecyclerView with its name, its price and a selected look. It
 * exposes these through ProductDesignSelectionContract.ProductView, so whatever drives the
 * contract can update the row without touching its views. The two text views are taken from the
 * binding once at construction and reused on every bind.
 */
package com.zenvatia.printicularandroid.screen.productdesignselection.view

import android.graphics.Color
import android.graphics.Typeface
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.zenvatia.printicularandroid.databinding.ItemCardSizeBinding
import com.zenvatia.printicularandroid.screen.productdesignselection.ProductDesignSelectionContract

class ProductViewHolder(binding: ItemCardSizeBinding) :
    RecyclerView.ViewHolder(binding.root),
    ProductDesignSelectionContract.ProductView {
    private val productNameTextView = binding.textViewTitle
    private val productPriceTextView = binding.textViewPrice

    override fun setProductName(name: String) {
        productNameTextView.text = name
    }

    override fun setProductPrice(
        price: Double,
        currencySymbol: String,
    ) {
        // Puts the symbol before the price rounded to two decimals, so "$" and 4.5 give "$4.50";
        // String.format uses the default locale, so the decimal separator can be a comma.
        productPriceTextView.text = String.format("%s%.2f", currencySymbol, price)
    }

    override fun showProductPrice() {
        productPriceTextView.visibility = View.VISIBLE
    }

    override fun hideProductPrice() {
        // GONE removes the price from the layout, so the card closes up instead of keeping a blank
        // gap where the price was.
        productPriceTextView.visibility = View.GONE
    }

    /**
     * Both branches set the typeface and colour explicitly because holders are recycled; without
     * the else branch a reused row could keep the bold white selected styling.
     */
    override fun setSelected(selected: Boolean) {
        itemView.isSelected = selected
        if (selected) {
            productNameTextView.typeface = Typeface.DEFAULT_BOLD
            productPriceTextView.typeface = Typeface.DEFAULT_BOLD
            productNameTextView.setTextColor(Color.WHITE)
            productPriceTextView.setTextColor(Color.WHITE)
        } else {
            productNameTextView.typeface = Typeface.DEFAULT
            productPriceTextView.typeface = Typeface.DEFAULT
            productNameTextView.setTextColor(Color.BLACK)
            productPriceTextView.setTextColor(Color.BLACK)
        }
    }

    /**
     * Each call replaces any earlier listener on the whole card view.
     */
    override fun setOnClickListener(unit: () -> Unit) {
        itemView.setOnClickListener { unit() }
    }
}

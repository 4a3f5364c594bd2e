/*
 * Shows one product row for the presenter through the ProductView interface, writing straight into
 * the name, price and image views. The presenter decides what each row shows: price visibility,
 * bold selection styling, the image and the click action. Because RecyclerView reuses holders,
 * each setter overwrites whatever the last product left behind.
 */
package com.zenvatia.printicularandroid.screen.productcategoryselection.view

import android.graphics.Typeface
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galvaren.printicularsdk.model.jsonapi.base.IProductImage
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ItemSpecialProductViewHolderBinding
import com.zenvatia.printicularandroid.screen.productcategoryselection.ProductCategorySelectionContract

class ProductViewHolder(binding: ItemSpecialProductViewHolderBinding) : RecyclerView.ViewHolder(binding.root),
    ProductCategorySelectionContract.ProductView {

    private val productNameTextView = binding.textViewProductName
    private val productPriceTextView = binding.textViewProductPrice
    private val productImageView = binding.imageViewProductImage

    override fun setProductName(name: String) {
        productNameTextView.text = name
    }

    override fun setProductPrice(price: Double, currencySymbol: String) {
        // For example, "$" and 3.5 give "$3.50". No locale is passed, so the decimal separator
        // follows the device's default locale.
        productPriceTextView.text = String.format("%s%.2f", currencySymbol, price)
    }

    override fun showPrice() {
        productPriceTextView.visibility = View.VISIBLE
    }

    override fun hidePrice() {
        productPriceTextView.visibility = View.GONE
    }

    override fun setSelected(selected: Boolean) {
        itemView.isSelected = selected

        // Both branches set both typefaces, so a reused holder does not keep bold text from an
        // earlier selected product.
        if (selected) {
            productNameTextView.typeface = Typeface.DEFAULT_BOLD
            productPriceTextView.typeface = Typeface.DEFAULT_BOLD
        } else {
            productNameTextView.typeface = Typeface.DEFAULT
            productPriceTextView.typeface = Typeface.DEFAULT
        }
    }

    override fun setProductImage(productImage: IProductImage?) {
        // The placeholder shows until the image at the url has loaded.
        GlideApp.with(productImageView)
            .load(productImage?.url)
            .placeholder(R.drawable.ic_img_placeholder_stack)
            .into(productImageView)
    }

    override fun setOnClickListener(unit: () -> Unit) {
        // Each call replaces the earlier listener on the reused row view, so a tap runs only the
        // latest action.
        itemView.setOnClickListener { unit.invoke() }
    }
}

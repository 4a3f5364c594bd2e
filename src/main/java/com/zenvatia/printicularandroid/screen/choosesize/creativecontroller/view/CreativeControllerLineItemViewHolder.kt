/*
 * Shows one line-item row, and the presenter drives it through the contract's setter methods. It
 * pushes in the product name, quantity, price and thumbnail, and the views for these are taken
 * from the inflated binding once, at construction. The minus and plus click actions arrive from
 * the presenter as lambdas, so the holder keeps no quantity state of its own.
 */
package com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.view

import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.zenvatia.printicularandroid.core.BaseCoroutine
import com.zenvatia.printicularandroid.databinding.ItemCreativeControllerLineItemBinding
import com.zenvatia.printicularandroid.databinding.ViewThumbnailDisplayBinding
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.CreativeControllerContract
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ThumbnailViewSettings
import com.zenvatia.printicularandroid.ui.thumbnailfragment.view.ThumbnailViewHolder
import com.zenvatia.printicularandroid.util.GeneralUtils

class CreativeControllerLineItemViewHolder(binding: ItemCreativeControllerLineItemBinding)
    : RecyclerView.ViewHolder(binding.root), CreativeControllerContract.LineItemViewHolder, BaseCoroutine {
    /**
     * Stays null until setUpThumbnailView runs. Each call then replaces it with a new
     * ThumbnailViewHolder wrapped around the same included thumbnail binding.
     */
    private var thumbnail: ThumbnailViewHolder? = null

    private val thumbnailView: ViewThumbnailDisplayBinding = binding.includeThumbnailDisplay
    private val productNameTextView: TextView = binding.tvProductName
    private val quantityTextView: TextView = binding.tvQuantity
    private val subtractButton: ImageButton = binding.ibMinus
    private val addButton: ImageButton = binding.ibPlus
    private val priceTextView: TextView = binding.productPrice

    override fun setUpThumbnailView(thumbnailViewSettings: ThumbnailViewSettings, orderItem: OrderItem, product: IProduct) {
        val thumbnailViewHolder = ThumbnailViewHolder(thumbnailView)
        thumbnail = thumbnailViewHolder
        thumbnailViewHolder.setUpView(thumbnailViewSettings, orderItem, product)
    }

    override fun setProductName(name: String) {
        productNameTextView.text = name
    }

    override fun setProductQuantity(quantity: Int) {
        // Shows the count with an x prefix, so a quantity of 3 reads "x3".
        quantityTextView.text = "x$quantity"
    }

    override fun setProductPrice(price: Double, currencyCode: String) {
        // Visibility is set back to visible here because disableProductPrice may have hidden the
        // price on a recycled row.
        priceTextView.visibility = View.VISIBLE
        // The text is formatted by GeneralUtils from the price and the row's context.
        priceTextView.text = GeneralUtils.getPriceString(itemView.context, price)
    }

    override fun disableProductPrice() {
        priceTextView.visibility = View.GONE
    }

    override fun setOnDecrementClickListener(action: () -> Unit) {
        // Setting a listener replaces any earlier one, so rebinding a recycled row swaps the
        // action instead of stacking a second one.
        subtractButton.setOnClickListener { action.invoke() }
    }

    override fun setOnIncrementClickListener(action: () -> Unit) {
        addButton.setOnClickListener { action.invoke() }
    }
}

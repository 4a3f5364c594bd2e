/*
 * Builds the product groups of the order details screen, each showing a product's images as a
 * thumbnail grid. The init block runs getLineItemRepresentation once to merge line items by
 * product name into values. A subclass that overrides it must still fill values, because the count
 * and bind methods read only that list. Each bind gives the row a fresh thumbnail grid, a
 * quantity-and-name label and an unavailable notice that is either shown or hidden.
 */
package com.zenvatia.printicularandroid.screen.orderdetails.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galvaren.printicularsdk.model.jsonapi.V2LineItem
import com.zenvatia.printicularandroid.databinding.ItemViewProductThumbnailGroupBinding
import com.zenvatia.printicularandroid.screen.orderdetails.model.LineItemRepresentation

open class OrderDetailsProductGroupAdapter(
    lineItems: List<V2LineItem>,
    private val showIfUnavailable: Boolean,
    private val onClickListener: View.OnClickListener
) : RecyclerView.Adapter<OrderDetailsProductThumbnailViewHolder?>() {
    val values: ArrayList<LineItemRepresentation> = ArrayList<LineItemRepresentation>()

    init {
        getLineItemRepresentation(lineItems)
    }

    // Line items of the same product are merged into one group holding all their images
    protected open fun getLineItemRepresentation(lineItems: List<V2LineItem>) {
        for (lineItem in lineItems) {
            // Set whenever a group with the same name is found, with or without an image, so that
            // no item is added twice.
            var foundExisting = false
            for (representation: LineItemRepresentation in values) {
                // A null product name never equals a stored name, not even the empty one stored
                // for it, so each such item forms its own group.
                if (representation.productName != lineItem.product?.name) {
                    continue
                }

                representation.quantity += lineItem.quantity ?: 0
                representation.total += lineItem.total.toDouble()
                // The processed image is used before the original. An item with neither still adds
                // to quantity and total, but it adds no thumbnail.
                val image = lineItem.processedImage ?: lineItem.originalImage
                if (image != null) {
                    representation.addImage(image)
                    foundExisting = true
                    break
                } else {
                    foundExisting = true
                }
            }
            if (!foundExisting) {
                val newRepresentation = LineItemRepresentation(lineItem.product?.name ?: "", lineItem.quantity ?: 0, lineItem.total.toDouble(), lineItem.isReOrderable)
                val image = lineItem.processedImage ?: lineItem.originalImage
                if (image != null) {
                    newRepresentation.addImage(image)
                }
                values.add(newRepresentation)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderDetailsProductThumbnailViewHolder {
        val binding = ItemViewProductThumbnailGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OrderDetailsProductThumbnailViewHolder(binding)
    }

    override fun onBindViewHolder(holder: OrderDetailsProductThumbnailViewHolder, position: Int) {
        val representation = values.get(position)
        holder.setGridAdapter(representation.images)
        holder.setProductName(representation.productName, representation.quantity.toString())

        // The notice shows only when the adapter was built to show it and the group is not
        // available. Otherwise it is hidden, which also clears it on a recycled holder.
        if (showIfUnavailable && !representation.isAvailable) {
            holder.showUnavailable()
        } else {
            holder.hideUnavailable()
        }
    }

    override fun getItemCount(): Int {
        return values.size
    }
}

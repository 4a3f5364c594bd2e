package com.zenvatia.printicularandroid.screen.orderlist.view

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.galvaren.printicularsdk.model.jsonapi.V2Order
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ItemOrderListItemBinding
import com.zenvatia.printicularandroid.screen.orderdetails.view.OrderDetailsActivity
import java.util.Currency
import java.util.Locale
import org.joda.time.Instant

/**
 * Shows orders as list rows and sorts them by sortOrder as soon as it is built.
 */
class OrderListRecyclerViewAdapter(private var orderList: List<V2Order>,
                                   var sortOrder: String): RecyclerView.Adapter<OrderListViewHolder>() {

    /**
     * Sorts the constructor list so the first bind already shows rows in sortOrder.
     */
    init {
        sortOrderList()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderListViewHolder {
        val binding = ItemOrderListItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return OrderListViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return orderList.size
    }

    override fun onBindViewHolder(holder: OrderListViewHolder, position: Int) {
        val order = orderList[position]
        if (!order.id.isNullOrBlank()) {
            holder.setOrderNumber(order.id)
            holder.setOnItemClickListener(View.OnClickListener {
                val orderDetailsIntent = Intent(holder.itemView.context, OrderDetailsActivity::class.java)
                orderDetailsIntent.putExtra("order_id", order.id)
                holder.itemView.context.startActivity(orderDetailsIntent)
            })
        } else {
            // A recycled row keeps no number or tap target of the order it showed before.
            holder.setOrderNumber("")
            holder.setOnItemClickListener(null)
        }
        if (!order.total.isNullOrBlank()) {
            // The price is always shown in USD, whatever the order holds.
            holder.setPrice(order.total!!.toDouble(), Currency.getInstance("USD"))
        } else {
            holder.setPrice(null, Currency.getInstance("USD"))
        }
        if (!order.createdAt.isNullOrBlank()) {
            holder.setDateOfOrder(order.createdAt ?: "")
        } else {
            holder.setDateOfOrder("")
        }
        // Prefers the order thumbnail, then the first line item's original image, and passes an
        // empty string when neither exists.
        holder.setThumbnail(when {
            order.thumbnail != null -> {
                order.thumbnail.url
            }
            order.singleLineItems != null && order.singleLineItems.size > 0 -> {
                order.singleLineItems.firstOrNull()?.originalImage?.url
            }
            else -> {
                null
            }
        } ?: "")

        // Fulfillment type and status are lowercased with Locale.ROOT so matching does not change
        // with the device language.
        val isPickUp = order.fulfillmentType?.lowercase(Locale.ROOT) == "pickup"

        // "abandoned" and "cancelled" share the cancelled label, and a null or unknown status
        // shows as in progress.
        when (order.status?.lowercase(Locale.ROOT)) {
            "completed" -> {
                holder.setOrderStatus(R.string.complete)
                if (isPickUp) {
                    holder.showPickUpIcon()
                }
                else {
                    holder.showDeliveryIcon()
                }
                holder.hideFailedStatus()
            }
            "failed" -> {
                holder.setOrderStatus(R.string.failed)
                holder.showFailedIcon()
                holder.showFailedStatus()
            }
            "abandoned",
            "cancelled" -> {
                holder.setOrderStatus(R.string.cancelled)
                holder.showFailedIcon()
                holder.showFailedStatus()
            }
            else -> {
                holder.setOrderStatus(R.string.in_progress)
                holder.showBeingProcessedIcon()
                holder.hideFailedStatus()
            }
        }

    }

    /**
     * A diff Util to only update the recycler view list when the objects are updated. It also
     * defines how the updates are done between sets of data
     *
     * @param newOrderList The list that will replace the current data set in the adapter
     */
    private fun postUpdateToOrderList(newOrderList: List<V2Order>) {
        val diffCallbacks = object : DiffUtil.Callback() {
            override fun getOldListSize(): Int {
                return orderList.size
            }

            override fun getNewListSize(): Int {
                return newOrderList.size
            }

            /**
             * Called by the DiffUtil to decide whether two object represent the same Item.
             *
             * @param oldItemPosition The position of the first item
             * @param newItemPosition The position of the second item
             *
             * @return Return `true` if the two items represent the same object. `false` if otherwise.
             */
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                // Items match by order id, so two orders with null ids count as the same item.
                return orderList[oldItemPosition].id == newOrderList[newItemPosition].id
            }

            /**
             * Called by the DiffUtil when [Callback.areItemsTheSame] returns `true` for two items
             * to check if the two items have the same data.
             *
             * @param oldItemPosition The position of the first Item
             * @param newItemPosition The position of the second Item
             *
             * @return Return `true` if the two items have the same data. `false` if otherwise.
             */
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldOrder = orderList[oldItemPosition]
                val newOrder = newOrderList[newItemPosition]

                val oldImage = oldOrder.singleLineItems?.firstOrNull()?.originalImage
                val newImage = newOrder.singleLineItems?.firstOrNull()?.originalImage

                // Totals are compared as numbers, so "10" and "10.0" match, and null or
                // unparseable totals match each other.
                return (oldOrder.total?.toDoubleOrNull() == newOrder.total?.toDoubleOrNull()
                        && (oldOrder.singleLineItems?.size ?: 0) == (newOrder.singleLineItems?.size
                        ?: 0)
                        && oldOrder.id == newOrder.id
                        && oldImage?.id == newImage?.id)
            }
        }

        // Detects moves because re-sorting reorders rows rather than only inserting or removing
        // them.
        val updates = DiffUtil.calculateDiff(diffCallbacks, true)
        // The diff must be calculated before this swap, because the callbacks read orderList as
        // the old list.
        orderList = newOrderList
        updates.dispatchUpdatesTo(this)
        notifyDataSetChanged()
    }

    /**
     * Sorts a list using a custom sort order, and then sets the new sorted list. If the parameter
     * is null then it will sort the current list.
     *
     * @param newOrderList the order list to sort
     */
    fun sortOrderList(newOrderList: List<V2Order>? = null) {
        // A null argument re-sorts the current list, for example after sortOrder changes.
        val orderListToSort = newOrderList ?: orderList
        postUpdateToOrderList(orderListToSort.sortedWith(
            fun(order1: V2Order, order2: V2Order): Int {
                val order1Date = order1.createdAt?.takeIf { it.isNotBlank() }?.let { Instant.parse(it) } ?: Instant(0L)
                val order2Date = order2.createdAt?.takeIf { it.isNotBlank() }?.let { Instant.parse(it) } ?: Instant(0L)

                when {
                    // "Newest" puts later createdAt first and "Oldest" puts earlier first. For
                    // example, an earlier order1 returns 1 under "Newest", so it goes after
                    // order2.
                    sortOrder == "Newest" || sortOrder == "Oldest" -> {
                        when {
                            order1Date.isBefore(order2Date) -> {
                                return if (sortOrder == "Newest") 1 else -1
                            }
                            order1Date.isEqual(order2Date) -> return 0
                            else -> return if (sortOrder == "Newest") -1 else 1
                        }
                    }
                    (order1.total?.toDoubleOrNull() ?: 0.0) > (order2.total?.toDoubleOrNull()
                        ?: 0.0) -> {
                        // Any other sortOrder sorts by total, treating missing or unparseable
                        // totals as 0. "Price Lowest" is ascending and every other value is
                        // descending.
                        return if (sortOrder == "Price Lowest") 1 else -1
                    }
                    // Reached only when order1's total is not larger, so unequal means it is
                    // smaller.
                    (order1.total?.toDoubleOrNull() ?: 0.0) != (order2.total?.toDoubleOrNull() ?: 0.0) -> {
                        return if (sortOrder == "Price Lowest") -1 else 1
                    }
                    else -> return 0
                }
            }
        ))
    }
}

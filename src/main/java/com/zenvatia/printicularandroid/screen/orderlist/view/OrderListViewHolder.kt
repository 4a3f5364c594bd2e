package com.zenvatia.printicularandroid.screen.orderlist.view

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.MipmapRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ItemOrderListItemBinding
import com.zenvatia.printicularandroid.screen.orderlist.OrderListContract
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Currency
import java.util.Locale

@SuppressLint("SimpleDateFormat")
class OrderListViewHolder(binding: ItemOrderListItemBinding) : RecyclerView.ViewHolder(binding.root),
    OrderListContract.ListView {

    private val icon: ImageView = binding.imageViewOrderStatusLogo
    private val orderNumberTextView: TextView = binding.textViewOrderNumber
    private val dateTextView: TextView = binding.textViewOrderDate
    private val priceTextView: TextView = binding.textViewOrderPrice
    private val thumbnailImageView: ImageView = binding.imageViewOrderListThumbnail
    private val orderStatusTextView: TextView = binding.textViewOrderStatus

    /**
     * Sets the order number text in the view
     *
     * @param orderNumber the order number to display to the user
     */
    override fun setOrderNumber(orderNumber: String) {
        orderNumberTextView.text = itemView.context.getString(R.string.order_list_number,
            orderNumber)
    }

    /**
     * Sets the date of the order in the view
     *
     * @param dateString the string representation of the date
     */
    override fun setDateOfOrder(dateString: String) {
        var displayDateString = ""
        val inDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)
        // The output uses the device locale, so the month abbreviation is localised.
        val outDateFormat = SimpleDateFormat(DEFAULT_DATE_FORMAT, Locale.getDefault())
        // A trailing "Z" becomes an explicit "+00:00" offset before parsing, so a value ending in
        // "...:05Z" is parsed as "...:05+00:00".
        val parsableDate = if (dateString.contains("Z")) {
            // UTC
            dateString.replace("Z", "+00:00")
        }
        else {
            dateString
        }

        try {
            val date = inDateFormat.parse(parsableDate)
            displayDateString = outDateFormat.format(date ?: "")
        }
        catch (e: ParseException) {
            e.printStackTrace()
        }

        // If parsing fails, the string stays blank and the date is cleared, so a recycled row does
        // not keep the date of the order it showed before.
        if (displayDateString.isNotBlank()) {
            dateTextView.text = displayDateString
        } else {
            dateTextView.text = ""
        }
    }

    /**
     * Sets the thumbnail of the order in the view
     *
     * @param url the Url of the thumbnail image
     */
    override fun setThumbnail(url: String) {
        GlideApp
            .with(itemView)
            .load(url)
            .centerCrop()
            .placeholder(R.drawable.ic_img_placeholder_stack)
            .into(thumbnailImageView)
    }

    /**
     * Sets the price of the order in the view
     *
     * @param price price to set
     * @param currency the currency of the price
     */
    override fun setPrice(price: Double?, currency: Currency) {
        // For example, "$" and 12.5 give "$12.50", and no price gives a blank. The decimal
        // separator follows the default locale.
        priceTextView.text = if (price == null) "" else String.format("%s%.2f", currency.symbol, price)
    }

    /**
     * Sets the state of the order in the view. This is the short status and not the details
     *
     * @param stringRes text to display about the state of the order
     */
    override fun setOrderStatus(stringRes: Int) {
        orderStatusTextView.text = itemView.context.getString(stringRes)
    }

    /**
     * Styles the UI to indicate that the order has failed
     */
    override fun showFailedStatus() {
        // The text and the icon are both tinted. The colour filter stays on the ImageView when a
        // new icon is loaded.
        orderStatusTextView.setTextColor(
            ContextCompat.getColor(itemView.context, R.color.material_red_900))

        icon.setColorFilter(
            ContextCompat.getColor(itemView.context, R.color.material_red_900))
    }

    /**
     * Styles the UI to indicate that the order has not failed
     */
    override fun hideFailedStatus() {
        // Resets the tint to the accent colour, so a recycled row that showed a failed order does
        // not stay red.
        orderStatusTextView.setTextColor(
            ContextCompat.getColor(itemView.context, R.color.colorAccent))

        icon.setColorFilter(
            ContextCompat.getColor(itemView.context, R.color.colorAccent))
    }

    /**
     * Sets the action to occur when a user clicks on the item view
     *
     * @param onClickListener the actions to perform when clicked
     */
    override fun setOnItemClickListener(onClickListener: View.OnClickListener?) {
        itemView.setOnClickListener(onClickListener)
    }

    /**
     * Styles the ui to show the user that the order is being processed
     */
    override fun showBeingProcessedIcon() {
        showIcon(R.drawable.ic_inprogress)
    }

    /**
     * Styles the ui to show the user that the order is able to be picked up
     */
    override fun showPickUpIcon() {
        showIcon(R.drawable.ic_pin)
    }

    /**
     * Styles the ui to show the user that the order is being delivered to them
     */
    override fun showDeliveryIcon() {
        showIcon(R.drawable.ic_delivery)
    }

    /**
     * Styles the ui to show the user that the order has failed to process
     */
    override fun showFailedIcon() {
        showIcon(R.drawable.ic_failed)
    }

    /**
     * Shows a given drawable resource in the itemView state icon
     *
     * @param resId the id of the drawable/mipmap resource
     */
    private fun showIcon(@DrawableRes @MipmapRes resId: Int) {
        // Only the drawable is swapped here. The tint comes from showFailedStatus or
        // hideFailedStatus.
        GlideApp
            .with(itemView)
            .load(resId)
            .into(icon)
    }

    companion object {
        /**
         * Two-digit day, abbreviated month name, four-digit year.
         */
        const val DEFAULT_DATE_FORMAT = "dd MMM yyyy"
    }
}

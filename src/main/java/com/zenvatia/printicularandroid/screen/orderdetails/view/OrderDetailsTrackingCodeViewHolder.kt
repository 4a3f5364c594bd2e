/*
 * Renders one tracking entry as HTML text with links that can be tapped, built from the parcel
 * string resource.
 */
package com.zenvatia.printicularandroid.screen.orderdetails.view

import android.text.method.LinkMovementMethod
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ItemTrackingCodeBinding
import com.zenvatia.printicularandroid.util.HtmlUtils

class OrderDetailsTrackingCodeViewHolder(binding: ItemTrackingCodeBinding) : RecyclerView.ViewHolder(binding.root) {
    private val textView: TextView = binding.textViewTrackingCodesLink

    fun setLink(link: String, position: Int) {
        // The last argument is whatever follows the final "=" in the link, or empty if there is
        // none. For "track?code=AB12" it is "AB12".
        val parcelLink = itemView.context.getString(R.string.parcel, position, link, link.substringAfterLast("=", ""))

        textView.text = HtmlUtils.compatFromString(parcelLink)
        // Without LinkMovementMethod, links in the text would not respond to taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}

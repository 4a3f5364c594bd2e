/*
 * Holds one payment-method row and tints the row background with the accent colour once, when the
 * holder is created. On each bind the adapter then sets the label, the icon (from a resource or a
 * URL via Glide) and the click listener.
 */
package com.zenvatia.printicularandroid.ui.paymentmethod

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ItemPaymentMethodBinding

class PaymentMethodViewHolder(binding: ItemPaymentMethodBinding): RecyclerView.ViewHolder(binding.root) {

    private val constraintLayout: ConstraintLayout = binding.constraintLayoutPaymentMethod
    private val textView: TextView = binding.textViewPaymentMethod
    private val imageView: ImageView = binding.imageViewLogo

    init {
        val background = constraintLayout.background
        @ColorInt val backgroundColor = ContextCompat.getColor(itemView.context, R.color.colorAccent)
        // mutate gives this view its own drawable state, so recolouring it does not change other
        // views that share the same background resource.
        background.mutate()
        // Gradient and shape backgrounds are recoloured and keep their shape, while any other kind
        // is replaced by a flat colour.
        when {
            background is GradientDrawable -> (background as? GradientDrawable)?.setColor(backgroundColor)
            background is ShapeDrawable -> (background as? ShapeDrawable)?.paint?.setColor(backgroundColor)
            else -> constraintLayout.setBackgroundColor(backgroundColor)
        }
    }

    fun setButtonText(@StringRes stringRes: Int) { textView.setText(stringRes) }

    fun setButtonText(text: String) { textView.text = text }

    fun setButtonIcon(@DrawableRes drawableRes: Int?) {
        if (drawableRes == null) {
            // Clearing cancels any Glide load still pending for this view, so an image requested
            // for an earlier row cannot arrive after the icon is removed.
            GlideApp.with(imageView).clear(imageView)
            imageView.setImageDrawable(null)
        } else {
            GlideApp.with(imageView).load(drawableRes).into(imageView)
        }
    }

    fun setButtonIcon(url: String) {
        GlideApp.with(itemView).load(url).into(imageView)
    }

    fun setButtonOnClickListener(listener: View.OnClickListener) {
        constraintLayout.setOnClickListener(listener)
    }
}

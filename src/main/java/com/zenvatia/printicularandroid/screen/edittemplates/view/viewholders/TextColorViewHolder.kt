/*
 * Shows one colour swatch by tinting an image, and mirrors selection on both the image and the
 * whole row. A click marks this row selected before running the caller's action. Nothing in this
 * holder deselects other rows.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.view.viewholders

import android.graphics.Color
import android.graphics.PorterDuff
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.databinding.ItemColorBinding
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract

/**
 * Holder to control the color select in the edit templates screen
 * @param binding A reference to the view binding
 **/
class TextColorViewHolder(binding : ItemColorBinding) : RecyclerView.ViewHolder(binding.root),
    EditTemplatesContract.TextColorViewHolder {
    private val colorImageView : ImageView = binding.imageViewColor

    override fun setColor(color: String) {
        // Any string that Color.parseColor rejects, such as an empty one, leaves the swatch black
        // instead of throwing.
        var newColor= Color.BLACK
        try { newColor  = Color.parseColor(color) } catch (e : Exception) {}
        // MULTIPLY tinting makes white pixels take the colour and keeps transparent pixels
        // transparent.
        colorImageView.setColorFilter(newColor, PorterDuff.Mode.MULTIPLY)
    }

    override fun setSelected(selected: Boolean) {
        colorImageView.isSelected = selected
        itemView.isSelected = selected
    }

    override fun setOnClickListener(action : () -> Unit) {
        itemView.setOnClickListener {
            setSelected(true)
            action()
        }
    }
}

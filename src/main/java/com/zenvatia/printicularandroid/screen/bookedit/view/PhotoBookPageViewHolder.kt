/*
 * Common holder type that lets one adapter hold both info and book page rows.
 */
package com.zenvatia.printicularandroid.screen.bookedit.view

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

open class PhotoBookPageViewHolder(binding: ViewBinding) : RecyclerView.ViewHolder(
    binding.root
)

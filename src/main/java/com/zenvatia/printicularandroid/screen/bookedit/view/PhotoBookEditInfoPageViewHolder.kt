/*
 * Holder for the info page row at position 0, adding no members to the shared page holder.
 */
package com.zenvatia.printicularandroid.screen.bookedit.view

import com.zenvatia.printicularandroid.databinding.ItemPhotoBookInfoPageBinding
import com.zenvatia.printicularandroid.screen.bookedit.PhotoBookEditContract

class PhotoBookEditInfoPageViewHolder(binding: ItemPhotoBookInfoPageBinding) :
    PhotoBookPageViewHolder(binding), PhotoBookEditContract.InfoPageViewHolder

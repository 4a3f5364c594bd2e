/*
 * Writes one formatted amount into the gift certificate row's price text.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.view.viewholders

import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.databinding.ItemGiftCertificatePlaceOrderBinding
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract
import kotlin.math.abs

/**
 * The gift certificate row; the amount is shown as a deduction.
 */
class GiftCertificateViewHolder(private val binding: ItemGiftCertificatePlaceOrderBinding)
    : RecyclerView.ViewHolder(binding.root), PlaceOrderNewContract.GiftCertificateViewHolder {

    override fun setGiftCertificateAmount(giftCertificateAmount: Double) {
        // abs makes the input's sign irrelevant: 5.0 and -5.0 both show "-5.00". The default
        // locale is used, so the decimal separator can be a comma.
        binding.textViewGiftCertificatePrice.text = "-%.2f".format(abs(giftCertificateAmount))
    }
}

/*
 * Writes one formatted discount into the savings row's price text.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.view.viewholders

import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.databinding.ItemSavingsPlaceOrderNewBinding
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract
import kotlin.math.abs

/**
 * The coupon savings row; the amount is shown as a deduction.
 */
class SavingsViewHolder(private val binding: ItemSavingsPlaceOrderNewBinding)
    : RecyclerView.ViewHolder(binding.root), PlaceOrderNewContract.CouponViewHolder {

    override fun setDiscount(discount: Double) {
        // abs makes the input's sign irrelevant: 2.5 and -2.5 both show "-2.50", using the default
        // locale's decimal separator.
        binding.textViewSavingsPrice.text = "-%.2f".format(abs(discount))
    }
}

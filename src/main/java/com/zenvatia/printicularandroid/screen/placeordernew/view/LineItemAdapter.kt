/*
 * Feeds the order summary list. The presenter decides how many rows there are and each row's view
 * type, and the adapter turns each type into a holder and hands it back to the presenter to bind.
 * Line items, subtotal and tax share one row layout but get different holders, while savings,
 * freight, total, shipping options and gift certificates each have their own. Only line-item rows
 * are bound with their position. Choosing a shipping option goes back to the presenter and then
 * rebinds the whole list.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.databinding.ItemFreightPlaceOrderNewBinding
import com.zenvatia.printicularandroid.databinding.ItemGiftCertificatePlaceOrderBinding
import com.zenvatia.printicularandroid.databinding.ItemLineItemPlaceOrderNewBinding
import com.zenvatia.printicularandroid.databinding.ItemSavingsPlaceOrderNewBinding
import com.zenvatia.printicularandroid.databinding.ItemShippingOptionInfoBinding
import com.zenvatia.printicularandroid.databinding.ItemTotalPlaceOrderNewBinding
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract
import com.zenvatia.printicularandroid.screen.placeordernew.model.ShippingOptionInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.view.viewholders.FreightViewHolder
import com.zenvatia.printicularandroid.screen.placeordernew.view.viewholders.GiftCertificateViewHolder
import com.zenvatia.printicularandroid.screen.placeordernew.view.viewholders.LineItemViewHolder
import com.zenvatia.printicularandroid.screen.placeordernew.view.viewholders.SavingsViewHolder
import com.zenvatia.printicularandroid.screen.placeordernew.view.viewholders.ShippingOptionViewHolder
import com.zenvatia.printicularandroid.screen.placeordernew.view.viewholders.SubTotalViewHolder
import com.zenvatia.printicularandroid.screen.placeordernew.view.viewholders.TaxViewHolder
import com.zenvatia.printicularandroid.screen.placeordernew.view.viewholders.TotalViewHolder

class LineItemAdapter(private val listPresenter: PlaceOrderNewContract.LineItemListPresenter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type codes returned by the presenter's getViewType; they must stay distinct because
     * both onCreateViewHolder and onBindViewHolder switch on them.
     */
    companion object {
        const val ITEM_VIEW = 0

        const val SAVINGS_VIEW = 1

        const val FREIGHT_VIEW = 2

        const val TOTAL_VIEW = 3

        const val SUBTOTAL_VIEW = 4

        const val TAX_VIEW = 5

        const val SHIPPING_OPTIONS_VIEW = 6

        const val GIFT_CERTIFICATE_VIEW = 7
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // Unknown type codes fall back to a plain line-item holder, which matches the else branch
        // of onBindViewHolder.
        return when (viewType) {
            ITEM_VIEW -> {
                val binding = ItemLineItemPlaceOrderNewBinding.inflate(inflater, parent, false)
                LineItemViewHolder(binding)
            }
            SAVINGS_VIEW -> {
                val binding = ItemSavingsPlaceOrderNewBinding.inflate(inflater, parent, false)
                SavingsViewHolder(binding)
            }
            FREIGHT_VIEW -> {
                val binding = ItemFreightPlaceOrderNewBinding.inflate(inflater, parent, false)
                FreightViewHolder(binding)
            }
            TOTAL_VIEW -> {
                val binding = ItemTotalPlaceOrderNewBinding.inflate(inflater, parent, false)
                TotalViewHolder(binding)
            }
            SUBTOTAL_VIEW -> {
                val binding = ItemLineItemPlaceOrderNewBinding.inflate(inflater, parent, false)
                SubTotalViewHolder(binding)
            }
            TAX_VIEW -> {
                val binding = ItemLineItemPlaceOrderNewBinding.inflate(inflater, parent, false)
                TaxViewHolder(binding)
            }
            SHIPPING_OPTIONS_VIEW -> {
                val binding = ItemShippingOptionInfoBinding.inflate(inflater, parent, false)
                // The callback passes the chosen method together with the count of available
                // shipping methods from ShippingOptionInfoState, or 0 when that list is null; for
                // example, three methods give 3. notifyDataSetChanged then binds every row again
                // after the presenter has recorded the choice.
                ShippingOptionViewHolder(binding) { newSelectedShipping ->
                    listPresenter.setPrintServiceShippingMethod(newSelectedShipping, ShippingOptionInfoState.availableShippingMethods?.size ?: 0)
                    notifyDataSetChanged()
                }
            }
            GIFT_CERTIFICATE_VIEW -> {
                val binding = ItemGiftCertificatePlaceOrderBinding.inflate(inflater, parent, false)
                GiftCertificateViewHolder(binding)
            }
            else -> {
                val binding = ItemLineItemPlaceOrderNewBinding.inflate(inflater, parent, false)
                LineItemViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatch uses holder.itemViewType, the type the holder was created with. ITEM_VIEW and
        // unknown types reach the else branch, and the cast to LineItemViewHolder holds because
        // onCreateViewHolder built that class for them.
        when (holder.itemViewType) {
            SAVINGS_VIEW -> listPresenter.bindToView(holder as SavingsViewHolder)
            FREIGHT_VIEW -> listPresenter.bindToView(holder as FreightViewHolder)
            TOTAL_VIEW -> listPresenter.bindToView(holder as TotalViewHolder)
            SUBTOTAL_VIEW -> listPresenter.bindToView(holder as SubTotalViewHolder)
            TAX_VIEW -> listPresenter.bindToView(holder as TaxViewHolder)
            SHIPPING_OPTIONS_VIEW -> listPresenter.bindToView(holder as ShippingOptionViewHolder)
            GIFT_CERTIFICATE_VIEW -> listPresenter.bindToView(holder as GiftCertificateViewHolder)
            else -> listPresenter.bindToView(holder as LineItemViewHolder, position)
        }
    }

    /**
     * Both the size and the row types come from the presenter, so they must describe the same
     * list.
     */
    override fun getItemCount() = listPresenter.itemCount()

    override fun getItemViewType(position: Int): Int = listPresenter.getViewType(position)

    /**
     * Delegates to the presenter and notifies nothing itself; the RecyclerView shows the change
     * only after a separate notify call.
     */
    fun setLineItemValues() = listPresenter.createLineItemRepresentationList()
}

/*
 * Binds each payment configuration to a row button whose text, icon and click action depend on the
 * configuration's type, while the view holder does the drawing. A press passes that configuration
 * to the optional callback given by the owning screen.
 */
package com.zenvatia.printicularandroid.ui.paymentmethod

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.PayInStoreConfig
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.PaymentConfiguration
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.SimplyBluConfig
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.StripeConfig
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ItemPaymentMethodBinding

class PaymentMethodAdapter(
    private val paymentConfigs: List<PaymentConfiguration>,
    private val onButtonPress: ((PaymentConfiguration) -> Unit)?
): RecyclerView.Adapter<PaymentMethodViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentMethodViewHolder {
        return PaymentMethodViewHolder(
            ItemPaymentMethodBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    override fun getItemCount() = paymentConfigs.size

    override fun onBindViewHolder(holder: PaymentMethodViewHolder, position: Int) {
        val paymentConfig = paymentConfigs[position]
        // Only the SimplyBlu, Stripe and pay-in-store types are handled here, and a configuration
        // of any other type gets no text, icon or listener set.
        when (paymentConfig) {
            is SimplyBluConfig -> {
                // TextUtils.isEmpty also treats null as empty, so a missing or empty display name
                // falls back to the type's string resource, and a null or blank image URL falls
                // back to the credit-card drawable.
                if (!TextUtils.isEmpty(paymentConfig.getDisplayName())) {
                    holder.setButtonText(paymentConfig.getDisplayName())
                } else {
                    holder.setButtonText(R.string.pay_with_simply_blu)
                }
                if (!paymentConfig.image.isNullOrBlank()) {
                    holder.setButtonIcon(paymentConfig.image)
                } else {
                    holder.setButtonIcon(R.drawable.ic_creditcards)
                }
                // The listener is set on every bind because holders are reused for other
                // positions; the lambda keeps this config, and with no callback a press does
                // nothing.
                holder.setButtonOnClickListener { _ -> onButtonPress?.invoke(paymentConfig) }
            }
            is StripeConfig -> {
                if (!TextUtils.isEmpty(paymentConfig.getDisplayName())) {
                    holder.setButtonText(paymentConfig.getDisplayName())
                } else {
                    holder.setButtonText(R.string.pay_with_stripe)
                }
                if (!paymentConfig.image.isNullOrBlank()) {
                    holder.setButtonIcon(paymentConfig.image)
                } else {
                    holder.setButtonIcon(R.drawable.ic_creditcards)
                }
                holder.setButtonOnClickListener { _ -> onButtonPress?.invoke(paymentConfig) }
            }
            is PayInStoreConfig -> {
                holder.setButtonText(R.string.pay_in_store)
                // Pay in store shows no icon, and passing null clears any icon that a reused
                // holder still shows.
                holder.setButtonIcon(null)
                holder.setButtonOnClickListener { _ ->
                    onButtonPress?.invoke(paymentConfig)
                }
            }
        }
    }
}

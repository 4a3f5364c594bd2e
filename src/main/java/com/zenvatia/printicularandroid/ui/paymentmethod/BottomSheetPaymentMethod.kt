package com.zenvatia.printicularandroid.ui.paymentmethod

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.PaymentConfiguration
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.BottomSheetPaymentMethodBinding
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.util.ClientPrintServiceUtils
import java.io.Serializable

/**
 * The order is a constructor field and is read in onViewCreated to build the list of payment
 * options. A sheet that the fragment manager recreates takes the shared order.
 */
class BottomSheetPaymentMethod(private val printicularOrder: PrinticularOrder = PrinticularApplication.getPrinticularOrder()): BottomSheetDialogFragment() {

    private lateinit var binding: BottomSheetPaymentMethodBinding
    private var onPaymentMethodSelected: ((PaymentConfiguration) -> Unit)? = null
    private lateinit var paymentMethodRecyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet restored with its screen holds the callback of the screen that was replaced, so
        // it closes and the payment method is chosen again from the new screen.
        if (savedInstanceState != null) dismiss()
        // The callback arrives through arguments only if the lambda was Serializable. Otherwise
        // newInstance stored null, onPaymentMethodSelected stays null and taps invoke nothing.
        val onSelectedSerializable = arguments?.getSerializable(ON_PAYMENT_METHOD_SELECTED)
        // At runtime this only confirms a one-argument function. The PaymentConfiguration
        // parameter type is not checked.
        if (onSelectedSerializable is Function1<*, *>) {
            onPaymentMethodSelected = onSelectedSerializable as (PaymentConfiguration) -> Unit
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BottomSheetPaymentMethodBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        paymentMethodRecyclerView = binding.recyclerViewPaymentMethods
        val paymentConfigs = ClientPrintServiceUtils.getPaymentConfigs(printicularOrder)
        paymentMethodRecyclerView.adapter = PaymentMethodAdapter(paymentConfigs, onPaymentMethodSelected)
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    companion object {
        const val TAG = "BottomSheetPaymentMethod"
        private const val ON_PAYMENT_METHOD_SELECTED = "on_payment_method_selected"
        fun newInstance(printicularOrder: PrinticularOrder, onPaymentMethodClickListener: (PaymentConfiguration) -> Unit): BottomSheetPaymentMethod {
            // A lambda that is not Serializable is stored as null here rather than failing.
            val args = bundleOf(
                ON_PAYMENT_METHOD_SELECTED to (onPaymentMethodClickListener as? Serializable)
            )
            return BottomSheetPaymentMethod(printicularOrder).apply {
                arguments = args
            }
        }
    }

}

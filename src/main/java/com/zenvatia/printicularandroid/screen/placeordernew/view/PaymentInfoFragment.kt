/*
 * The three card fields are built in code. Any text change in any of them re-parses all three
 * through updateCard, so PaymentInfoState.card follows the latest text. Presenter calls can
 * prefill the number and the expiry, and they move focus to the card number when errors are to be
 * shown.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.view

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.core.widget.doAfterTextChanged
import com.stripe.android.model.CardParams
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.screen.BaseFragment
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract
import com.zenvatia.printicularandroid.screen.placeordernew.model.PaymentInfoState

/**
 * Card entry for card payments taken on this screen (Simply Blu): number, expiry (MM/YY) and CVC.
 * PaymentInfoState.card holds the card while all three are complete, null otherwise.
 */
class PaymentInfoFragment : BaseFragment(), PlaceOrderNewContract.PaymentInfoView {

    /**
     * Only stored here, assigned by setOrderChangingEventListener.
     */
    override var orderChangingEventOccurredListener: ((Boolean, Boolean) -> Unit)? = null

    /**
     * Assigned in onCreateView. A setter called before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cardNumberEditText: EditText
    private lateinit var expiryEditText: EditText
    private lateinit var cvcEditText: EditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        cardNumberEditText = createField(R.string.card_number_hint, InputType.TYPE_CLASS_NUMBER)
        expiryEditText = createField(R.string.card_expiry_hint, InputType.TYPE_CLASS_DATETIME)
        // The password variation masks the CVC digits as they are typed.
        cvcEditText = createField(R.string.card_cvc_hint, InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD)
        return LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            addView(cardNumberEditText)
            addView(expiryEditText)
            addView(cvcEditText)
        }
    }

    private fun createField(@StringRes hint: Int, type: Int) = EditText(requireContext()).apply {
        setHint(hint)
        inputType = type
        doAfterTextChanged { updateCard() }
    }

    private fun updateCard() {
        val number = cardNumberEditText.text.filter { it.isDigit() }.toString()
        // Example: "08/27" splits into [8, 27]. "0827" gives a single piece, so year is null and
        // the card stays null.
        val expiry = expiryEditText.text.split("/").map { it.trim().toIntOrNull() }
        val month = expiry.getOrNull(0)
        // Two-digit years are read as 20xx, so 27 becomes 2027. A four-digit year such as 2027 is
        // kept as it is.
        val year = expiry.getOrNull(1)?.let { if (it < 100) it + 2000 else it }
        val cvc = cvcEditText.text.toString().trim()
        PaymentInfoState.card =
            if (number.length in 12..19 && month != null && month in 1..12 && year != null && cvc.length in 3..4) {
                CardParams(number, month, year, cvc)
            } else {
                null
            }
    }

    override fun setCardNumber(cardNumber: String) {
        cardNumberEditText.setText(cardNumber)
    }

    override fun setCardExpiry(month: Int, year: Int) {
        // Example: month 3 and year 2027 are written as "03/27", which updateCard parses back to 3
        // and 2027. setText also fires the text listener, so the card is rebuilt.
        expiryEditText.setText("%02d/%02d".format(month, year % 100))
    }

    override fun updateViews(showErrors: Boolean, viewToRequestFocus: Int) {
        // The only effect is focus on the card number. No error text is set here.
        if (showErrors && viewToRequestFocus == PaymentInfoState.CREDIT_CARD_FORM_FOCUS) {
            cardNumberEditText.requestFocus()
        }
    }

    override fun setOrderChangingEventListener(listener: (Boolean, Boolean) -> Unit) {
        orderChangingEventOccurredListener = listener
    }
}

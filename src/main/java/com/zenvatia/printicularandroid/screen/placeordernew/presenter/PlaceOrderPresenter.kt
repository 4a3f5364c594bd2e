/*
 * Drives the place-order screen: it picks which info panels the view shows from the order's
 * fulfillment type and payment config, checks the entered contact and delivery details, and sends
 * the order to the SDK. The SDK call is a priced dry run, a direct post, or a server-side order
 * creation that opens a Stripe payment sheet. Entered data is read from shared singleton states
 * (BasicInfoState, DeliveryInfoState, PaymentInfoState, OrderInfoState, StoreInfoState,
 * ShippingOptionInfoState), and results are written back to OrderInfoState and PaymentInfoState.
 * Every view call is null-safe, so updates made before subscribe or after unsubscribe are dropped.
 * placeOrder runs its checks in order (terms, fields, delivery freight, invalid photos), then
 * tokenizes a card or checks uploads, and ends in submitOrder.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.presenter

import android.content.SharedPreferences
import android.content.res.Resources
import com.galvaren.paymentsdk.SimplyBluPaymentController
import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.UserAccountSdk
import com.galvaren.printicularsdk.api.callback.PrinticularCallback
import com.galvaren.printicularsdk.model.Orientation
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.Address
import com.galvaren.printicularsdk.model.jsonapi.ProductMetaData
import com.galvaren.printicularsdk.model.jsonapi.Store
import com.galvaren.printicularsdk.model.jsonapi.V2LineItem
import com.galvaren.printicularsdk.model.jsonapi.V2LineItemImage
import com.galvaren.printicularsdk.model.jsonapi.V2LineItemImageHolder
import com.galvaren.printicularsdk.model.jsonapi.V2Order
import com.galvaren.printicularsdk.model.jsonapi.V2Payment
import com.galvaren.printicularsdk.model.jsonapi.V2PaymentPayInStore
import com.galvaren.printicularsdk.model.jsonapi.V2PaymentStripe
import com.galvaren.printicularsdk.model.jsonapi.V2PrintService
import com.galvaren.printicularsdk.model.jsonapi.V2Product
import com.galvaren.printicularsdk.model.jsonapi.V2ShippingOption
import com.galvaren.printicularsdk.model.jsonapi.content.Content
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.NoPaymentConfig
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.PayInStoreConfig
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType
import com.galvaren.printicularsdk.utils.convertToV2Store
import com.simplify.android.sdk.SimplifyMap
import com.stripe.android.model.CardParams
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.model.conditiondata.Upsell
import com.zenvatia.printicularandroid.model.getVariantFromProduct
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract
import com.zenvatia.printicularandroid.screen.placeordernew.model.BasicInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.model.DeliveryInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.model.OrderInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.model.PaymentInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.model.ShippingOptionInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.model.StoreInfoState
import com.zenvatia.printicularandroid.util.ClientPrintServiceUtils
import com.zenvatia.printicularandroid.util.OrderUtils
import com.zenvatia.printicularandroid.util.StateUtil
import com.zenvatia.printicularandroid.util.UploadUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.UUID

/**
 * Presenter for one PrinticularOrder. fulfillmentType and isPrePay are read once from that order
 * when the presenter is built, so assigning a new printicularOrder later does not change them.
 */
open class PlaceOrderPresenter constructor(
    final override var printicularOrder: PrinticularOrder,
    override var currentCurrency: String,
    override var sdk: PrinticularSDK,
    override var isShippingOptionsAvailable: Boolean = false,
    private val userSdk: UserAccountSdk,
    protected var resources: Resources,
    private val networkStateProvider: PlaceOrderNewContract.NetworkStateProvider,
    val enableUpsellFragment: Boolean,
    val upsell: Upsell,
    var tracker: AnalyticsTracker? = null,
    var screenName: String,
    var timeZone: String
) : PlaceOrderNewContract.Presenter {

    companion object {
        /**
         * Divisor that turns millisecond timestamps into whole seconds in handleFastOrderWarning.
         */
        const val MILLISECONDS_PER_SECOND = 1000
    }

    /**
     * Shipping cost for delivery orders. placeOrder refuses a delivery order while this is null or
     * negative. Nothing in this class assigns it.
     */
    override var freight: Double? = null
    /**
     * Attached view. It is null before subscribe and after unsubscribe, and then every view update
     * is skipped.
     */
    var view: PlaceOrderNewContract.PlaceOrderNewView? = null
    protected val fulfillmentType: FulfillmentType? = printicularOrder.printService.fulfillmentType
    /**
     * True unless the payment config is pay-in-store or no-payment, which means the customer pays
     * up front in the app.
     */
    protected val isPrePay: Boolean =
        printicularOrder.paymentConfig !is PayInStoreConfig && printicularOrder.paymentConfig !is NoPaymentConfig

    override fun subscribe(view: PlaceOrderNewContract.PlaceOrderNewView) {
        this.view = view
    }

    override fun unsubscribe() {
        this.view = null
    }

    override fun onViewReady() {
        // An order without a fulfillment type cannot be laid out. The screen shows a general error
        // and returns, so it skips the payment setup and the content fetch below.
        if (fulfillmentType == null) {
            view?.displayError(R.string.error_general)
            return
        }

        // PICKUP and KIOSK show the store panel and DELIVERY shows the address panel. KIOSK also
        // hides the payment and order-summary panels and shows the thumbnail panel.
        when (fulfillmentType) {
            FulfillmentType.PICKUP -> {
                view?.hideAddressInfoFragment()
                view?.showStoreInfoFragment()
                view?.showOrderInfoFragment()
                view?.hideThumbnailFragment()
            }
            FulfillmentType.DELIVERY -> {
                view?.hideStoreInfoFragment()
                view?.showAddressInfoFragment()
                view?.showOrderInfoFragment()
                view?.hideThumbnailFragment()
            }
            FulfillmentType.KIOSK -> {
                view?.showStoreInfoFragment()
                view?.hideAddressInfoFragment()
                view?.hidePaymentInfoFragment()
                view?.hideOrderInfoFragment()
                view?.showThumbnailFragment()
            }
            else -> Unit
        }

        if (isPrePay) {
            // A pre-pay order shows the payment panel unless a priced order exists with a total of
            // exactly 0.0. With no order yet, the panel is shown. With a total of 0.0, it is
            // hidden and the payment is reset to NO_PAYMENT with no id.
            if (OrderInfoState.order == null || (OrderInfoState.order?.total ?: 0.0) != 0.0) {
                view?.showPaymentInfoFragment()
            } else {
                PaymentInfoState.paymentType = PaymentInfoState.PaymentType.NO_PAYMENT
                PaymentInfoState.paymentId = null
                view?.hidePaymentInfoFragment()
            }
        } else {
            // Pay-in-store and no-payment configs never collect payment in the app, so any earlier
            // payment choice is reset.
            PaymentInfoState.paymentType = PaymentInfoState.PaymentType.NO_PAYMENT
            PaymentInfoState.paymentId = null
            view?.hidePaymentInfoFragment()
        }

        // Stripe payment is collected later through the payment sheet, so the inline payment panel
        // is hidden even for pre-pay orders.
        if (PaymentInfoState.paymentType == PaymentInfoState.PaymentType.STRIPE) {
            view?.hidePaymentInfoFragment()
        }

        view?.showTermsChecked(printicularOrder.doesAcceptTerms())
        view?.showSmsChecked(printicularOrder.doesReceiveSms())
        // Fetches promo content asynchronously. The result is stored on the order, not shown here.
        getConfirmationContent()
    }

    override suspend fun placeOrder(countryCode: String) {
        // When a check fails, the code re-enables the place-order button and returns. The checks
        // run in this order: terms, field validity, delivery freight, photo validity, then
        // payment.
        if (!printicularOrder.doesAcceptTerms()) {
            view?.showTermsUncheckedDialog()
            view?.enablePlaceOrderButton()
            return
        }
        // Passing true makes invalid fields show their errors. When every field passes, this also
        // writes the built Address onto the order.
        val isInfoValid = setValidInfoOrError(countryCode, true)
        if (!isInfoValid) {
            view?.enablePlaceOrderButton()
            return
        }

        // The progress dialog opens only after local validation, so each later failure path has to
        // hide it again.
        view?.showDialog()

        // A delivery order cannot be priced without freight. A null or negative value is treated
        // as unavailable, which matches the error shown.
        if (fulfillmentType == FulfillmentType.DELIVERY && (freight == null || freight!! < 0)) {
            view?.hideDialog()
            view?.displayError(R.string.error_cant_get_freight)
            view?.enablePlaceOrderButton()
            return
        }

        // removeInvalidPhotos always runs because it is the left operand. The user is sent back to
        // the first screen only when something was removed and nothing is left. If some photos
        // remain, the order continues with them.
        if (removeInvalidPhotos() && printicularOrder.orderItems.size <= 0) {
            view?.enablePlaceOrderButton()
            view?.hideDialog()
            view?.displayError(R.string.error_all_photo_invalid)
            view?.goToFirstScreen()
            return
        }

        // When no payment is due, any leftover payment id is cleared before the upload check.
        if (doesRequirePayment()) {
            decidePaymentMethod(countryCode)
        } else {
            PaymentInfoState.paymentId = null
            checkIfImageReady(countryCode)
        }
    }

    private fun checkIfImageReady(countryCode: String) {
        // Submission waits for uploads. If any image is not ready, the upload screen opens and
        // submitOrder is not called from here.
        if (!UploadUtils.isImageReady(printicularOrder)) {
            view?.goToUploadActivity()
        } else {
            submitOrder(countryCode)
        }
    }

    private fun doesRequirePayment(): Boolean {
        // Payment is due for delivery or pre-pay orders whose total is not 0.0. A null total also
        // counts as not 0.0, so an unknown total still requires payment.
        return (fulfillmentType == FulfillmentType.DELIVERY || isPrePay) &&
                getOrderTotal() != 0.0
    }

    private fun decidePaymentMethod(countryCode: String) {
        // An existing payment id, such as a SimplyBlu token from an earlier pass, skips
        // tokenization and goes straight to the upload check.
        if (PaymentInfoState.paymentId.isNullOrBlank()) {
            when (PaymentInfoState.paymentType) {
                PaymentInfoState.PaymentType.NO_PAYMENT -> {
                    view?.displayError(R.string.no_payment)
                }
                // SimplyBlu tokenization is asynchronous, so this pass ends here. The flow resumes
                // when the token callback stores the id in paymentId and calls onPlaceOrderClicked
                // on the view.
                PaymentInfoState.PaymentType.SIMPLY_BLU -> {
                    getSimplyBluCardToken(PaymentInfoState.card)
                }
                // These types need no token here. Pay-in-store is paid later, and Stripe is
                // collected by the payment sheet after createV2Order.
                PaymentInfoState.PaymentType.PAY_IN_STORE,
                PaymentInfoState.PaymentType.STRIPE -> {
                    checkIfImageReady(countryCode)
                }
                else -> Unit
            }
        } else {
            checkIfImageReady(countryCode)
        }
    }

    override fun getSavedUserDetails(sharedPreferences: SharedPreferences, printServiceId: Int) {
        // The customer id is stored under a key that includes printServiceId. Each print service
        // therefore keeps its own Stripe customer, and null is read when none was saved.
        PaymentInfoState.customerId =
            sharedPreferences.getString("StripeCustomerId:$printServiceId", null)
    }

    override fun saveCustomerId(sharedPreferences: SharedPreferences, customerId: String, printServiceId: Int) {
        // The inner apply is Kotlin's scope function on the editor. The outer apply() writes the
        // change asynchronously.
        sharedPreferences.edit().apply {
            putString("StripeCustomerId:$printServiceId", customerId)
        }.apply()
    }

    /**
     * Posts the current form as a dry-run order (first argument true) so the server can price it.
     * It always uses pay-in-store payment and a fresh random nonce, not the order's stored nonce.
     * Results are handled by SubmitDryRunCallback.
     */
    override suspend fun submitDryRun(
        coupon: String?,
        countryCode: String,
        requireAddressForPickup: Boolean,
        updateViewOnError: Boolean
    ) {
        // use the separate name fields when the surname is valid, otherwise split the combined name
        val firstName: String
        val lastName: String

        val combinedName = BasicInfoState.name

        if (BasicInfoState.validSurName) {
            firstName = BasicInfoState.name.orEmpty()
            lastName = BasicInfoState.surName.orEmpty()
        } else {
            // Without a valid surname, the combined name is split on single spaces. "Ann Marie
            // Lee" gives first "Ann" and last "Lee", dropping the middle part. A one-word name
            // such as "Ann" gives "Ann" for both.
            firstName = combinedName?.split(" ")?.firstOrNull().orEmpty()
            lastName = combinedName?.split(" ")?.lastOrNull().orEmpty()
        }

        val service = V2PrintService().apply {
            id = printicularOrder.printService.id
        }

        // Only pickup orders carry a store here. The store's country code then overrides the one
        // passed in.
        val store = if (fulfillmentType == FulfillmentType.PICKUP) {
            (printicularOrder.store as? Store)?.convertToV2Store(null)
        } else {
            null
        }
        // This local countryCode shadows the parameter, so later uses, including the state lookup
        // and the post, see the store's country when there is one.
        val countryCode = store?.countryCode ?: countryCode

        val phone = formatPhoneNumber(BasicInfoState.phone.orEmpty())
        val email = BasicInfoState.email.orEmpty()

        val address1 = DeliveryInfoState.addressLineOne.orEmpty()
        val address2 = DeliveryInfoState.addressLineTwo.orEmpty()
        val city = DeliveryInfoState.addressCity.orEmpty()
        // StateUtil turns the entered state name into a code for the effective country.
        val state = StateUtil.getStateCode(DeliveryInfoState.addressState.orEmpty(), countryCode, resources)

        val postCode = DeliveryInfoState.addressZipCode.orEmpty()

        val nonce = UUID.randomUUID().toString()

        // The callback receives the coupon and updateViewOnError so it can decide how results
        // reach the view.
        sdk.postV2Order(
            true, firstName, lastName, phone, email, address1,
            address2, city, state, countryCode,
            postCode, "Acme Photo - Android",
            "15.6.4", currentCurrency,
            service, timeZone, store, nonce, V2PaymentPayInStore(), getV2LineItems(),
            SubmitDryRunCallback(coupon, this, updateViewOnError), coupon
        )
    }

    override fun getSimplyBluCardToken(cardParams: CardParams?) {
        // Without card params, an error is only logged and nothing else happens.
        if (cardParams == null) {
            tracker?.logError(
                "create_simply_blu_token",
                "null character params", null, null, null
            )
            return
        } else {
            // The key is derived from the application-wide order, not from this presenter's
            // printicularOrder.
            val simplyBluKey: String =
                ClientPrintServiceUtils.getSimplyBluKey(PrinticularApplication.getPrinticularOrder())
            val paymentController = SimplyBluPaymentController(simplyBluKey)

            val currency = view?.getCurrency().toString()
            // getOrderTotal returns null for a delivery order that has no priced order, or when no
            // view supplies country settings. The amount then falls back to 0.0.
            val amount = getOrderTotal() ?: 0.0

            // Card fields are read back out of Stripe's parameter map under its "card" entry. A
            // missing number or cvc becomes an empty string.
            val map = cardParams.toParamMap()
            val cardMap = (map["card"] as? HashMap<*, *>)
            val number = (cardMap?.get("number") as? String).orEmpty()
            val cvc = (cardMap?.get("cvc") as? String).orEmpty()
            val expMonth = (cardMap?.get("exp_month") as? Int).toString()
            val expYear = (cardMap?.get("exp_year") as? Int).toString()

            // The 3-D Secure call also sends the amount and currency, and its result map reports
            // whether the card is enrolled.
            if (PaymentInfoState.use3DSecure) {
                paymentController.getCardToken(number, expMonth, expYear, cvc, "", amount, currency, "Acme Photo - Android")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { simplifyMap: SimplifyMap ->
                            PaymentInfoState.errorMessage = null
                            val token: String = simplifyMap["id"].toString()
                            // Both branches store the token first. An enrolled card goes to the
                            // view to run the 3-D Secure challenge with the returned map.
                            // Otherwise the order flow resumes directly through
                            // onPlaceOrderClicked.
                            if (simplifyMap.containsKey("card.secure3DData.isEnrolled") &&
                                (simplifyMap["card.secure3DData.isEnrolled"] as Boolean)
                            ) {
                                PaymentInfoState.paymentId = token
                                view?.processSimplyBluToken3DSecure(simplifyMap)
                            } else {
                                PaymentInfoState.paymentId = token
                                view?.onPlaceOrderClicked()
                            }
                        },
                        { throwable: Throwable ->
                            throwable.printStackTrace()
                            // A failure clears paymentId, so the next attempt tokenizes again
                            // instead of reusing an old token.
                            PaymentInfoState.errorMessage = throwable.localizedMessage
                            PaymentInfoState.paymentId = null
                            view?.displayError(PaymentInfoState.errorMessage.toString())
                        }
                    )
            } else {
                // The plain call returns only the token string. It is stored and the flow resumes
                // through onPlaceOrderClicked.
                paymentController.getCardToken(number, expMonth, expYear, cvc, "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ token: String ->
                        PaymentInfoState.errorMessage = null
                        PaymentInfoState.paymentId = token
                        PaymentInfoState.use3DSecure = false
                        view?.onPlaceOrderClicked()
                    }) { throwable: Throwable ->
                        PaymentInfoState.errorMessage = throwable.localizedMessage
                        PaymentInfoState.paymentId = null
                        view?.displayError(PaymentInfoState.errorMessage.toString())
                    }
            }
        }
    }

    override fun handleUpsellDisplay() {
        // Met conditions are logged even when the upsell UI is disabled. The upsell fragment shows
        // only when the flag and the conditions both hold, and the map is hidden while it shows.
        val doesMeetConditions: Boolean = upsell.doesMeetAllConditions(printicularOrder)
        if (doesMeetConditions) {
            tracker?.logEvent(
                AnalyticsInterface.Category.DEBUG, AnalyticsInterface.SubCategory.INFO,
                "upsell_activated", null, null
            )
        }
        if (enableUpsellFragment && doesMeetConditions) {
            tracker?.logEvent(
                AnalyticsInterface.Category.USER_INTERACTION, AnalyticsInterface.SubCategory.CART,
                "view_upsell_ui", "1849", null
            )
            view?.hideMap()
            view?.showUpsellFragment()
        } else {
            // Without the upsell, the map shows only for pickup orders that already have a named
            // store.
            if (fulfillmentType == FulfillmentType.PICKUP && StoreInfoState.store?.name != null) {
                view?.showMap()
            } else {
                view?.hideMap()
            }
            view?.hideUpsellFragment()
        }
    }

    /**
     * Builds an Address from the form state and reports the first invalid field to the view as a
     * position number. Only when every field passes is the address stored on the order. Delivery
     * fields are filled only for delivery orders and stay unset otherwise.
     */
    private fun setValidInfoOrError(countryCode: String, showErrors: Boolean): Boolean {

        val address = Address().apply {
            name = if (BasicInfoState.useSurname) { "${BasicInfoState.name.orEmpty()} ${BasicInfoState.surName.orEmpty()}" } else { BasicInfoState.name }
            email = BasicInfoState.email
            phone = formatPhoneNumber(BasicInfoState.phone.orEmpty())
            if (fulfillmentType == FulfillmentType.DELIVERY) {
                line1 = DeliveryInfoState.addressLineOne
                line2 = DeliveryInfoState.addressLineTwo
                postcode = DeliveryInfoState.addressZipCode
                city = DeliveryInfoState.addressCity
                state = StateUtil.getStateCode(DeliveryInfoState.addressState.orEmpty(), countryCode, resources)
            }
        }

        val store = StoreInfoState.store

        // Validating specific based on fulfillment type; 0 means every field is valid
        val viewPosition = when {
            // Checks run top to bottom and the first failure wins. A delivery order with a name,
            // email and phone but no line1 and no city yields 4, not 7.
            address.name.isNullOrBlank() -> 1
            address.email.isNullOrBlank() -> 2
            // The phone is checked after non-digits are stripped, so input made only of symbols
            // such as "()-" counts as blank.
            address.phone.isNullOrBlank() -> 3
            address.line1.isNullOrBlank() && fulfillmentType == FulfillmentType.DELIVERY -> 4
            address.postcode.isNullOrBlank() && fulfillmentType == FulfillmentType.DELIVERY -> 6
            address.city.isNullOrBlank() && fulfillmentType == FulfillmentType.DELIVERY -> 7
            address.state.isNullOrBlank() && fulfillmentType == FulfillmentType.DELIVERY -> 8
            // Pickup orders need a named store from StoreInfoState. The store itself is not
            // written into the address.
            store?.name.isNullOrBlank() && fulfillmentType == FulfillmentType.PICKUP -> 11
            else -> 0
        }

        return if (viewPosition > 0) {
            view?.updateChildViews(showErrors, viewPosition)
            false
        } else {
            // The new Address is built fresh, so the territory id from the order's earlier address
            // is copied over or it would be lost.
            if (printicularOrder.address?.territoryId != null) {
                address.territoryId = printicularOrder.address?.territoryId
            }

            printicularOrder.apply {
                this.address = address
            }

            true
        }
    }

    /**
     * Removes, in place, the items whose photo fails isValid and logs how many were removed.
     * Returns true when at least one was removed.
     */
    private fun removeInvalidPhotos(): Boolean {
        var removedCount = 0
        val anyRemoved = printicularOrder.orderItems.removeAll {
            val isInvalid = !it.photo.isValid()
            if (isInvalid) {
                removedCount++
            }
            isInvalid
        }

        if (removedCount > 0) {
            tracker?.logEvent(
                AnalyticsInterface.Category.DEBUG, AnalyticsInterface.SubCategory.INFO,
                "removed_invalid_photos", "removed $removedCount photos", null
            )
        }

        return anyRemoved
    }

    @Suppress("RegExpRedundantEscape")
    protected fun formatPhoneNumber(phoneNumber: String): String {
        // Keeps digits only. "+1 (555) 010-9999" becomes "15550109999", so a leading plus and any
        // separators are dropped.
        return phoneNumber.replace(Regex("[^1234567890]"), "")
    }

    /**
     * Builds the order and submits it through the SDK.
     * On success the purchase is tracked via Analytics and the promo is removed if needed.
     */
    open fun submitOrder(countryCode: String) {
        val orderStore = (printicularOrder.store as? Store)?.convertToV2Store(null)
        // The country comes from the order's store first, then the delivery address country, then
        // the argument. Unlike the dry run, the store is used here whatever the fulfillment type.
        val orderCountryCode = orderStore?.countryCode ?: DeliveryInfoState.addressCountryCode ?: countryCode

        // A Stripe order with a positive known total is created server-side instead, so the
        // payment sheet can charge it, and nothing is posted here.
        if (PaymentInfoState.paymentType == PaymentInfoState.PaymentType.STRIPE &&
            OrderInfoState.order?.total?.toDouble() ?: 0.0 > 0.0
        ) {
            createV2Order(printicularOrder.couponCode, countryCode = orderCountryCode)
            return
        }

        // The nonce is kept until reAssignNonce clears it, so resending the same order reuses the
        // same nonce.
        if (printicularOrder.nonce == null) {
            printicularOrder.generateNonce()
        }

        // Stripe reaches this point only with a zero or unknown total, because positive Stripe
        // totals returned above.
        val payment: V2Payment = if (PaymentInfoState.paymentType == PaymentInfoState.PaymentType.STRIPE) {
            V2PaymentStripe()
        } else {
            V2PaymentPayInStore()
        }

        // use the separate name fields when the surname is valid, otherwise split the combined name
        val firstName: String
        val lastName: String

        val combinedName = BasicInfoState.name

        if (BasicInfoState.validSurName) {
            firstName = BasicInfoState.name.orEmpty()
            lastName = BasicInfoState.surName.orEmpty()
        } else {
            // The trimmed name is split at its last space. "Ann Marie Lee" gives first "Ann Marie"
            // and last "Lee". A single word such as "Ann" gives "Ann" for both, because
            // substringBeforeLast and substringAfterLast return the whole string when there is no
            // space.
            firstName = combinedName?.trim()?.substringBeforeLast(" ").orEmpty()
            lastName = combinedName?.trim()?.substringAfterLast(" ").orEmpty()
        }

        val service = V2PrintService().apply {
            id = printicularOrder.printService.id
        }
        val phone = formatPhoneNumber(BasicInfoState.phone.orEmpty()).trim()
        val email = BasicInfoState.email?.trim().orEmpty()

        val address1 = DeliveryInfoState.addressLineOne?.trim().orEmpty()
        val address2 = DeliveryInfoState.addressLineTwo?.trim().orEmpty()
        val city = DeliveryInfoState.addressCity?.trim().orEmpty()
        val state = StateUtil.getStateCode(DeliveryInfoState.addressState?.trim().orEmpty(), orderCountryCode, resources)

        val postCode = DeliveryInfoState.addressZipCode?.trim().orEmpty()

        val nonce = printicularOrder.nonce

        // First argument false marks a real order, unlike in submitDryRun.
        sdk.postV2Order(
            false, firstName, lastName, phone,
            email, address1, address2, city, state, orderCountryCode,
            postCode, "Acme Photo - Android", "15.6.4",
            currentCurrency, service, timeZone, orderStore, nonce,
            payment, getV2LineItems(), object : PrinticularCallback<V2Order> {
                override fun onSuccess(order: V2Order?) {
                    // The returned order replaces OrderInfoState.order, and field errors are
                    // cleared before the code moves to confirmation or reports a null response.
                    OrderInfoState.order = order
                    view?.updateChildViews(false, 0)
                    view?.hideDialog()
                    if (order != null) {
                        tracker?.logPurchase(printicularOrder, order, view?.getCountrySettings())
                        view?.goToConfirmationActivity(order)
                    } else {
                        tracker?.logError(
                            "successfully_placed_order_but_response_was_null",
                            "place order response was null", null, null, null
                        )
                        view?.displayError(R.string.error_general)
                    }
                    // The nonce is cleared only while online. Offline it is kept, so a retry of
                    // the same order carries the same nonce.
                    if (networkStateProvider.isConnected) {
                        reAssignNonce()
                    }

                    view?.removePromoIfNeeded(order?.couponCode)
                }

                override fun onFailure(error: PrinticularSdkError?) {
                    OrderInfoState.order = null

                    tracker?.logError(
                        "order_failed",
                        "order failed: " + error?.code + " : " + error?.msg + ", " + error?.localizedMessage,
                        null, error?.code, error?.msg
                    )
                    // Per its log message, the code treats 1903 as a nonce that was already used.
                    // In that case the nonce is kept, no error message is shown, and only the
                    // dialog is hidden.
                    if (error?.code ?: -1 == 1903) {
                        tracker?.logError(
                            "nonce_in_use",
                            "nonce was already used, duplicate order detected", null, null, null
                        )
                        PaymentInfoState.paymentId = null
                        view?.hideDialog()

                        return
                    }

                    tracker?.logError(
                        "order_failed",
                        "order failed: " + error?.code + " : " + error?.msg, null, error?.code, error?.msg
                    )
                    if (networkStateProvider.isConnected) {
                        reAssignNonce()
                    }

                    PaymentInfoState.paymentId = null

                    view?.hideDialog()
                    view?.displayError(error?.msg.orEmpty())

                    // A maintenance error also routes to the maintenance screen after the message
                    // is shown.
                    if (error?.isInMaintenanceMode == true) {
                        view?.goToMaintenanceScreen(error.errorTitle.orEmpty(), error.message.orEmpty())
                    }
                }
            }, printicularOrder.couponCode
        )
    }

    private fun getOrderTotal(): Double? {
        // Delivery totals come only from the server-priced order. Other types fall back to a local
        // total from country settings and the application-wide order while no priced order exists.
        // They return null when no view supplies those settings.
        return if (fulfillmentType == FulfillmentType.DELIVERY) {
            OrderInfoState.order?.total?.toDouble()
        } else {
            if (OrderInfoState.order == null) {
                val countrySettings = view?.getCountrySettings() ?: return null
                OrderUtils.getTotal(
                    countrySettings,
                    PrinticularApplication.getPrinticularOrder()
                )
            } else {
                OrderInfoState.order?.total?.toDouble()
            }
        }
    }

    override fun onTermsCheckChanged(isChecked: Boolean) {
        printicularOrder.setAcceptTerms(isChecked)
    }

    override fun onTermsUncheckedDialogResult(doesAccept: Boolean) {
        // Accepting in the dialog ticks the terms box and starts placement again through the view.
        if (doesAccept) {
            printicularOrder.setAcceptTerms(true)
            view?.showTermsChecked(printicularOrder.doesAcceptTerms())
            view?.onPlaceOrderClicked()
        } else {
            view?.displayError(R.string.error_terms_n_privacy)
        }
    }

    override fun onSmsCheckChanged(isChecked: Boolean) {
        printicularOrder.setReceiveSms(isChecked)
    }

    override fun handleFastOrderWarning(sharedPreferences: SharedPreferences, coolDownPeriod: Long): Boolean {
        val lastOrderTimeStamp = sharedPreferences.getLong("LastPlacedOrderTimeStamp", -1)
        // Compares whole seconds. With the last order at 1,000,000 ms and a 60-second cool-down,
        // the warning shows until the clock reaches 1,061,000 ms. A missing timestamp reads as -1,
        // which divides to 0, so no warning shows unless the cool-down exceeds the current epoch
        // seconds. Returns true when a warning was shown.
        if (lastOrderTimeStamp / MILLISECONDS_PER_SECOND + coolDownPeriod >=
            System.currentTimeMillis() / MILLISECONDS_PER_SECOND
        ) {
            if (userSdk.isLoggedIn) {
                view?.showUserAccountFastOrderPlacementWarning()
            } else {
                view?.showNoUserAccountFastOrderPlacementWarning()
            }
            return true
        }
        return false
    }

    override fun reAssignNonce() {
        // Clearing the nonce makes the next submitOrder or createV2Order generate a fresh one, so
        // the next post counts as a new order.
        printicularOrder.nonce = null
    }

    /**
     * Creates the order server-side for Stripe's payment sheet. The result goes into
     * OrderInfoState.finalOrder, which onPaymentCompleted logs, not into OrderInfoState.order.
     */
    private fun createV2Order(
        couponCode: String? = null,
        countryCode: String
    ) {
        // Reuses the order's nonce, or generates one on the order and reads it back.
        val nonce = printicularOrder.nonce ?: printicularOrder.run {
            generateNonce()
            nonce
        }

        // use the separate name fields when the surname is valid, otherwise split the combined name
        val firstName: String
        val lastName: String

        val combinedName = BasicInfoState.name

        if (BasicInfoState.validSurName) {
            firstName = BasicInfoState.name.orEmpty()
            lastName = BasicInfoState.surName.orEmpty()
        } else {
            firstName = combinedName?.trim()?.substringBeforeLast(" ").orEmpty()
            lastName = combinedName?.trim()?.substringAfterLast(" ").orEmpty()
        }

        val service = V2PrintService().apply {
            id = printicularOrder.printService.id
        }

        // Unlike submitOrder, the store is sent only for pickup orders.
        val store = if (fulfillmentType == FulfillmentType.PICKUP) {
            (printicularOrder.store as? Store)?.convertToV2Store(null)
        } else {
            null
        }

        val phone = formatPhoneNumber(BasicInfoState.phone.orEmpty())
        val email = BasicInfoState.email.orEmpty()

        val address1 = DeliveryInfoState.addressLineOne.orEmpty()
        val address2 = DeliveryInfoState.addressLineTwo.orEmpty()
        val city = DeliveryInfoState.addressCity.orEmpty()
        val state = StateUtil.getStateCode(DeliveryInfoState.addressState.orEmpty(), countryCode, resources)

        val postCode = DeliveryInfoState.addressZipCode.orEmpty()

        // The chosen shipping method is sent only if it is a V2ShippingOption. Any other type is
        // sent as null.
        val shippingOption = ShippingOptionInfoState.selectedShippingMethod

        sdk.createV2Order(
            firstName, lastName, phone, email, address1,
            address2, city, state, countryCode, postCode,
            "Acme Photo - Android", "15.6.4",
            currentCurrency, service, timeZone, store,
            nonce, getV2LineItems(), shippingOption as? V2ShippingOption, couponCode,
            object : PrinticularCallback<V2Order> {
                override fun onSuccess(order: V2Order?) {
                    // OrderInfoState.order is left untouched on success, although the failure path
                    // below clears it.
                    OrderInfoState.finalOrder = order

                    view?.hideDialog()

                    // A payment block opens the payment sheet with its Stripe secrets, with
                    // missing ones passed as empty strings. Without a payment block, the response
                    // is reported as a general error.
                    order?.payment?.also {
                        view?.displayPaymentSheet(
                            it.stripeCustomerSecret ?: "",
                            it.stripeCustomerId ?: "",
                            it.stripeEthemeralKey ?: "",
                            countryCode,
                            currentCurrency
                        )
                    } ?: run {
                        view?.updateChildViews(false, 0)
                        tracker?.logError(
                            "successfully_placed_order_but_response_was_null",
                            "place order response was null", null, null, null
                        )
                        view?.displayError(R.string.error_general)
                    }

                    if (networkStateProvider.isConnected) {
                        reAssignNonce()
                    }

                    view?.removePromoIfNeeded(order?.couponCode)
                }

                override fun onFailure(error: PrinticularSdkError?) {
                    OrderInfoState.order = null

                    // Failure is handled as in submitOrder's callback, including the 1903 case,
                    // which keeps the nonce and shows no message.
                    if (error?.code ?: -1 == 1903) {
                        tracker?.logError(
                            "nonce_in_use",
                            "nonce was already used, duplicate order detected", null, null, null
                        )
                        PaymentInfoState.paymentId = null
                        view?.hideDialog()

                        return
                    }

                    tracker?.logError(
                        "order_failed",
                        "order failed: " + error?.code + " : " + error?.msg, null, error?.code, error?.msg
                    )
                    if (networkStateProvider.isConnected) {
                        reAssignNonce()
                    }

                    PaymentInfoState.paymentId = null

                    view?.hideDialog()
                    view?.displayError(error?.msg.orEmpty())

                    if (error?.isInMaintenanceMode == true) {
                        view?.goToMaintenanceScreen(error.errorTitle.orEmpty(), error.message.orEmpty())
                    }
                }
            }
        )
    }

    /**
     * Maps every line item of the order to the SDK's line item, carrying quantity, product id,
     * orientation, images, svg and variant.
     */
    private fun getV2LineItems(): List<V2LineItem> {
        return printicularOrder.allLineItems.map {
            V2LineItem().apply {
                setQuantity(it.quantity)
                setProduct(V2Product().apply {
                    id = it.product.id
                })
                // When the item reports no orientation, it is taken from the product's override,
                // then the first template page's size, then the first image's pixel size. Ties
                // count as landscape, so a 1000×1000 image is landscape, and so is an item with no
                // image (0×0).
                orientation = when (it.isVertical()) {
                    true -> Orientation.portrait
                    false -> Orientation.landscape
                    null -> {
                        val orientationOverride = it.product.productMetaData?.orientationOverride
                        if (orientationOverride != null) {
                            if (orientationOverride == ProductMetaData.OrientationOverride.PORTRAIT) {
                                Orientation.portrait
                            } else {
                                Orientation.landscape
                            }
                        } else {
                            val templatePage = it.productTemplate
                                ?.getVariantFromProduct(it.product)
                                ?.pages
                                ?.firstOrNull()
                            if (templatePage != null) {
                                if (templatePage.width >= templatePage.height) { Orientation.landscape } else { Orientation.portrait }
                            } else {
                                val imageWidth = it.images?.firstOrNull()?.pixelWidth ?: 0
                                val imageHeight = it.images?.firstOrNull()?.pixelHeight ?: 0
                                if (imageWidth >= imageHeight) { Orientation.landscape } else { Orientation.portrait }
                            }
                        }
                    }
                }
                // Images are taken highest id first. With a maximumImages of 2 and ids 3, 7 and 5,
                // the images with ids 7 and 5 are sent, and a negative maximum sends none. The
                // "-accelerate" part is stripped from each url, and a blank filename is sent as
                // null.
                images = V2LineItemImageHolder().apply {
                    // at most maximumImages images (one by default), skipping those without a url
                    originals = it.images.orEmpty()
                        .sortedByDescending { image -> image.id }
                        .take((it.product.maximumImages ?: 1).coerceAtLeast(0))
                        .map { image ->
                            V2LineItemImage().apply {
                                name = image.filename.takeIf { filename -> filename.isNotBlank() }
                                url = image.externalUrl.replace("-accelerate", "")
                            }
                        }.filter { lineItemImage -> lineItemImage.url.isNotEmpty() }
                }
                svg = it.svg
                // A product template variant wins over a designer print variant, and with neither,
                // variant is left unset. A designer id "a_b_c" is sent as "b_c", and an id with no
                // underscore is sent whole.
                if (!it.productTemplateVariantId.isNullOrBlank()) {
                    variant = it.productTemplateVariantId
                } else if (!it.designerPrintTemplateVariantId.isNullOrBlank()) {
                    // For a designer print variant, the variant id is the part after the first underscore
                    variant = it.designerPrintTemplateVariantId.substringAfter("_")
                }
            }
        }
    }

    override fun onPaymentCompleted() {
        // Logs the purchase against the finalOrder set by createV2Order's success callback, which
        // is null if that callback never set it.
        tracker?.logPurchase(printicularOrder, OrderInfoState.finalOrder, view?.getCountrySettings())
    }

    private fun getConfirmationContent() {
        // Non-empty promo content is stored on the order. An empty result and a failure both reset
        // it to null.
        sdk.getContents("app-confirmation-promo", object : PrinticularCallback<Array<Content>> {
            override fun onSuccess(contentArray: Array<Content>?) {
                if (contentArray?.isNotEmpty() == true) {
                    printicularOrder.confirmationContent = contentArray.toList()
                } else {
                    printicularOrder.confirmationContent = null
                }
            }

            override fun onFailure(error: PrinticularSdkError?) {
                error?.printStackTrace()
                printicularOrder.confirmationContent = null
            }
        })
    }
}

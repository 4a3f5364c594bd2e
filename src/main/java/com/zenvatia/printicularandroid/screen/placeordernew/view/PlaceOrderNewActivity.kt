/*
 * Runs the checkout screen for the shared order in sPrinticularOrder: it collects customer, pickup
 * store or delivery, payment and coupon details and submits them through PlaceOrderPresenter.
 * onCreate maps the order's payment config onto the global PaymentInfoState before the base class
 * runs. It then binds views, builds the presenter and gives each child fragment an order-change
 * listener, so any edit refreshes every fragment and the place-order button. The presenter calls
 * back through the PlaceOrderNewContract view methods to show or hide fragments and dialogs,
 * report errors, start a Stripe PaymentSheet or a Simplify 3-D Secure activity, and finally open
 * the confirmation screen. State lives in singleton objects such as BasicInfoState, OrderInfoState
 * and PaymentInfoState; onStop and resetState clear them, and keepOrder stops onStop from clearing
 * them while the upload screen or payment sheet is in front.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galvaren.paymentsdk.StripePaymentController
import com.galvaren.printicularsdk.UserAccountSdk
import com.galvaren.printicularsdk.model.jsonapi.Order
import com.galvaren.printicularsdk.model.jsonapi.V2Order
import com.galvaren.printicularsdk.model.jsonapi.base.IOrder
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.NoPaymentConfig
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.PayInStoreConfig
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.SimplyBluConfig
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.StripeConfig
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType
import com.simplify.android.sdk.Simplify
import com.simplify.android.sdk.SimplifyMap
import com.simplify.android.sdk.SimplifySecure3DCallback
import com.stripe.android.PaymentConfiguration
import com.stripe.android.Stripe
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface.Category.DEBUG
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface.Category.USER_INTERACTION
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface.SubCategory.INFO
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface.SubCategory.ORDER
import com.zenvatia.printicularandroid.core.BaseCoroutine
import com.zenvatia.printicularandroid.databinding.ActivityPlaceOrderNewBinding
import com.zenvatia.printicularandroid.screen.confirmation.view.ConfirmationActivityKotlin
import com.zenvatia.printicularandroid.screen.dynamicLink.view.DynamicLinkActivityKotlin
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract
import com.zenvatia.printicularandroid.screen.placeordernew.model.BasicInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.model.DeliveryInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.model.NetworkStateProvider
import com.zenvatia.printicularandroid.screen.placeordernew.model.OrderInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.model.PaymentInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.model.ShippingOptionInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.model.StoreInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.model.UpsellRepository
import com.zenvatia.printicularandroid.screen.placeordernew.presenter.PlaceOrderPresenter
import com.zenvatia.printicularandroid.screen.upload.UploadActivity
import com.zenvatia.printicularandroid.screen.vieworders.view.ViewOrdersActivity
import com.zenvatia.printicularandroid.settings.CountrySettings
import com.zenvatia.printicularandroid.ui.BottomSheetCoupon
import com.zenvatia.printicularandroid.ui.ButtonInflater
import com.zenvatia.printicularandroid.ui.MyBounceInterpolator
import com.zenvatia.printicularandroid.ui.SubmitCouponListener
import com.zenvatia.printicularandroid.util.ClientPrintServiceUtils
import com.zenvatia.printicularandroid.util.ErrorUtils
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.HtmlUtils
import com.zenvatia.printicularandroid.util.PrintServiceUtils
import com.zenvatia.printicularandroid.util.VibrationService
import com.zenvatia.printicularandroid.util.configuration.FirebaseSettings
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableCompletableObserver
import java.io.Serializable
import java.util.ArrayList
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.launch

class PlaceOrderNewActivity : DynamicLinkActivityKotlin(),
    PlaceOrderNewContract.PlaceOrderNewView, BaseCoroutine,
    SubmitCouponListener, SimplifySecure3DCallback {

    /**
     * Registered as a property initializer so the launcher exists before the activity starts, as
     * the Activity Result API requires. keepOrder is cleared first so the next onStop clears state
     * as usual. RESULT_OK retries the order through onPlaceOrderClicked, which runs the network
     * and fast-order checks again. Any other result only re-enables the button that
     * onPlaceOrderClicked disabled.
     */
    private val uploadRequest = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
        keepOrder = false
        if (activityResult.resultCode == RESULT_OK) {
            onPlaceOrderClicked()
        } else {
            enablePlaceOrderButton()
        }
    }
    /**
     * Set true before launching the upload screen or the payment sheet so onStop keeps the
     * shipping state and reorder data. Cleared when the upload screen or the payment sheet reports a result.
     */
    private var keepOrder: Boolean = false

    companion object {
        /**
         * goToConfirmationActivity puts the order under KEY_ORDER when it is an Order and under
         * KEY_ORDER_V2 when it is a V2Order.
         */
        private const val KEY_ORDER = "KEY_ORDER"
        private const val KEY_ORDER_V2 = "KEY_ORDER_V2"
    }

    private lateinit var binding: ActivityPlaceOrderNewBinding

    /**
     * Built in onCreate after the isAppReady check, so it stays uninitialized when that early
     * return is taken.
     */
    private lateinit var paymentSheet: PaymentSheet

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run first, because every line below reads the payment config through
        // sPrinticularOrder.
        initializePrinticularOrder(savedInstanceState)

        val isPayInSimplyBlu = sPrinticularOrder.paymentConfig is SimplyBluConfig
        val isPayInStripe = sPrinticularOrder.paymentConfig is StripeConfig
        val isPayInStore = sPrinticularOrder.paymentConfig is PayInStoreConfig
        val isNoPayment = sPrinticularOrder.paymentConfig is NoPaymentConfig

        // The payment type is chosen in priority order: SimplyBlu, then Stripe, then pay-in-store.
        // Any other config, including one not of the four checked types, ends up as NO_PAYMENT.
        // use3DSecure is only ever set to true here, and only for SimplyBlu; it is not cleared on
        // the other branches.
        PaymentInfoState.useSimplyBlu = isPayInSimplyBlu
        if (isPayInSimplyBlu) {
            PaymentInfoState.use3DSecure = true
            PaymentInfoState.paymentType = PaymentInfoState.PaymentType.SIMPLY_BLU
        } else if (isPayInStripe) {
            PaymentInfoState.paymentType = PaymentInfoState.PaymentType.STRIPE
        } else if (isPayInStore) {
            PaymentInfoState.paymentType = PaymentInfoState.PaymentType.PAY_IN_STORE
        } else {
            PaymentInfoState.paymentType = PaymentInfoState.PaymentType.NO_PAYMENT
        }

        // PaymentInfoState is filled before this call, so it is already in place when the base
        // class and the fragments inflated by setContentView start reading it.
        super.onCreate(savedInstanceState)

        // Returning here leaves binding, paymentSheet, presenter and all the view fields
        // uninitialized.
        if (!isAppReady) {
            return
        }

        binding = ActivityPlaceOrderNewBinding.inflate(layoutInflater)

        paymentSheet = PaymentSheet(this, ::onPaymentSheetResult)
        setContentView(binding.root)

        // The fragments exist once setContentView has inflated the layout. The presenter is built
        // before setChildUpdateListeners, whose callbacks use it.
        initView()
        initPresenter()
        setChildUpdateListeners()
    }

    override fun onStart() {
        super.onStart()

        // Paired with unsubscribe in onStop, so the presenter only drives the view between onStart
        // and onStop.
        presenter.subscribe(this)

        currentFocus?.clearFocus()

        // Logs a debug activation event only for one particular print-service id.
        if (sPrinticularOrder?.printService?.id == "21") {
            tracker.logEvent(DEBUG, INFO, "place_order_screen_fuji_us", "Activation event for shipping option", null)
        }
    }

    override fun onResume() {
        super.onResume()
        // Only bounces the button when the form is already complete; see animatePlaceOrderButton.
        animatePlaceOrderButton()

        // Loads saved user details for this print service. A missing id becomes 0, and a
        // non-numeric id makes toInt throw NumberFormatException.
        val userDetails = getSharedPreferences("com.print.exciteprints.photoprint.userdetails", Context.MODE_PRIVATE)
        val printServiceId = sPrinticularOrder.printService.id?.toInt() ?: 0
        presenter.getSavedUserDetails(userDetails, printServiceId)

        // addPromoCouponIfNeeded has to run before checkCouponInBackground, because the background
        // dry run reads the couponCode it may set.
        presenter.onViewReady()
        addPromoCouponIfNeeded()
        checkCouponInBackground()
    }

    override fun onStop() {
        // The presenter is detached before any shared state is cleared.
        presenter.unsubscribe()
        //Keep the order while the upload screen or the payment sheet still needs it
        if (!keepOrder) {
            // Clears the shipping choice on the order and in the singletons, so it is fetched
            // again when the screen returns. A reorder also loses its store, print service, items,
            // address and country here, so that data does not stay in the shared order.
            sPrinticularOrder.availableShippingMethods = null
            sPrinticularOrder.shippingMethod = null
            ShippingOptionInfoState.availableShippingMethods = null
            OrderInfoState.resetState()

            if (sPrinticularOrder.isReOrder) {
                sPrinticularOrder.setStore(null, false)
                sPrinticularOrder.printService = null
                sPrinticularOrder.orderItems.clear()
                sPrinticularOrder.isReOrder = false
                sPrinticularOrder.address = null
                sPrinticularOrder.reOrderCountry = null
            }
        }
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any coupon applied on this screen, so it is not carried into a later order.
        if (sPrinticularOrder != null) {
            sPrinticularOrder.couponCode = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result reaches the Simplify SDK, which reports 3-D Secure outcomes back through
        // the onSecure3D* callbacks below. Upload results come through uploadRequest instead.
        Simplify.handle3DSResult(requestCode, resultCode, data, this)
    }

    fun initView() {
        toolbar = binding.layoutToolbar.toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Each fragment is looked up from the layout by ID. The cast throws if the ID is missing
        // or holds another fragment type.
        basicInfoFragment = supportFragmentManager.findFragmentById(R.id.fragment_place_order_basic_info) as BasicInfoFragment
        storeInfoFragment = supportFragmentManager.findFragmentById(R.id.fragment_store_info) as StoreInfoFragment
        addressInfoFragment = supportFragmentManager.findFragmentById(R.id.fragment_place_order_delivery_info) as DeliveryInfoFragment
        paymentInfoFragment = supportFragmentManager.findFragmentById(R.id.fragment_payment_info) as PaymentInfoFragment
        orderItemInfoFragment = supportFragmentManager.findFragmentById(R.id.fragment_order_item_info) as OrderItemInfoFragment
        thumbnailFragment = supportFragmentManager.findFragmentById(R.id.fragment_thumbnail) as ThumbnailFragment
        upsellFragment = supportFragmentManager.findFragmentById(R.id.fragment_upsell) as UpsellFragment

        receiveSmsLayout = binding.flReceiveSms.root
        receiveSmsTextView = binding.flReceiveSms.tvReceiveSms
        receiveSmsSwitch = binding.flReceiveSms.switchReceiveSms
        // Setting isChecked in code, as showSmsChecked does, also fires this listener whenever the
        // state changes.
        receiveSmsSwitch.setOnCheckedChangeListener { _, isChecked ->
            presenter.onSmsCheckChanged(isChecked)
        }

        couponButton = binding.btnAddCoupon

        termsCheckBox = binding.layoutCheckBoxTermsAndConditions.checkBoxTermsAndConditions
        placeOrderButton = binding.layoutCheckBoxTermsAndConditions.buttonPickUp.root
        placeOrderTextView = binding.layoutCheckBoxTermsAndConditions.buttonPickUp.tvPickUpText
        placeOrderImageView = binding.layoutCheckBoxTermsAndConditions.buttonPickUp.ivPickUpLogo
        placeOrderStoreNameTextView = binding.layoutCheckBoxTermsAndConditions.buttonPickUp.tvStoreNameInBtn
        placeOrderButtonChevron = binding.layoutCheckBoxTermsAndConditions.buttonPickUp.ivPickUpChevron

        //Linkify Terms and conditions
        val termsUrl = ClientPrintServiceUtils.getTermsUrl(sPrinticularOrder)
        val privacyUrl = ClientPrintServiceUtils.getPrivacyUrl(sPrinticularOrder)
        // The terms text is HTML built from the terms and privacy URLs of the order's print
        // service. LinkMovementMethod makes those links tappable inside the checkbox label.
        termsCheckBox.text = HtmlUtils.compatFromString(getString(R.string.terms_and_services, termsUrl, privacyUrl))
        termsCheckBox.movementMethod = LinkMovementMethod.getInstance()
        termsCheckBox.setOnCheckedChangeListener { _, isChecked ->
            presenter.onTermsCheckChanged(isChecked)
        }

        couponButton.setOnClickListener { showCouponBottomSheet() }
        // Every BottomSheetCoupon that attaches gets this activity as its submit listener. This
        // covers sheets shown by showCouponBottomSheet and sheets the fragment manager restores
        // after the activity is recreated.
        supportFragmentManager
            .addFragmentOnAttachListener { _, fragment ->
                when (fragment) {
                    is BottomSheetCoupon -> fragment.setSubmitCouponListener(this)
                }
            }

        // setOnClickListener returns Unit, so the apply block just calls setButtonDisplay once
        // after the listener is set.
        placeOrderButton.setOnClickListener { onPlaceOrderClicked() }.apply { setButtonDisplay() }

        // hasSmsNotifications returns a nullable Boolean; null counts as false and hides the SMS
        // row.
        if (sPrinticularOrder.printService.hasSmsNotifications() == true) {
            setSmsNotificationVisible()
        } else {
            setSmsNotificationGone()
        }

        // The coupon button is visible only when the print service has coupons (null counts as no)
        // and promo content is not enabled for the order's content. In every other case it is
        // hidden.
        val hideCoupon = sPrinticularOrder.printService.hasCoupons() == true &&
            !promoUtils.shouldEnableContent(this, sPrinticularOrder.content)
        if (hideCoupon) {
            setCouponButtonVisible()
        } else {
            setCouponButtonGone()
        }
    }

    fun initPresenter() {
        val printService = sPrinticularOrder.printService
        //Extract product and product type from sprinticularOrder
        val productList = sPrinticularOrder.printService.products
        // Collects each distinct product used by any line item of any order item, in first-seen
        // order and skipping null products. The contains check makes this a linear scan per item.
        val productTypeList = ArrayList<IProduct>()
        sPrinticularOrder.orderItems.forEach {
            it.lineItems.forEach { lineItem ->
                if (!productTypeList.contains(lineItem.product))
                    lineItem.product?.let { it1 -> productTypeList.add(it1) }
            }
        }
        //Get user currency
        val currency =
            if (
                PrintServiceUtils
                    .getCountrySettingsRespectReorder(this, sPrinticularOrder)
                    .currencySettings.currency.isNullOrBlank()
            ) sPrinticularOrder.retailerCurrency else
                PrintServiceUtils
                    .getCountrySettingsRespectReorder(this, sPrinticularOrder)
                    .currencySettings.currency

        // The upsell data is computed up front from the products collected above, once per
        // onCreate.
        presenter =
            PlaceOrderPresenter(
                sPrinticularOrder,
                currency,
                getSdk(),
                PrintServiceUtils.isShippingOptionEnabled(this, sPrinticularOrder),
                UserAccountSdk.getInstance(this),
                this@PlaceOrderNewActivity.resources,
                NetworkStateProvider(this),
                FirebaseSettings.enableUpsellFragment(this),
                UpsellRepository().getUpsellData(this, productTypeList, productList, printService),
                tracker,
                getAnalyticsName(),
                TimeZone.getDefault().id
            )
    }


    override fun getAnalyticsName(): String = "PlaceOrderNewActivity"

    override fun enablePlaceOrderButton() {
        // Dispatched to Main because the presenter may call this from a background coroutine.
        launch(Main) {
            placeOrderButton.isEnabled = true
        }
    }

    override fun setCouponButtonGone() {
        couponButton.visibility = View.GONE
    }

    override fun setCouponButtonVisible() {
        couponButton.visibility = View.VISIBLE
    }

    override fun onPlaceOrderClicked() {
        // Vibrates and logs the tap before any checks, so a tap is logged even when it goes no
        // further.
        VibrationService.vibrateIfRequired(this, "1")
        tracker.logEvent(USER_INTERACTION, ORDER, "tap_print_button", sPrinticularOrder.currentPrintServiceNameOrEmpty, null)
        // When offline, the helper shows an error dialog and the order stops here with the button
        // left as it was.
        if (!ErrorUtils.checkNetworkAndDisplayErrorDialogIfNeeded(this)) {
            tracker.logEvent(DEBUG, INFO, "network_not_available", null, null)
            return
        }
        if (!ErrorUtils.checkNetworkAndDisplayErrorDialogIfNeeded(this)) {
            tracker.logEvent(DEBUG, INFO, "network_not_available", null, null)
            return
        }

        // A false result from handleFastOrderWarning disables the button and places the order in a
        // coroutine, with an empty country code when none is saved. A true result places nothing
        // here and leaves the button enabled. The button is re-enabled by enablePlaceOrderButton,
        // displayError and goToConfirmationActivity.
        val userDetails = getSharedPreferences("com.print.exciteprints.photoprint.userdetails", Context.MODE_PRIVATE)
        if (!presenter.handleFastOrderWarning(userDetails, FirebaseSettings.getCoolDownPeriod(this))) {
            placeOrderButton.isEnabled = false
            launch { presenter.placeOrder(GeneralUtils.getSavedCountryCode(this@PlaceOrderNewActivity).orEmpty()) }
        }
    }

    override fun setSmsNotificationGone() {
        receiveSmsLayout.visibility = View.GONE
    }

    override fun setSmsNotificationVisible() {
        receiveSmsLayout.visibility = View.VISIBLE
    }

    override fun animatePlaceOrderButton() {
        val printerOrder = sPrinticularOrder
        //Start button animation delay
        val isReadyToPlaceOrder = when {
            // The form counts as ready when name, email and phone are valid, the fulfillment step
            // is complete and terms are checked. Pickup needs a selected store and delivery needs
            // a valid country; any other fulfillment type is never ready. For example, pickup with
            // a store set but terms unchecked yields false.
            BasicInfoState.validName && BasicInfoState.validEmail && BasicInfoState.validPhone && when {
                printerOrder.printService.fulfillmentType == FulfillmentType.PICKUP && StoreInfoState.store != null -> true
                printerOrder.printService.fulfillmentType == FulfillmentType.DELIVERY && DeliveryInfoState.validCountry -> true
                else -> false
            } -> {
                termsCheckBox.isChecked
            }
            else -> false
        }
        if (!isReadyToPlaceOrder) {
            return
        }
        // The bounce starts 5 seconds after resume, on the main thread. The observer goes into
        // compositeDisposable so it can be disposed with the activity's other subscriptions.
        val animationDelayTime = 5L
        val disposable = object : DisposableCompletableObserver() {
            override fun onComplete() {
                val myAnim = AnimationUtils.loadAnimation(this@PlaceOrderNewActivity, R.anim.button_bounce)
                val interpolator = MyBounceInterpolator(0.2, 20.0)
                myAnim.interpolator = interpolator
                //Animate only if it is visible
                if (placeOrderButton.visibility == View.VISIBLE) {
                    placeOrderButton.startAnimation(myAnim)
                }
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
            }
        }
        Completable.complete()
            .delay(animationDelayTime, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(disposable)
        compositeDisposable.add(disposable)
        //End button animation delay
    }


    /**
     * Set in initPresenter. Any use before onCreate has passed the isAppReady check throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: PlaceOrderNewContract.Presenter

    private lateinit var basicInfoFragment: BasicInfoFragment
    private lateinit var storeInfoFragment: StoreInfoFragment
    private lateinit var addressInfoFragment: DeliveryInfoFragment
    private lateinit var paymentInfoFragment: PaymentInfoFragment
    private lateinit var orderItemInfoFragment: OrderItemInfoFragment
    private lateinit var thumbnailFragment: ThumbnailFragment
    private lateinit var upsellFragment: UpsellFragment

    private lateinit var couponButton: Button

    private lateinit var termsCheckBox: CheckBox
    private lateinit var receiveSmsLayout: FrameLayout
    private lateinit var receiveSmsTextView: TextView
    private lateinit var receiveSmsSwitch: SwitchCompat

    /**
     * A ConstraintLayout that acts as the place-order button. setButtonDisplay fills its text,
     * logo, store name and chevron.
     */
    private lateinit var placeOrderButton: androidx.constraintlayout.widget.ConstraintLayout
    private lateinit var placeOrderTextView: TextView
    private lateinit var placeOrderImageView: ImageView
    private lateinit var placeOrderStoreNameTextView: TextView
    private lateinit var placeOrderButtonChevron: ImageView

    private lateinit var toolbar: Toolbar

    override fun showCouponBottomSheet() {
        val couponBottomSheet = BottomSheetCoupon.newInstance()
        // Closes any open progress or alert dialog so it does not sit over the sheet.
        dismissDialog()
        couponBottomSheet.show(supportFragmentManager, "BottomSheetCoupon")
    }

    /**
     * When offline, the sheet stays open so the code can be resubmitted. Otherwise the sheet is
     * dismissed at once, without waiting for the dry run, which passes true, true where
     * checkCouponInBackground passes false, false.
     */
    override fun submitCoupon(couponString: String, fragment: BottomSheetDialogFragment) {
        if (!ErrorUtils.checkNetworkAndDisplayErrorDialogIfNeeded(this)) {
            return
        }

        showProgressDialog()

        launch {
            val countryCode = PrintServiceUtils.getCountryCodeRespectReorder(this@PlaceOrderNewActivity, PrinticularApplication.getPrinticularOrder())
            presenter.submitDryRun(couponString, countryCode, true, true)
        }
        fragment.dismiss()
    }

    override fun setChildUpdateListeners() {
        // Only fragments already attached when this runs get a listener. On each change, the
        // launched updateChildAfterOrderChange is not awaited. The child views, button and upsell
        // section are refreshed right away, with shouldEnableButton passed on as showErrors and
        // viewId 0.
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is PlaceOrderNewContract.BaseNewPlaceOrderView) {
                (fragment as PlaceOrderNewContract.BaseNewPlaceOrderView).setOrderChangingEventListener { shouldEnableButton, shouldResetShippingMethod ->
                    launch {
                        updateChildAfterOrderChange(shouldResetShippingMethod)
                    }
                    updateChildViews(shouldEnableButton, 0)
                    placeOrderButton.visibility = View.VISIBLE
                    setButtonDisplay()
                    handleUpsellDisplay()
                }
            }
        }
    }

    /**
     * Sends showErrors and viewId to every child that implements the base view; each fragment
     * decides what the viewId means.
     */
    override fun updateChildViews(showErrors: Boolean, viewId: Int) {
        for (fragment in supportFragmentManager.fragments) {
            when (fragment) {
                is PlaceOrderNewContract.BaseNewPlaceOrderView -> fragment.updateViews(showErrors, viewId)
            }
        }
    }

    /**
     * Re-enables the button and closes the progress dialog before showing the error. A blank
     * message is replaced by the generic error text.
     */
    override fun displayError(errorMessage: String) {
        launch(Main) {
            placeOrderButton.isEnabled = true
            hideDialog()
            val msg = errorMessage.ifBlank { getString(R.string.error_general) }
            ErrorUtils.displayGeneralErrorDialog(this@PlaceOrderNewActivity, msg)
        }
    }

    override fun displayError(res: Int) {
        displayError(getString(res))
    }

    override fun showDialog() {
        launch(Main) {
            showProgressDialog()
        }
    }

    override fun hideDialog() {
        launch(Main) {
            dismissDialog()
        }
    }

    override fun goToFirstScreen() {
        revertToFirstScreen()
    }

    /**
     * The result comes back through onActivityResult and Simplify.handle3DSResult into the
     * onSecure3D* callbacks.
     */
    override fun processSimplyBluToken3DSecure(simplifyMap: SimplifyMap) {
        Simplify.start3DSActivity(this, simplifyMap)
    }

    override fun onSecure3DCancel() {
        val message = getString(R.string.error_payment_cancel)
        handleSimplyBlu3DFailure(message)
    }

    /**
     * On success, the whole place-order flow runs again from the start, including the network and
     * fast-order checks.
     */
    override fun onSecure3DComplete(success: Boolean) {
        if (success) {
            showProgressDialog()
            onPlaceOrderClicked()
        } else {
            val errorMsg = getString(R.string.error_general)
            handleSimplyBlu3DFailure(errorMsg)
        }
    }

    override fun onSecure3DError(message: String) {
        handleSimplyBlu3DFailure(message)
    }

    /**
     * Clears paymentId so the next attempt does not reuse the failed payment, then re-enables the
     * button.
     */
    private fun handleSimplyBlu3DFailure(errorMsg: String) {
        dismissDialog()
        ErrorUtils.displayGeneralErrorDialog(this, errorMsg)
        tracker.logError("simply_blu_3d_failure", null, null, null, errorMsg)
        PaymentInfoState.paymentId = null
        enablePlaceOrderButton()
    }

    override fun goToUploadActivity() {
        // Must be set before launching, because onStop runs once UploadActivity covers this
        // screen.
        keepOrder = true
        uploadRequest.launch(Intent(this, UploadActivity::class.java))
    }

    /**
     * Runs on Main. A non-blank customerId is saved for this print service before resetState wipes
     * PaymentInfoState. Order types other than Order and V2Order are started with no order extra.
     */
    override fun goToConfirmationActivity(order: IOrder) {
        launch(Main) {
            placeOrderButton.isEnabled = true
            if (PaymentInfoState.customerId?.isNotBlank() == true) {
                val userDetails = getSharedPreferences("com.print.exciteprints.photoprint.userdetails", Context.MODE_PRIVATE)
                val customerId = PaymentInfoState.customerId.orEmpty()
                val printServiceId = sPrinticularOrder.printService.id?.toInt() ?: 0
                presenter.saveCustomerId(userDetails, customerId, printServiceId)
            }

            resetState()
            val intent = Intent(this@PlaceOrderNewActivity, ConfirmationActivityKotlin::class.java)
            when (order) {
                is Order -> intent.putExtra(KEY_ORDER, order as Serializable)
                is V2Order -> intent.putExtra(KEY_ORDER_V2, order as Serializable)
            }
            startActivity(intent)
        }
    }

    private fun handleUpsellDisplay() {
        presenter.handleUpsellDisplay()
    }

    /**
     * The same view is passed as either the delivery button or the pickup button, with the other
     * slot null, depending on fulfillment type. The event is logged on every call, which includes
     * every order change.
     */
    private fun setButtonDisplay() {
        val isDelivery = sPrinticularOrder.printService.fulfillmentType == FulfillmentType.DELIVERY

        tracker.logEvent(DEBUG, INFO, "is_delivery_place_order_screen", isDelivery.toString(), null)

        val pickupButton: View?
        val deliveringButton: View?

        if (isDelivery) {
            deliveringButton = placeOrderButton
            pickupButton = null
        } else {
            pickupButton = placeOrderButton
            deliveringButton = null
        }

        ButtonInflater.setConfirmOrderButtons(
            this,
            tracker,
            sPrinticularOrder,
            pickupButton,
            deliveringButton,
            placeOrderTextView,
            placeOrderImageView,
            placeOrderButtonChevron,
            placeOrderStoreNameTextView,
            getAnalyticsName())

        // Hidden after ButtonInflater runs, so any chevron it shows never appears.
        placeOrderButtonChevron.visibility = View.GONE
    }

    private fun resetState() {
        BasicInfoState.resetState()
        DeliveryInfoState.resetState()
        OrderInfoState.resetState()
        ShippingOptionInfoState.resetState()
        PaymentInfoState.resetState()
        StoreInfoState.resetState()
    }

    private fun addPromoCouponIfNeeded() {
        // Copies the promo content's coupon code onto the order. If content or its data is null,
        // couponCode becomes null.
        if (promoUtils.shouldEnableContent(this, sPrinticularOrder.content, sPrinticularOrder.printService)) {
            sPrinticularOrder.couponCode = sPrinticularOrder.content?.contentData?.couponCode
        }
    }

    private fun checkCouponInBackground() {
        launch {
            val countryCode = PrintServiceUtils.getCountryCodeRespectReorder(this@PlaceOrderNewActivity, PrinticularApplication.getPrinticularOrder())
            val couponString = sPrinticularOrder.couponCode
            // couponString may be null when no coupon or promo is present.
            presenter.submitDryRun(couponString, countryCode, false, false)
        }
    }

    override fun getStripePaymentController(): StripePaymentController {
        // Builds a new Stripe client on each call, using the key for the current order's print
        // service.
        val key = ClientPrintServiceUtils.getStripeKey(PrinticularApplication.getPrinticularOrder())
        return StripePaymentController(Stripe(this, key, null, false))
    }

    override fun getCurrency(): String = PrintServiceUtils.getCurrentCurrency(this, sPrinticularOrder).toString()

    override fun getCountrySettings(): CountrySettings = PrintServiceUtils
        .getCountrySettingsRespectReorder(this, PrinticularApplication.getPrinticularOrder())

    /**
     * When promo content is enabled, stores the coupon in shared preferences and removes the
     * content from the order.
     */
    override fun removePromoIfNeeded(coupon: String?) {
        if (promoUtils.shouldEnableContent(this, sPrinticularOrder.content)) {
            promoUtils.addCouponToSharedPreferences(this, coupon)
            sPrinticularOrder.content = null
        }
    }

    /**
     * Both delegate to storeInfoFragment, which initView must already have looked up.
     */
    override fun showMap() = storeInfoFragment.showMap()
    override fun hideMap() = storeInfoFragment.hideMap()

    /**
     * These show and hide methods all use commit(), which applies the change asynchronously and
     * throws if called after the activity's state has been saved.
     */
    override fun hideStoreInfoFragment() {
        supportFragmentManager.beginTransaction()
            .hide(storeInfoFragment)
            .commit()
    }

    override fun showStoreInfoFragment() {
        supportFragmentManager.beginTransaction()
            .show(storeInfoFragment)
            .commit()
    }

    override fun hideAddressInfoFragment() {
        supportFragmentManager.beginTransaction()
            .hide(addressInfoFragment)
            .commit()
    }

    override fun showAddressInfoFragment() {
        supportFragmentManager.beginTransaction()
            .show(addressInfoFragment)
            .commit()
    }

    override fun hidePaymentInfoFragment() {
        supportFragmentManager.beginTransaction()
            .hide(paymentInfoFragment)
            .commit()
    }

    override fun showPaymentInfoFragment() {
        supportFragmentManager.beginTransaction()
            .show(paymentInfoFragment)
            .commit()
    }

    override fun hideOrderInfoFragment() {
        supportFragmentManager.beginTransaction()
            .hide(orderItemInfoFragment)
            .commit()
    }

    override fun showOrderInfoFragment() {
        supportFragmentManager.beginTransaction()
            .show(orderItemInfoFragment)
            .commit()
    }

    override fun showThumbnailFragment() {
        supportFragmentManager.beginTransaction()
            .show(thumbnailFragment)
            .commit()
    }

    override fun hideThumbnailFragment() {
        supportFragmentManager.beginTransaction()
            .hide(thumbnailFragment)
            .commit()
    }

    override fun showUpsellFragment() {
        supportFragmentManager.beginTransaction()
            .show(upsellFragment)
            .commit()
    }

    override fun hideUpsellFragment() {
        supportFragmentManager.beginTransaction()
            .hide(upsellFragment)
            .commit()
    }

    /**
     * Setting isChecked fires the terms listener, which calls presenter.onTermsCheckChanged when
     * the state actually changes.
     */
    override fun showTermsChecked(doesAcceptTerms: Boolean) {
        termsCheckBox.isChecked = doesAcceptTerms
    }

    override fun showTermsUncheckedDialog() {
        launch(Main) {
            // Not cancelable, so the user has to pick a button. Each button reports its choice to
            // the presenter.
            dialog = (MaterialDialog.Builder(this@PlaceOrderNewActivity)
                .title(R.string.dialog_terms_n_privacy_title)
                .content(R.string.dialog_terms_n_privacy_msg)
                .positiveText(R.string.dialog_terms_n_privacy_btn_positive)
                .onPositive { _, _ -> presenter.onTermsUncheckedDialogResult(true) }
                .negativeText(R.string.dialog_terms_n_privacy_btn_negative)
                .onNegative { _, _ -> presenter.onTermsUncheckedDialogResult(false) }
                .cancelable(false)
                .build())

            dialog?.show()
        }
    }

    override fun showSmsChecked(doesReceiveSms: Boolean) {
        receiveSmsSwitch.isChecked = doesReceiveSms
    }

    override fun showUserAccountFastOrderPlacementWarning() {
        tracker.logEvent(USER_INTERACTION, ORDER, "view_fast_order_warning_popup", "Displayed fast order warning with user account", null)

        // Continue resumes the order in a coroutine, and cancel opens the order list. Dismissing
        // the dialog by tapping outside does nothing, and the button stays enabled because
        // onPlaceOrderClicked did not disable it on this path.
        MaterialDialog.Builder(this)
                .title(R.string.fast_order_user_account_warning_title)
                .content(R.string.fast_order_user_account_warning_body)
                .positiveText(R.string.fast_order_user_account_warning_positive_button)
                .onPositive { _, _ ->
                    tracker.logEvent(USER_INTERACTION, ORDER, "tap_fast_order_warning_popup_continue", null, null)
                    launch { continueUserAccountFastOrder() }
                }
                .negativeText(R.string.fast_order_user_account_warning_negative_button)
                .onNegative { _, _ ->
                    tracker.logEvent(USER_INTERACTION, ORDER, "tap_fast_order_warning_popup_cancel", null, null)
                    startActivity(Intent(this, ViewOrdersActivity::class.java))
                }
                .cancelable(true)
                .build()
                .show()
    }

    override fun showNoUserAccountFastOrderPlacementWarning() {
        tracker.logEvent(USER_INTERACTION, ORDER, "view_fast_order_warning_popup", "Displayed fast order warning with no user account", null)

        // Same as the account version, except that cancel only logs the tap.
        MaterialDialog.Builder(this)
                .title(R.string.fast_order_no_user_account_warning_title)
                .content(R.string.fast_order_no_user_account_warning_body)
                .positiveText(R.string.fast_order_no_user_account_warning_positive_button)
                .onPositive { _, _ ->
                    tracker.logEvent(USER_INTERACTION, ORDER, "tap_fast_order_warning_popup_continue", null, null)
                    launch { continueNoUserAccountFastOrder() }
                }
                .negativeText(R.string.fast_order_no_user_account_warning_negative_button)
                .onNegative { _, _ ->
                    tracker.logEvent(USER_INTERACTION, ORDER, "tap_fast_order_warning_popup_cancel", null, null)
                }
                .cancelable(true)
                .build()
                .show()
    }

    override fun displayPaymentSheet(
        secret: String,
        customerId: String?,
        ethermeralKey: String?,
        countryCode: String,
        currencyCode: String
    ) {
        // A saved-customer configuration is used only when both customerId and the key are
        // non-blank; otherwise the sheet opens without one.
        val customerConfig =
            if (customerId.isNullOrBlank() || ethermeralKey.isNullOrBlank()) null else
                PaymentSheet.CustomerConfiguration(customerId, ethermeralKey)
        // Set before the sheet opens so onStop keeps order state while the sheet covers this
        // screen.
        keepOrder = true
        // The cast throws ClassCastException unless the order's payment config is a StripeConfig,
        // so this must only be reached for Stripe payments.
        PaymentConfiguration.init(
            this,
            (sPrinticularOrder.paymentConfig as StripeConfig).publishableKey
        )
        // Google Pay uses the production environment, with the country and currency the presenter
        // passed in.
        paymentSheet.presentWithPaymentIntent(
            secret,
            PaymentSheet.Configuration(
                getString(R.string.app_name),
                customerConfig,
                googlePay = PaymentSheet.GooglePayConfiguration(
                    PaymentSheet.GooglePayConfiguration.Environment.Production,
                    countryCode,
                    currencyCode
                )
            )
        )
    }

    /**
     * Every outcome clears keepOrder. Canceled and Failed both call reAssignNonce and re-enable
     * the button, and Failed also shows the error, falling back to a fixed message. Completed
     * notifies the presenter and then opens confirmation with OrderInfoState.finalOrder; the !!
     * throws if finalOrder is still null at that point.
     */
    fun onPaymentSheetResult(paymentSheetResult: PaymentSheetResult) {
        keepOrder = false
        when(paymentSheetResult)  {
            is PaymentSheetResult.Canceled -> {
                presenter.reAssignNonce()
                enablePlaceOrderButton()
            }
            is PaymentSheetResult.Failed -> {
                presenter.reAssignNonce()
                enablePlaceOrderButton()
                displayError(paymentSheetResult.error.localizedMessage ?: "Unknown Error")
            }
            is PaymentSheetResult.Completed -> {
                presenter.onPaymentCompleted()
                goToConfirmationActivity(OrderInfoState.finalOrder!! as IOrder)
            }
        }
    }
}

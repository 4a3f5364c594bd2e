/*
 * Shows one past order, identified by the id in the launching intent. The activity is the view
 * half of OrderDetailContract: showOrderData asks the presenter for the order and its images, and
 * the presenter calls back into the display, status and show/hide methods to fill the toolbar
 * title, line items, totals, tracking links, pickup or delivery address, map and support links.
 * Print services, client support details and reorder state come from the shared
 * BaseActivityKotlin.sPrinticularOrder object. Reordering goes through the presenter and may pass
 * through two bottom sheets before PlaceOrderNewActivity opens. Map and presenter calls follow the
 * activity lifecycle.
 */
package com.zenvatia.printicularandroid.screen.orderdetails.view

import android.app.Activity
import android.content.Intent
import android.location.Geocoder
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.UserAccountSdk
import com.galvaren.printicularsdk.model.jsonapi.V2Address
import com.galvaren.printicularsdk.model.jsonapi.V2LineItem
import com.galvaren.printicularsdk.model.jsonapi.V2Order
import com.galvaren.printicularsdk.model.jsonapi.V2Store
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface
import com.zenvatia.printicularandroid.core.AlwaysReadyActivity
import com.zenvatia.printicularandroid.core.BaseCoroutine
import com.zenvatia.printicularandroid.databinding.ActivityOrderDetailsBinding
import com.zenvatia.printicularandroid.screen.baseActivity.view.BaseActivityKotlin
import com.zenvatia.printicularandroid.screen.dynamicLink.view.DynamicLinkActivityKotlin
import com.zenvatia.printicularandroid.screen.login.view.LoginActivity
import com.zenvatia.printicularandroid.screen.orderdetails.OrderDetailContract
import com.zenvatia.printicularandroid.screen.orderdetails.presenter.OrderDetailPresenter
import com.zenvatia.printicularandroid.screen.placeordernew.view.PlaceOrderNewActivity
import com.zenvatia.printicularandroid.ui.paymentmethod.BottomSheetPaymentMethod
import com.zenvatia.printicularandroid.util.ErrorUtils
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.PrintServiceUtils

import java.util.Currency
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.joda.time.Instant

/**
 * Acts as the presenter's view, a coroutine scope for geocoding, and an analytics screen named by
 * getAnalyticsName.
 */
class OrderDetailsActivity : DynamicLinkActivityKotlin(), OrderDetailContract.View, BaseCoroutine, AlwaysReadyActivity {

    /**
     * View binding inflated in onCreate; every lateinit view field below is read from it in
     * initView, so none of them may be touched before onCreate runs.
     */
    private lateinit var binding: ActivityOrderDetailsBinding
    private lateinit var toolbar: Toolbar

    // Layout Variables
    private lateinit var imageViewStatusIcon: ImageView
    private lateinit var textViewOrderStatus: TextView
    private lateinit var textViewOrderDate: TextView
    private lateinit var recyclerViewLineItems: RecyclerView
    private lateinit var textViewOrderTotal: TextView
    private lateinit var textViewShippingLabel: TextView
    private lateinit var textViewShippingValue: TextView
    private lateinit var textViewContactSupport: TextView
    private lateinit var buttonReorder: Button
    private lateinit var layoutTrackingCodes: View
    private lateinit var textViewTrackingDescription: TextView
    private lateinit var recyclerViewTrackingCode: RecyclerView
    private lateinit var layoutDeliveryAddress: View
    private lateinit var textViewDeliveryShipTo: TextView
    private lateinit var textViewDeliveryName: TextView
    private lateinit var textViewDeliveryLineOne: TextView
    private lateinit var textViewDeliveryLineTwo: TextView
    private lateinit var textViewDeliveryCity: TextView
    private lateinit var textViewDeliveryPostCode: TextView
    private lateinit var textViewDeliveryCountry: TextView
    private lateinit var buttonHelp: ImageButton
    private lateinit var layoutPickupAddress: View
    private lateinit var textViewPickupLocation: TextView
    private lateinit var textViewPickupName: TextView
    private lateinit var textViewPickupStoreName: TextView
    private lateinit var textViewPickupStorePhoneNumber: TextView
    private lateinit var textViewPickupLineOne: TextView
    private lateinit var textViewPickupLineTwo: TextView
    private lateinit var textViewPickupPostCode: TextView
    private lateinit var textViewPickupCountry: TextView
    /**
     * Forwarded onCreate, onResume, onPause and onDestroy by this activity, because a MapView does
     * not follow the host lifecycle on its own.
     */
    private lateinit var mapView: MapView
    private lateinit var recyclerViewOrderImages: RecyclerView

    // Order Variables
    private lateinit var currencySymbol: String

    /**
     * Built in initPresenter, subscribed in onCreate and onResume, and unsubscribed in onPause.
     */
    private lateinit var presenter: OrderDetailContract.Presenter

    /**
     * Establish connections and build the presenter
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be inflated and set before initView, because initView reads every view
        // from this binding.
        binding = ActivityOrderDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initView()
        // The map's create call needs mapView, so it can only come after initView has assigned it.
        mapView.onCreate(null)

        // The presenter is subscribed here and again in onResume, which follows onCreate on first
        // launch.
        initPresenter()
        presenter.subscribe(this)
    }

    /**
     * Subscribe the presenter again and reload the order data
     */
    override fun onResume() {
        super.onResume()
        presenter.subscribe(this)
        mapView.onResume()
        // The order is reloaded on every resume, not only on creation, so returning to the screen
        // refreshes it.
        showOrderData()
    }

    /**
     * Release the presenter
     */
    override fun onPause() {
        mapView.onPause()
        super.onPause()
        // After this the presenter is no longer subscribed, until onResume subscribes it again.
        presenter.unsubscribe()
    }

    override fun onDestroy() {
        mapView.onDestroy()
        super.onDestroy()
    }

    /**
     * Method to initialise Views
     */
    private fun initView() {
        toolbar = binding.layoutToolbar.toolbar
        imageViewStatusIcon = binding.imageViewOrderStatusLogo
        textViewOrderStatus = binding.textViewOrderStatus
        textViewOrderDate = binding.textViewOrderDate
        recyclerViewLineItems = binding.recyclerViewLineItems
        textViewOrderTotal = binding.textViewOrderTotalValue
        textViewShippingLabel = binding.textViewOrderFreightLabel
        textViewShippingValue = binding.textViewOrderFreightValue
        textViewContactSupport = binding.textViewContactSupport
        buttonReorder = binding.buttonReOrder

        // The listener calls the same reorder method that the contract exposes, so tapping and
        // calling it programmatically take the same path.
        buttonReorder.setOnClickListener { reorder() }

        layoutTrackingCodes = binding.layoutTrackingCodes.root
        textViewTrackingDescription = binding.layoutTrackingCodes.textViewMultiplePackageDescription
        recyclerViewTrackingCode = binding.layoutTrackingCodes.recyclerViewTrackingCode

        layoutDeliveryAddress = binding.layoutOrderDeliveryAddress.root
        textViewDeliveryShipTo = binding.layoutOrderDeliveryAddress.textViewShipTo
        textViewDeliveryName = binding.layoutOrderDeliveryAddress.textViewName
        textViewDeliveryLineOne = binding.layoutOrderDeliveryAddress.textViewAddressLine1
        textViewDeliveryLineTwo = binding.layoutOrderDeliveryAddress.textViewAddressLine2
        textViewDeliveryCity = binding.layoutOrderDeliveryAddress.textViewAddressCity
        textViewDeliveryPostCode = binding.layoutOrderDeliveryAddress.textViewAddressPostCode
        textViewDeliveryCountry = binding.layoutOrderDeliveryAddress.textViewAddressCountry
        buttonHelp = binding.layoutOrderDeliveryAddress.buttonHelp

        layoutPickupAddress = binding.layoutOrderPickupAddress.root
        textViewPickupLocation = binding.layoutOrderPickupAddress.textViewPickupAt
        textViewPickupName = binding.layoutOrderPickupAddress.textViewName
        textViewPickupStoreName = binding.layoutOrderPickupAddress.textViewStoreName
        textViewPickupStorePhoneNumber = binding.layoutOrderPickupAddress.textViewPhoneNumber
        textViewPickupLineOne = binding.layoutOrderPickupAddress.textViewAddressLine1
        textViewPickupLineTwo = binding.layoutOrderPickupAddress.textViewAddressLine2
        textViewPickupPostCode = binding.layoutOrderPickupAddress.textViewAddressPostCode
        textViewPickupCountry = binding.layoutOrderPickupAddress.textViewAddressCountry

        mapView = binding.mapView
        recyclerViewOrderImages = binding.recyclerViewOrderImages

        // Setup the toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Method to intialise the presenter and connect to the UserAccountSDK
     */
    private fun initPresenter() {
        // The presenter gets the account SDK, the shared SDK instance and this screen's tracker,
        // which is cast to AnalyticsInterface.
        presenter = OrderDetailPresenter(UserAccountSdk.getInstance(this), PrinticularSDK.shared(this), tracker as AnalyticsInterface)
    }

    /**
     * OVERRIDES METHODS FROM OrderDetailContract.View INTERFACE
     *************************************
     */
    override fun showPickUpAddress() {
        layoutPickupAddress.visibility = View.VISIBLE
    }

    override fun hidePickUpAddress() {
        layoutPickupAddress.visibility = View.GONE
    }

    override fun showDeliveryAddress() {
        layoutDeliveryAddress.visibility = View.VISIBLE
    }

    override fun hideDeliveryAddress() {
        layoutDeliveryAddress.visibility = View.GONE
    }

    override fun showReOrderButton() {
        buttonReorder.visibility = View.VISIBLE
    }

    override fun hideReOrderButton() {
        // INVISIBLE rather than GONE, so the button keeps its place in the layout and the views
        // around it do not move.
        buttonReorder.visibility = View.INVISIBLE
    }

    /**
     * Reads the order id from the intent and asks the presenter for the
     * order details and images
     *
     */
    override fun showOrderData() {
        // The id is read from the ORDER_ID extra. If the extra is missing, the error is logged and
        // no request is made.
        val id: String? = intent.extras?.getString(ORDER_ID, null)

        if (id == null) {
            tracker.logError(
                "order_id_is_null",
                "no id found, displaying nothing",
                null,
                null,
                null
            )
            return
        }

        // If the shared order has no available print services, this returns silently: nothing is
        // requested and the title keeps its previous value.
        val availableCurrencies = BaseActivityKotlin.sPrinticularOrder.getAvailablePrintServices(this) ?: return

        presenter.getOrderDetails(id, availableCurrencies)
        // Images are requested for the device's current country code, while the details above use
        // the available print services.
        presenter.getOrderImages(id, GeneralUtils.getCurrentCountry(this).countryInfo.countryCode)

        // The title is set as soon as the requests are sent, before any reply comes back.
        supportActionBar?.title = getString(R.string.order_list_number, id)
    }

    /**
     * Reorders the order whose id was passed in the intent.
     */
    override fun reorder() {

        val id: String? = intent.extras?.getString(ORDER_ID, null)

        if (id == null) {
            tracker.logError(
                "order_id_is_null",
                "no id found, displaying nothing",
                null,
                null,
                null
            )
            return
        }

        tracker.logEvent(
            AnalyticsInterface.Category.USER_INTERACTION,
            AnalyticsInterface.SubCategory.ORDER,
            "tap_reorder_button",
            null,
            null
        )

        // The presenter works on the shared sPrinticularOrder. Its answer comes back through
        // showNoItemsReorderableWarning, showRemovedLineItemsWarning, showPaymentConfigBottomSheet
        // or goToPlaceOrderScreen.
        presenter.reorder(id, BaseActivityKotlin.sPrinticularOrder)

    }


    override fun displayOrderInfo(singleOrder: V2Order) {
        // The order's print service is looked up among those currently available. A missing id
        // becomes 0 before the lookup.
        val availablePrintServices = BaseActivityKotlin.sPrinticularOrder.getAvailablePrintServices(this)
        val printService = PrintServiceUtils.getPrintServiceById(
            availablePrintServices,
            singleOrder.getPrintService().getId()?.toInt() ?: 0
        )
        // currencySymbol is assigned only here, and displayDeliveryInformation reads it, so this
        // method must run first. If no print service matches or its default currency is blank, the
        // USD symbol is used. The symbol follows the default locale, for example "$" for USD in a
        // US locale.
        currencySymbol = if (printService?.getDefaultCurrency().isNullOrBlank()) {
            Currency.getInstance("USD").symbol
        } else {
            val currencyCode = printService?.getDefaultCurrency() ?: ""
            Currency.getInstance(currencyCode).symbol
        }

        // Set Recycler view with line item data
        val adapter =
            OrderDetailsLineItemAdapter(singleOrder.getSingleLineItems(), currencySymbol)
        // The line item adapter is built with the same currency symbol, so item prices match the
        // total below.
        recyclerViewLineItems.adapter = adapter

        // Date; a missing or blank creation time leaves the date empty.
        textViewOrderDate.text = singleOrder.createdAt?.takeIf { it.isNotBlank() }?.let {
            // The ISO instant is converted to the device's time zone and formatted with
            // DEFAULT_DATE_FORMAT: a short month name, a two-digit day and the year.
            Instant.parse(it).toDateTime().toString(DEFAULT_DATE_FORMAT, Locale.getDefault())
        } ?: ""

        // Total
        textViewOrderTotal.text = currencySymbol + singleOrder.total

        // Tracking
        layoutTrackingCodes.visibility = View.VISIBLE
        // The tracking section is shown first and then hidden again when there are no URLs, so a
        // null list and an empty list both end with it GONE.
        val trackingUrls = singleOrder.trackingUrls?.toList()
        if (trackingUrls.isNullOrEmpty()) {
            layoutTrackingCodes.visibility = View.GONE
        } else {
            // The extra description is shown only when there is more than one package. With one
            // URL it is hidden; with two or more it is visible.
            if (trackingUrls.size == 1) {
                textViewTrackingDescription.visibility = View.GONE
            } else {
                textViewTrackingDescription.visibility = View.VISIBLE
            }
            // The list is handed over as built here, a copy of trackingUrls.
            recyclerViewTrackingCode.adapter = OrderDetailsTrackingCodeAdapter(trackingUrls)
        }
    }

    override fun displayPickupInformation(
        address: V2Address,
        store: V2Store
    ) {
        // Set no tracking code
        layoutTrackingCodes.visibility = View.GONE

        // Set no freight costs
        textViewShippingLabel.visibility = View.GONE
        // Pickup orders show no freight label or value; displayDeliveryInformation makes both
        // visible again.
        textViewShippingValue.visibility = View.GONE

        // Set pick up address
        textViewPickupName.text = address.getName()
        textViewPickupStoreName.text = store.getName()
        textViewPickupLineOne.text = store.getLine1()
        // The second line falls back to the city when line two is null, then adds the state. For
        // example, no line two, city "Springfield" and state "IL" give "Springfield, IL".
        textViewPickupLineTwo.text = (store.getLine2() ?: store.getCity()) + ", " + store.getState()
        textViewPickupCountry.text = store.getCountry()
        textViewPickupPostCode.text = store.getPostalCode()

        // Set store phone number if present
        if (store.getPhone().isNullOrBlank()) {
            // With no usable phone number the view is hidden and no dial listener is set.
            textViewPickupStorePhoneNumber.visibility = View.GONE
        } else {
            textViewPickupStorePhoneNumber.text = store.getPhone()
            textViewPickupStorePhoneNumber.visibility = View.VISIBLE
            textViewPickupStorePhoneNumber.setOnClickListener {
                tracker.logEvent(
                    AnalyticsInterface.Category.USER_INTERACTION,
                    AnalyticsInterface.SubCategory.HELP,
                    "tap_store_phone_number",
                    null,
                    null
                )
                val intent = Intent(Intent.ACTION_DIAL)
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                intent.data = Uri.parse("tel:" + store.getPhone())
                startActivity(intent)
            }
        }

        // Set map location with store location
        displayMapLocation(store, null)
    }


    override fun displayDeliveryInformation(address: V2Address, order: V2Order) {
        // Freight costs
        textViewShippingLabel.visibility = View.VISIBLE
        textViewShippingValue.visibility = View.VISIBLE
        // This reads currencySymbol, which is set in displayOrderInfo. For example, a freight of
        // 4.99 with "$" shows "$4.99".
        textViewShippingValue.text = currencySymbol + order.freight

        // Shipping Details
        textViewDeliveryName.text = address.getName()
        textViewDeliveryLineOne.text = address.getLineOne()
        // A blank or missing second address line is removed from the layout, so no empty row
        // remains.
        if (address.getLineTwo().isNullOrBlank()) {
            textViewDeliveryLineTwo.visibility = View.GONE
        } else {
            textViewDeliveryLineTwo.visibility = View.VISIBLE
            textViewDeliveryLineTwo.text = address.getLineTwo()
        }
        textViewDeliveryCity.text = address.getCity()
        textViewDeliveryPostCode.text = address.getPostCode()
        textViewDeliveryCountry.text = address.getCountry()

        // Set map location with shipping address
        displayMapLocation(null, address)
    }


    /**
     * Method to display the product area
     *
     * @param lineItems The items in the order.
     */
    override fun displayOrderImages(lineItems: List<V2LineItem>) {
        // The false flag and the empty click lambda make the product grid display only.
        val adapter = OrderDetailsProductGroupAdapter(
            lineItems,
            false
        ) { /* Do nothing to make it not clickable */ }
        recyclerViewOrderImages.adapter = adapter
    }

    /**
     * Method to display contact Details for the order
     *
     * @param printServiceId The id of the print service that handled the order.
     * @param orderId The order ID.
     * @param orderSucceeded Whether the order succeeded; the support email is only offered when it did not.
     */
    override fun displayFaqLinkAndSupportEmail(
        printServiceId: String,
        orderId: String,
        orderSucceeded: Boolean
    ) {
        // Support details come from the client print service that matches the order's print
        // service id. If none matches, both email and link end up blank and both controls are
        // hidden.
        val clientPrintService =
            BaseActivityKotlin.sPrinticularOrder.getClientPrintServiceForPrintService(printServiceId)
        // The email is taken from the print service first, then from its client, then blank; the
        // FAQ link below uses the same order of fallbacks.
        val supportEmail =
            clientPrintService?.getSupportEmail() ?: clientPrintService?.getClients()?.getSupportEmail()
            ?: ""
        val faqLink =
            clientPrintService?.getSupportUrl() ?: clientPrintService?.getClients()?.getSupportUrl()
            ?: ""

        // Contact us
        textViewContactSupport.run {
            // The email link is offered only for orders that did not succeed and have a non-blank
            // email. In every other case the view is GONE, which can override an earlier
            // showContactSupport. Whichever of the two is called last decides the visibility.
            if (supportEmail.isNotBlank() && !orderSucceeded) {
                visibility = View.VISIBLE
                setOnClickListener {
                    tracker.logEvent(
                        AnalyticsInterface.Category.USER_INTERACTION,
                        AnalyticsInterface.SubCategory.HELP,
                        "tap_support_email",
                        null,
                        null
                    )

                    val emailIntent = Intent(Intent.ACTION_SEND)
                    emailIntent.type = "plain/text"
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(supportEmail))
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Demo Photo App - Android Order: #$orderId")
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "App Version: 15.6.4")
                    startActivity(Intent.createChooser(emailIntent, "Select your email client"))
                }
            } else {
                visibility = View.GONE
            }
        }

        // FAQ
        buttonHelp.run {
            // The help button appears only when some FAQ link was found; any non-blank string
            // counts.
            if (faqLink.isNotBlank()) {
                visibility = View.VISIBLE
                setOnClickListener {
                    tracker.logEvent(
                        AnalyticsInterface.Category.USER_INTERACTION,
                        AnalyticsInterface.SubCategory.HELP,
                        "tap_help_button",
                        null,
                        null
                    )

                    // The link is opened from the activity context, not from the button that
                    // `this` refers to inside run.
                    GeneralUtils.viewUri(this@OrderDetailsActivity, faqLink)
                }
            } else {
                visibility = View.GONE
            }
        }
    }

    override fun setOrderStatusText(stringRes: Int) {
        // The presenter passes a string resource id; it is resolved here against the activity's
        // resources.
        textViewOrderStatus.text = getString(stringRes)
    }

    override fun showOrderInProgressStatus() {
        // Each status method only swaps the icon; the red or accent tint comes from
        // showContactSupport or hideContactSupport.
        showIcon(R.drawable.ic_inprogress)
    }

    override fun showDeliveryStatus() {
        showIcon(R.drawable.ic_shipped)
    }

    override fun showPickUpStatus() {
        showIcon(R.drawable.ic_pin)
    }

    override fun showFailedStatus() {
        showIcon(R.drawable.ic_failed)
    }

    override fun showContactSupport() {
        textViewContactSupport.visibility = View.VISIBLE
        // Failure styling: the status text and the icon tint both turn red.
        textViewOrderStatus.setTextColor(ContextCompat.getColor(this@OrderDetailsActivity, R.color.material_red_900))
        imageViewStatusIcon.setColorFilter(
            ContextCompat.getColor(
                this@OrderDetailsActivity,
                R.color.material_red_900
            )
        )
    }

    override fun hideContactSupport() {
        // Normal styling: the text and the icon tint use the accent colour, and the support link
        // is hidden.
        textViewOrderStatus.setTextColor(ContextCompat.getColor(this@OrderDetailsActivity, R.color.colorAccent))
        imageViewStatusIcon.setColorFilter(ContextCompat.getColor(this@OrderDetailsActivity, R.color.colorAccent))
        textViewContactSupport.visibility = View.GONE
    }

    /**
     * Close this screen and switch to the login screen
     *
     * @param errorMessage Error message
     */
    override fun revertToLoginScreen(errorMessage: String) {
        // Close this screen
        finish()

        // Open the login screen
        val loginActivityIntent = Intent(this, LoginActivity::class.java)
        // The message is passed under the literal key "error message". The login screen must read
        // that exact string to see it.
        loginActivityIntent.putExtra(
            "error message", errorMessage
        )
        startActivity(loginActivityIntent)
    }

    /**
     * Method to generate the map view with the store/address provided
     *
     * @param store The info of the store
     * @param address The details from a shipping address
     *
     */
    override fun displayMapLocation(store: V2Store?, address: V2Address?) {
        // With neither a store nor an address there is nothing to place, so the map is hidden and
        // no map is requested.
        if (store == null && address == null) {
            mapView.visibility = View.GONE
            return
        }

        // The MapView follows this activity's lifecycle, so it is already created here.
        mapView.getMapAsync { googleMap ->
            val markerOptions = MarkerOptions()

            // A store has coordinates already, so the marker and camera are set at once. A missing
            // latitude or longitude is replaced with 0.0.
            if (store != null) {
                val myLocation =
                    LatLng(store.getLatitude() ?: 0.0, store.getLongitude() ?: 0.0)
                googleMap.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        myLocation,
                        DEFAULT_ZOOM_VALUE
                    )
                )
                markerOptions
                    .position(myLocation)
                    .icon(BitmapDescriptorFactory.defaultMarker())
                // The map is made visible only after the marker is added.
                googleMap.addMarker(markerOptions)
                mapView.visibility = View.VISIBLE
            } else if (address != null) {
                // Get store marker
                launch {
                    // An address has to be geocoded first. That work runs in a coroutine, so the
                    // map is shown later, and only if a location is found.
                    loadAddressMarker(this@OrderDetailsActivity, address, googleMap, markerOptions)
                }
            }

            // Disable user interaction with map
            googleMap.uiSettings.run {
                // This runs right after the branch above, before any geocoding finishes. The map
                // ends up static, with no gestures and no map toolbar.
                setAllGesturesEnabled(false)
                isMapToolbarEnabled = false
            }
        }
    }

    /**
     * Geocodes the address off the main thread and, when it is found, shows the map centred on a
     * marker there.
     */
    private suspend fun loadAddressMarker(activity: Activity, address: V2Address, googleMap: GoogleMap, markerOptions: MarkerOptions) {
        // Geocoder lookups block, so the presenter's lookup runs on the IO dispatcher. A null
        // result ends the method here, and the map keeps its current visibility.
        val location = withContext(Dispatchers.IO) {
            presenter.getLocationsFromAddress(Geocoder(activity), address)
        } ?: return
        // Map and view changes must be made on the main thread, so the result is applied there.
        withContext(Dispatchers.Main) {
            val latLng = LatLng(location.latitude, location.longitude)
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM_VALUE))
            markerOptions.position(latLng).icon(BitmapDescriptorFactory.defaultMarker())
            googleMap.addMarker(markerOptions)
            mapView.visibility = View.VISIBLE
        }
    }

    override fun showNoItemsReorderableWarning() {
        ErrorUtils.displayGeneralErrorDialog(this, R.string.error_no_reorderable_items)
    }

    override fun showRemovedLineItemsWarning(showPaymentConfigDialogOnConfirm: Boolean, lineItems: List<V2LineItem>) {
        // The variable is declared first so that the confirm and cancel lambdas can refer to the
        // sheet and dismiss it once it has been assigned.
        var unorderableItemsFragment: BottomSheetUnavailableLineItems? = null
        unorderableItemsFragment =
            BottomSheetUnavailableLineItems.newInstance(
                lineItems,
                {
                    unorderableItemsFragment?.dismiss()
                    // On confirm, the flag from the presenter chooses the next step: pick a
                    // payment configuration first, or go straight to placing the order.
                    if (showPaymentConfigDialogOnConfirm) {
                        showPaymentConfigBottomSheet()
                    } else {
                        goToPlaceOrderScreen()
                    }
                },
                { unorderableItemsFragment?.dismiss() }
            )
        // The tag names this sheet in the fragment manager.
        unorderableItemsFragment.show(
            supportFragmentManager,
            "BottomSheetUnavailableLineItems"
        )
    }

    override fun showPaymentConfigBottomSheet() {
        var bottomSheetPaymentMethod: BottomSheetPaymentMethod? = null
        // Same self-reference pattern as above. Choosing a configuration dismisses the sheet,
        // stores the code on the shared order, and only then opens the place-order screen, so that
        // screen sees the new configuration.
        bottomSheetPaymentMethod =
            BottomSheetPaymentMethod.newInstance(BaseActivityKotlin.sPrinticularOrder) { configCode ->
                bottomSheetPaymentMethod?.dismiss()
                // This changes the shared sPrinticularOrder, so other screens that read it see the
                // chosen configuration too.
                BaseActivityKotlin.sPrinticularOrder.setPaymentConfig(configCode)
                goToPlaceOrderScreen()
            }

        bottomSheetPaymentMethod.show(
            supportFragmentManager,
            "BottomSheetPaymentMethod"
        )
    }

    override fun goToPlaceOrderScreen() {
        startActivity(Intent(this, PlaceOrderNewActivity::class.java))
    }

    /**
     * Helper method to show the icon in the status section
     *
     * @param drawableRes The image resource ID of the icon to be used
     */
    private fun showIcon(drawableRes: Int) {
        // Glide loads the drawable into the status icon. Any colour filter set earlier stays on
        // the ImageView.
        GlideApp
            .with(this)
            .load(drawableRes)
            .into(imageViewStatusIcon)
    }

    companion object {
        /**
         * Joda-Time pattern used for the order date, formatted in the default locale.
         */
        private const val DEFAULT_DATE_FORMAT = "MMM dd, YYYY"
        /**
         * Zoom level used for both store and geocoded address markers.
         */
        private const val DEFAULT_ZOOM_VALUE = 16f

        /**
         * Intent extra key that launchers must use for the order id; showOrderData and reorder
         * both read it.
         */
        const val ORDER_ID = "order_id"
    }

    /**
     * Fixed name under which this screen is reported to analytics.
     */
    override fun getAnalyticsName(): String {
        return "OrderDetailsActivity"
    }
}

/*
 * Displays the store chosen for the current order and switches between four states: a store card
 * with a map, a loading view, a prompt to pick a store, and a prompt shown when a reorder has no
 * original store. On resume it copies the order's store into the shared StoreInfoState. If there
 * is none, it tries the saved favourite store, or for a new order the device location, and passes
 * coordinates to the presenter's getNearestStore. The presenter is subscribed in onCreateView and
 * onResume and unsubscribed in onPause, and it drives the view methods here. Most view changes run
 * in coroutines on Dispatchers.Main.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.view

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.model.jsonapi.Store
import com.galvaren.printicularsdk.model.jsonapi.base.IStore
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.FragmentPlaceOrderStoreBinding
import com.zenvatia.printicularandroid.screen.BaseFragment
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract
import com.zenvatia.printicularandroid.screen.placeordernew.model.StoreInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.presenter.StoreInfoPresenter
import com.zenvatia.printicularandroid.screen.storesearch.StoreSearchActivityKotlin
import com.zenvatia.printicularandroid.settings.PrintServiceSettings
import com.zenvatia.printicularandroid.util.AddressUtils
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.HtmlUtils

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StoreInfoFragment : BaseFragment(), PlaceOrderNewContract.StoreInfoView {
    /**
     * Set as soon as any location permission result arrives, granted or not. After that,
     * requestPermissionForClosestStore shows the pick-a-store prompt instead of asking again or
     * locating.
     */
    private var requestedLocationPermission: Boolean = false
    /**
     * Set by hideMap and cleared by showMap, so a later showSelectedStoreView keeps the map hidden
     * after hideMap.
     */
    private var hidingMap: Boolean = false
    /**
     * True only between mapView.onCreate in updateMapView and onDestroyView. This keeps onPause
     * and onDestroy from being forwarded to a MapView that was never created, and keeps onCreate
     * from running twice per view.
     */
    private var mapViewCreated: Boolean = false

    /**
     * setSelectedStoreDetails invokes this with (false, true) each time it fills in store details.
     */
    override var orderChangingEventOccurredListener: ((Boolean, Boolean) -> Unit)? = null

    private lateinit var binding: FragmentPlaceOrderStoreBinding
    private lateinit var noStoreView: View
    private lateinit var noOriginalStoreView: View
    private lateinit var loadingStoreView: View
    private lateinit var storeNameTextView: TextView
    private lateinit var flagTextView: TextView
    private lateinit var editTextView: TextView
    private lateinit var addressTextView: TextView
    private lateinit var cityTextView: TextView
    private lateinit var pickupInfo: TextView
    private lateinit var mapView: MapView

    internal lateinit var ivEdit: ImageView
    internal lateinit var tvNoStore: TextView
    internal lateinit var constraintLayout: ConstraintLayout
    /**
     * Assigned in initPresenter; it must be set before any subscribe or view callback reaches it.
     */
    internal lateinit var presenter: PlaceOrderNewContract.StoreInfoPresenter

    companion object {
        /**
         * Matched in onRequestPermissionsResult so that only this fragment's location request is
         * handled.
         */
        private const val LOCATION_PERMISSION_CODE = 123
        private const val DEFAULT_ZOOM_VALUE = 16f
        private const val FADE_IN_TIME = 2000
        private const val FADE_OUT_TIME = 1500
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding must exist before initView reads the included layouts and child views from
        // it.
        binding = FragmentPlaceOrderStoreBinding.inflate(getLayoutInflater(), container, false)

        // The order matters: views and presenter must be assigned before subscribe, or touching
        // the lateinit properties would throw.
        initView()
        initPresenter()
        presenter.subscribe(this)

        return binding.getRoot()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val printicularOrder = PrinticularApplication.getPrinticularOrder()
        // Seeds the shared StoreInfoState from the order before any view exists.
        StoreInfoState.store = printicularOrder.getStore()
    }

    override fun onResume() {
        super.onResume()

        // Subscribing again here is needed because onPause unsubscribes.
        presenter.subscribe(this)

        val printicularOrder = PrinticularApplication.getPrinticularOrder()
        // Re-reads the order's store, so any store set on the order since the last resume wins
        // over the cached value.
        StoreInfoState.store = printicularOrder.getStore()

        // With a store already on the order, details, card and map are shown and the lookup below
        // is skipped.
        if (StoreInfoState.store != null) {
            setSelectedStoreDetails()
            showSelectedStoreView()
            updateMapView()
            return
        }

        // May set StoreInfoState.store to the favourite store, so the checks below see its result.
        // Example: no store on a reorder with no favourite leads to the no-original-store prompt;
        // a restored favourite leads to the pick-a-store prompt while the presenter lookup runs.
        restoreSelectedStore()
        if (StoreInfoState.store == null && !printicularOrder.isReOrder()) {
            requestPermissionForClosestStore()
        } else if (StoreInfoState.store == null && printicularOrder.isReOrder()) {
            showNoOriginalStoreView()
        } else {
            showNoSelectedStoreView()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only this fragment's request code is handled. An empty grantResults, as when the dialog
        // is cancelled, counts as a denial.
        if (requestCode == LOCATION_PERMISSION_CODE) {
            requestedLocationPermission = true
            if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                findNearestStore()
            } else {
                showNoSelectedStoreView()
            }
        }
    }

    override fun onPause() {
        super.onPause()

        // The MapView is only created once updateMapView has run, so lifecycle calls are forwarded
        // only then.
        if (mapViewCreated) {
            mapView.onPause()
        }
        presenter.unsubscribe()
    }

    override fun onDestroyView() {
        if (mapViewCreated) {
            mapView.onDestroy()
            // Cleared so that the next view hierarchy's MapView gets onCreate again in
            // updateMapView.
            mapViewCreated = false
        }
        super.onDestroyView()
    }

    private fun initView() {
        noStoreView = binding.includeNoStore.getRoot()
        tvNoStore = binding.includeNoStore.tvNoStore
        ivEdit = binding.includeNoStore.imageViewEdit
        // Each tap target here (the pick-a-store card, the no-original-store card and the edit
        // text) opens store search.
        noStoreView.setOnClickListener { goToStoreSearchScreen() }

        noOriginalStoreView = binding.includeNoOriginalStore.getRoot()
        noOriginalStoreView.setOnClickListener { goToStoreSearchScreen() }

        loadingStoreView = binding.includeFindingStore.getRoot()

        constraintLayout = binding.constraintLayoutStore

        storeNameTextView = binding.tvStoreName
        flagTextView = binding.tvFlag

        editTextView = binding.tvEdit
        addressTextView = binding.tvAddress
        cityTextView = binding.tvCityStateNPost
        pickupInfo = binding.tvPickupInfo
        mapView = binding.mapView

        editTextView.setOnClickListener { goToStoreSearchScreen() }
    }

    private fun initPresenter() {
        val sdk: PrinticularSDK = getSdk()
        val printicularOrder = PrinticularApplication.getPrinticularOrder()
        val printServiceSettings: PrintServiceSettings = GeneralUtils.getPrintServiceSettings(getContext())


        presenter = StoreInfoPresenter(sdk, printicularOrder, printServiceSettings, true)
    }

    /**
     * pickupInfo and editTextView are not set here. presenter.updateEditView decides the edit
     * link, and the setPickUpString methods reveal the pickup text.
     */
    override fun showSelectedStoreView() {
        launch(Dispatchers.Main) {
            storeNameTextView.setVisibility(View.VISIBLE)
            addressTextView.setVisibility(View.VISIBLE)
            cityTextView.setVisibility(View.VISIBLE)
            flagTextView.setVisibility(View.VISIBLE)

            loadingStoreView.setVisibility(View.GONE)
            noStoreView.setVisibility(View.GONE)
            noOriginalStoreView.setVisibility(View.GONE)
            mapView.setVisibility(if (hidingMap) View.GONE else View.VISIBLE)

            presenter.updateEditView()
        }
    }

    /**
     * Hides every store detail and the loading view, leaving only the pick-a-store card.
     * editTextView keeps its current visibility.
     */
    override fun showNoSelectedStoreView() {
        launch(Dispatchers.Main) {
            noOriginalStoreView.setVisibility(View.GONE)
            storeNameTextView.setVisibility(View.GONE)
            flagTextView.setVisibility(View.GONE)
            addressTextView.setVisibility(View.GONE)
            cityTextView.setVisibility(View.GONE)
            pickupInfo.setVisibility(View.GONE)
            mapView.setVisibility(View.GONE)
            flagTextView.setVisibility(View.GONE)

            loadingStoreView.setVisibility(View.GONE)
            noStoreView.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Unlike the pick-a-store prompt, this also hides the edit link.
     */
    override fun showStoreLoadingView() {
        launch(Dispatchers.Main) {
            noOriginalStoreView.setVisibility(View.GONE)
            storeNameTextView.setVisibility(View.GONE)
            flagTextView.setVisibility(View.GONE)
            editTextView.setVisibility(View.GONE)
            addressTextView.setVisibility(View.GONE)
            cityTextView.setVisibility(View.GONE)
            pickupInfo.setVisibility(View.GONE)
            mapView.setVisibility(View.GONE)
            flagTextView.setVisibility(View.GONE)

            loadingStoreView.setVisibility(View.VISIBLE)
            noStoreView.setVisibility(View.GONE)
        }
    }

    override fun showNoOriginalStoreView() {
        launch(Dispatchers.Main) {
            noOriginalStoreView.setVisibility(View.VISIBLE)
            storeNameTextView.setVisibility(View.GONE)
            flagTextView.setVisibility(View.GONE)
            editTextView.setVisibility(View.GONE)
            addressTextView.setVisibility(View.GONE)
            cityTextView.setVisibility(View.GONE)
            pickupInfo.setVisibility(View.GONE)
            mapView.setVisibility(View.GONE)
            flagTextView.setVisibility(View.GONE)

            loadingStoreView.setVisibility(View.GONE)
            noStoreView.setVisibility(View.GONE)
        }
    }

    /**
     * Unlike the show methods above, these two and the setPickUpString methods change the view on
     * the calling thread.
     */
    override fun showEditStoreView() {
        editTextView.setVisibility(View.VISIBLE)
    }

    override fun hideEditStoreView() {
        editTextView.setVisibility(View.GONE)
    }

    override fun restoreSelectedStore() {
        // Returns early when the fragment is detached, since requireContext would throw.
        if (!this.isAdded()) {
            return
        }

        // Delivery orders never restore a favourite store. For other fulfilment types, nothing
        // happens when no favourite is saved.
        if (PrinticularApplication.getPrinticularOrder().getPrintService().getFulfillmentType() != FulfillmentType.DELIVERY) {

            val favouriteStore: Store? = GeneralUtils.getFavouriteStore(requireContext())
            if (favouriteStore == null) {
                return
            }

            launch {
                val latitude: Double? = favouriteStore.latitude
                val longitude: Double? = favouriteStore.longitude

                // Missing coordinates become 0.0. For example, a favourite with latitude 40.7 and
                // no longitude gives getNearestStore(40.7, 0.0, false).
                presenter.getNearestStore(latitude ?: 0.0, longitude ?: 0.0, false)
            }

            // This runs right after launch, which may not have started the lookup yet, so callers
            // see the favourite immediately.
            StoreInfoState.store = favouriteStore
        }
    }

    override fun requestPermissionForClosestStore() {
        if (!this.isAdded()) {
            return
        }

        // For pickup and kiosk: permission already granted and never asked leads to
        // findNearestStore; not granted and never asked opens the system dialog; once asked, the
        // pick-a-store prompt is shown.
        if (PrinticularApplication.getPrinticularOrder().getPrintService().getFulfillmentType() == FulfillmentType.PICKUP || PrinticularApplication.getPrinticularOrder().getPrintService().getFulfillmentType() == FulfillmentType.KIOSK) {

            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || requestedLocationPermission) {

                if (requestedLocationPermission) {
                    showNoSelectedStoreView()
                } else {
                    findNearestStore()
                }
            } else {
                requestPermissions(arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_PERMISSION_CODE)
            }

        } else {
            // Other fulfilment types skip the permission check. findNearestStore then shows the
            // pick-a-store prompt for them anyway.
            if (requestedLocationPermission) {
                showNoSelectedStoreView()
            } else {
                findNearestStore()
            }
        }
    }

    override fun findNearestStore() {
        if (!this.isAdded()) {
            return
        }

        // Only pickup and kiosk orders look up a nearby store; any other type gets the
        // pick-a-store prompt.
        if (!(PrinticularApplication.getPrinticularOrder().getPrintService().getFulfillmentType() == FulfillmentType.PICKUP || PrinticularApplication.getPrinticularOrder().getPrintService().getFulfillmentType() == FulfillmentType.KIOSK)) {
            showNoSelectedStoreView()
            return
        }

        // Checked again because this is also reached from the permission callback and from
        // requestPermissionForClosestStore.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            showNoSelectedStoreView()

            return
        }

        val fusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(requireContext())
        // getLastLocation returns only a cached fix, which can be null when none is available. A
        // null result and a failed task both show the pick-a-store prompt.
        val lastLocation: Task<Location?> = fusedLocationClient.getLastLocation()
        lastLocation.addOnSuccessListener(OnSuccessListener { location: Location? ->
            if (location == null) {
                showNoSelectedStoreView()
                return@OnSuccessListener
            }

            // getNearestStore is called from nearestStoreCoroutine, a suspend function, so it
            // needs a coroutine.
            launch {
                nearestStoreCoroutine(location)
            }
        })
            .addOnFailureListener { showNoSelectedStoreView() }
    }

    private suspend fun nearestStoreCoroutine(location: Location) {
        val latitude: Double = location.getLatitude()
        val longitude: Double = location.getLongitude()

        // Passes the same false third argument as restoreSelectedStore.
        presenter.getNearestStore(latitude, longitude, false)

    }

    override fun setSelectedStoreDetails() {
        if (!this.isAdded()) {
            return
        }

        launch(Dispatchers.Main) {
            // The store is read when the coroutine runs, not when it was launched. If it is null
            // by then, nothing is updated and the listener is not called.
            val store: IStore = StoreInfoState.store ?: return@launch

            storeNameTextView.setText(store.getName())
            addressTextView.setText(store.getLine1())

            val storeCityStatePostCodeString: String? = AddressUtils.getStoreCityStatePostCodeString(store)
            cityTextView.setText(storeCityStatePostCodeString)

            // The fragment may have detached by the time this coroutine runs. In that case the
            // pickup text and flag are skipped, but the listener still fires.
            if (getContext() != null) {
                val currentLocale: Locale = GeneralUtils.getCurrentLocale(getContext())

                presenter.parsePickupInformation(store, currentLocale)

                val favouriteStore: Store? = GeneralUtils.getFavouriteStore(requireContext())
                // The flags have a priority: a matching favourite id beats the order's
                // nearest-store mark, and with neither the flag is hidden.
                if (favouriteStore != null && store.getId() == favouriteStore.getId()) {
                    setFlagAsFavourite()
                } else if (PrinticularApplication.getPrinticularOrder().isCurrentStoreNearest()) {
                    setFlagAsNearest()
                } else {
                    flagTextView.setVisibility(View.GONE)
                }
            }

            orderChangingEventOccurredListener?.invoke(false, true)
        }
    }

    /**
     * Both flag setters only show the flag and set its text. setSelectedStoreDetails picks which
     * one to call.
     */
    override fun setFlagAsNearest() {
        launch(Dispatchers.Main) {
            flagTextView.setVisibility(View.VISIBLE)
            flagTextView.setText(getString(R.string.tag_nearest))
        }
    }

    override fun setFlagAsFavourite() {
        launch(Dispatchers.Main) {
            flagTextView.setVisibility(View.VISIBLE)
            flagTextView.setText(getString(R.string.tag_favourite))
        }
    }

    override fun updateMapView() {
        launch(Dispatchers.Main) {
            // The MapView is created once and resumed here before asking for the map; onPause
            // and onDestroyView pause and destroy it.
            if (!mapViewCreated) {
                mapView.onCreate(null)
                mapViewCreated = true
            }
            mapView.onResume()

            mapView.getMapAsync OnMapReadyCallback@{ googleMap ->
                val store: IStore = StoreInfoState.store ?: return@OnMapReadyCallback
                val lng: LatLng = LatLng(store.getLatitude() ?: 0.0, store.getLongitude() ?: 0.0)
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lng, DEFAULT_ZOOM_VALUE))

                // Clearing before adding the marker means repeated updateMapView calls leave a
                // single marker.
                googleMap.clear()

                googleMap.addMarker(
                    MarkerOptions().position(lng)
                        .title(store.getStoreType() ?: "")
                        .snippet(store.getLine1())
                        .icon(BitmapDescriptorFactory.defaultMarker())
                )

                // The map is a static preview: gestures and the map toolbar are off.
                googleMap.getUiSettings().setAllGesturesEnabled(false)
                googleMap.getUiSettings().setMapToolbarEnabled(false)

                // Only single-retailer setups open store search from map or marker taps. Otherwise
                // both listeners are reset to null, so listeners set by an earlier call on the
                // same map are removed.
                if (GeneralUtils.isSingleRetailer(mapView.getContext())) {
                    googleMap.setOnMarkerClickListener {
                        goToStoreSearchScreen()
                        true
                    }

                    googleMap.setOnMapClickListener { goToStoreSearchScreen() }
                } else {
                    googleMap.setOnMarkerClickListener(null)
                    googleMap.setOnMapClickListener(null)
                }
            }
        }
    }

    /**
     * "Today" uses the pickup_date string while tomorrow and other dates use pickup_date_new. Each
     * result is parsed as HTML before it is shown.
     */
    override fun setPickUpStringAsToday(time: String) {
        val string: String = getString(R.string.pickup_date, getString(R.string.today), time)
        val spanned: Spanned = HtmlUtils.compatFromString(string)
        pickupInfo.setText(spanned)
        pickupInfo.setVisibility(View.VISIBLE)
    }

    override fun setPickUpStringAsTomorrow(time: String) {
        val string: String = getString(R.string.pickup_date_new, getString(R.string.tomorrow), time)
        val spanned: Spanned = HtmlUtils.compatFromString(string)
        pickupInfo.setText(spanned)
        pickupInfo.setVisibility(View.VISIBLE)
    }

    override fun setPickUpStringAsDefault(date: String, time: String) {
        val string: String = getString(R.string.pickup_date_new, date, time)
        val spanned: Spanned = HtmlUtils.compatFromString(string)
        pickupInfo.setText(spanned)
        pickupInfo.setVisibility(View.VISIBLE)
    }

    private fun goToStoreSearchScreen() {
        // Nothing is read back from the launched activity. When the user returns, onResume
        // re-reads the order's store.
        val intent = Intent(getContext(), StoreSearchActivityKotlin::class.java)
        startActivity(intent)
    }

    override fun setOrderChangingEventListener(unit: (Boolean, Boolean) -> Unit) {
        // Replaces any listener set before; only one is kept.
        this.orderChangingEventOccurredListener = unit
    }

    override fun showMap() {
        // The flag is kept so later calls to showSelectedStoreView respect it.
        hidingMap = false
        mapView.setVisibility(View.VISIBLE)
    }

    override fun hideMap() {
        hidingMap = true
        mapView.setVisibility(View.GONE)
    }

    /**
     * Acts only when errors are requested and no store is selected. Focus moves only if
     * viewToRequestFocus equals the store layout's id.
     */
    override fun updateViews(showErrors: Boolean, viewToRequestFocus: Int) {
        launch(Dispatchers.Main) {
            // Without a selected store, point the user at the store picker
            if (showErrors && StoreInfoState.store == null) {
                showNoSelectedStoreView()
                if (viewToRequestFocus == constraintLayout.id) {
                    constraintLayout.requestFocus()
                }
            }
        }
    }
}

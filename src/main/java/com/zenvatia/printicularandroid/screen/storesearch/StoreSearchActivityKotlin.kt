/*
 * Shows a store-search screen with a map on top and a bottom-sheet list of stores, searched either
 * by the device's current location or by typed text. The presenter is created and subscribed in
 * onCreate, unsubscribed in onPause and resubscribed in onResume, and it hands results back
 * through updateStoreAfterSearch. That method rebuilds the list presenter and adapter, places
 * lettered markers and resizes the map to fit above the sheet. setupLocationUpdates must run
 * before any location search, since it builds the lateinit request and callback that the search
 * and stop paths use.
 */
package com.zenvatia.printicularandroid.screen.storesearch

import android.Manifest
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.galvaren.printicularsdk.model.jsonapi.base.IStore
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ActivityStoreSearchMapBinding
import com.zenvatia.printicularandroid.screen.baseActivity.view.BaseActivityKotlin
import com.zenvatia.printicularandroid.screen.storesearch.model.GeocoderService
import com.zenvatia.printicularandroid.screen.storesearch.model.SearchType
import com.zenvatia.printicularandroid.screen.storesearch.presenter.ListPresenter
import com.zenvatia.printicularandroid.screen.storesearch.presenter.StoreSearchPresenter
import com.zenvatia.printicularandroid.screen.storesearch.view.StoreSearchAdapter
import com.zenvatia.printicularandroid.screen.storesearch.view.StoreSearchBaseActivityKotlin
import com.zenvatia.printicularandroid.util.ErrorUtils
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.ScreenUtils

import kotlin.math.min

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

/**
 * PermissionsDispatcher generates searchCurrentLocationWithPermissionCheck and the two-argument
 * onRequestPermissionsResult from these annotations, so a location search reaches
 * searchCurrentLocation only through that generated check.
 */
@RuntimePermissions
class StoreSearchActivityKotlin : StoreSearchBaseActivityKotlin(), StoreSearchContract.StoreListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener {

    /**
     * Nullable so that a safe call made before setupLocationUpdates skips the whole call,
     * arguments included, instead of touching the lateinit fields.
     */
    private var fusedLocationClient: FusedLocationProviderClient? = null
    private lateinit var locationCallback: LocationCallback
    private lateinit var locationRequest: LocationRequest

    private lateinit var appBarLayout: AppBarLayout
    private lateinit var binding: ActivityStoreSearchMapBinding
    private lateinit var storeSearchRecyclerView: RecyclerView
    private lateinit var linearLayoutStoreList: LinearLayout
    private lateinit var floatingActionButton: FloatingActionButton
    private lateinit var toolbar: Toolbar

    /**
     * Assigned only in updateStoreAfterSearch, just before markers are added, so a marker click
     * always finds it set.
     */
    private lateinit var listPresenter: ListPresenter
    private lateinit var frameLayoutMap: FrameLayout
    private var locationSearchProgressDialog: ProgressDialog? = null
    private var map: GoogleMap? = null
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * True so that the first onResume starts a location search on its own; cleared there so later
     * resumes do not search again.
     */
    private var shouldTryLocationSearch = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the app is not ready, none of the view, presenter or location setup below runs.
        if (!isAppReady) return
        initPresenter()
        initView()
        // Subscribing after initView means presenter callbacks find the bound views already in
        // place.
        presenter.subscribe(this@StoreSearchActivityKotlin)
        // Needs linearLayoutStoreList, which initView assigns, so it must come after initView.
        bottomSheetBehavior = BottomSheetBehavior.from(linearLayoutStoreList)
        setupLocationUpdates()

        bottomSheetBehavior?.peekHeight = resources.getDimensionPixelSize(R.dimen.store_search_bottom_sheet_default_height)
        // The sheet stays hidden until a search returns stores, at which point
        // updateStoreAfterSearch collapses it to its peek height.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    override fun onResume() {
        super.onResume()
        // onPause unsubscribes, so each resume has to subscribe again.
        presenter.subscribe(this@StoreSearchActivityKotlin)
        setUpMapIfNeeded()
        // The keyboard action logs the query and runs textSearch; returning true consumes the
        // event.
        editTextSearch.setOnEditorActionListener { _, _, _ ->
            tracker.logSearch(editTextSearch.text.toString())
            textSearch()
            true
        }
        if (shouldTryLocationSearch) {
            // callOnClick runs the FAB listener, which means the permission-checked location
            // search.
            floatingActionButton.callOnClick()
            shouldTryLocationSearch = false
        }
        // The adapter is null until the first result, and in that case the safe call skips the
        // refresh.
        storeSearchRecyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
    }

    override fun initView() {
        binding = ActivityStoreSearchMapBinding.inflate(layoutInflater)
        setContentView(binding.root)

        frameLayoutMap = binding.frameLayoutMap
        toolbar = binding.toolbar
        appBarLayout = binding.appBarLayout
        storeSearchRecyclerView = binding.rvStores
        linearLayoutStoreList = binding.llBottomSheet
        floatingActionButton = binding.fab
        // editTextSearch is not declared in this class; assigning it here gives the listeners and
        // snackbars their view.
        editTextSearch = binding.etSearch
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""

        storeSearchRecyclerView.setHasFixedSize(true)

        // On grant the generated check calls searchCurrentLocation; on denial it calls
        // showDeniedForLocation.
        floatingActionButton.setOnClickListener { searchCurrentLocationWithPermissionCheck() }
    }

    override fun initPresenter() {
        presenter = StoreSearchPresenter(BaseActivityKotlin.sPrinticularOrder, getSdk(), promoUtils, compositeDisposable, tracker, GeocoderService(this))
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_COARSE_LOCATION)
    fun showDeniedForLocation() {
        // The snackbar offers a permission action anchored on the list layout, and text search is
        // then suggested as the fallback.
        ErrorUtils.displaySnackBarWithPermissionAction(this, linearLayoutStoreList, R.string.msg_allow_location)
        suggestTextSearch()
    }

    @NeedsPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    fun searchCurrentLocation() {
        // Showing the dialog also starts the search timeout, so it must precede the request.
        showLocationSearchDialog()
        // A null looper delivers callbacks on the calling thread's looper; updates keep coming
        // until stopLocationUpdates removes the callback.
        fusedLocationClient?.requestLocationUpdates(locationRequest, locationCallback, null)
    }

    private fun stopLocationUpdates() {
        // Every end of a location search, whether success, unavailable service or cancel, comes
        // through here, so updates and the dialog always stop together.
        fusedLocationClient?.removeLocationUpdates(locationCallback)
        dismissLocationSearchDialog()
    }

    private fun setupLocationUpdates() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        locationRequest = LocationRequest.create()
        // Updates are requested every 10 s and accepted as often as every 5 s, though the callback
        // stops them after the first result.
        locationRequest.interval = LOCATION_REQUEST_INTERVAL
        locationRequest.fastestInterval = LOCATION_REQUEST_FASTEST_INTERVAL
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                // Only one fix is needed, so updates stop first; without this, each later fix
                // would start another search.
                stopLocationUpdates()
                // The first non-null location starts a location-type search, and the return skips
                // the error. An empty or all-null list falls through to the error snackbar.
                for (location in locationResult.locations) {
                    location?.also {
                        presenter.searchType = SearchType.locationSearch
                        presenter.search(it)
                        return
                    }
                }
                ErrorUtils.displaySnackBar(editTextSearch, R.string.error_cant_find_location)
                suggestTextSearch()
            }

            override fun onLocationAvailability(locationAvailability: LocationAvailability) {
                super.onLocationAvailability(locationAvailability)
                // Only unavailability is acted on: updates stop and the snackbar offers a shortcut
                // to the system location settings.
                if (!locationAvailability.isLocationAvailable) {
                    stopLocationUpdates()
                    ErrorUtils.displaySnackBarWithSettingsAction(editTextSearch, R.string.error_location_service_off) {
                        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    }
                    suggestTextSearch()
                }
            }
        }
    }

    override fun textSearch(): Boolean {
        // When the inherited search declines (returns false), the current markers are left in
        // place; they are cleared only when a new search proceeds.
        if (super.textSearch().not()) {
            return false
        }
        map?.clear()
        return true
    }

    override fun updateStoreAfterSearch(stores: List<IStore>) {
        // Each result set gets a new ListPresenter, with the saved favourite store, and a new
        // adapter, so list state such as highlighting starts fresh.
        listPresenter = ListPresenter(stores, GeneralUtils.getFavouriteStore(this) as IStore?, this)
        storeSearchRecyclerView.adapter = StoreSearchAdapter(listPresenter)
        storeSearchRecyclerView.adapter?.notifyDataSetChanged()
        // The map arrives asynchronously; when it is still null, this result gets no markers.
        if (map != null) markStoresOnMap(stores)
        if (stores.isNotEmpty()) {
            hideKeyboard()
            // Posting waits for a layout pass, so measuredHeight reflects the new adapter's rows.
            storeSearchRecyclerView.post {
                // The bottom sheet takes at most its default height; the map fills the rest of the screen.
                val bottomSheetUpdatedHeight = min(storeSearchRecyclerView.measuredHeight, resources.getDimensionPixelSize(R.dimen.store_search_bottom_sheet_default_height))
                // Example: with a 2000 px screen, an 80 px status bar, a 300 px list and a 400 px
                // default, the sheet takes min(300, 400) = 300 and the map gets 1620 px.
                frameLayoutMap.layoutParams.height = ScreenUtils.getScreenDimensionsInPixels(this).y - ScreenUtils.getStatusBarHeight(this) - bottomSheetUpdatedHeight
                frameLayoutMap.requestLayout()
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        } else {
            // With no stores the map returns to full height and the sheet state is left as it was.
            frameLayoutMap.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            frameLayoutMap.requestLayout()
        }
    }

    private fun setUpMapIfNeeded() {
        // getMapAsync is requested again on each resume while map is still null; once the callback
        // sets it, later resumes skip this.
        if (map == null) {
            (supportFragmentManager.findFragmentById(R.id.fgmt_map) as SupportMapFragment).getMapAsync { googleMap ->
                map = googleMap
                if (map != null) setUpMap()
            }
        }
    }

    private fun setUpMap() {
        setMapToRelevantRegion()
        map?.let {
            // Enabling the my-location layer without a location permission throws a
            // SecurityException, so it is turned on only when fine or coarse location is granted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                it.isMyLocationEnabled = true
            }
            it.uiSettings.isMapToolbarEnabled = false
            it.uiSettings.isMyLocationButtonEnabled = false
            // This activity handles info-window and marker clicks for every marker added later.
            it.setOnInfoWindowClickListener(this)
            it.setOnMarkerClickListener(this)
        }
    }

    /**
     * Moves the map camera to the position and zoom
     * configured for the current country.
     */
    private fun setMapToRelevantRegion() {
        val country = GeneralUtils.getCurrentCountry(this)
        map?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(country.countryInfo.latitude, country.countryInfo.longitude), country.countryInfo.zoom))
    }

    private fun markStoresOnMap(stores: List<IStore>) {
        // Clearing first removes the previous result's markers; an empty result leaves the map
        // empty and the camera unmoved.
        map?.clear()
        if (stores.isEmpty()) {
            return
        }
        // i follows list order, so each marker's label matches its row position.
        var i = 0
        stores.forEach { store ->
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val markerView = inflater.inflate(R.layout.layout_map_pin, null)
            markerView?.apply {
                // Example labels: i = 0 gives "A", i = 25 gives "Z", i = 26 gives "1" and i = 30
                // gives "5". The !! throws if the pin layout lacks this view.
                val markerLabel = findViewById<TextView>(R.id.tv_pin_letter)!!
                // Letters A-Z for the first 26 stores, then numbers starting at 1
                markerLabel.text = if (i < 26) {
                    ('A' + i).toString()
                } else {
                    (i - 25).toString()
                }
                markerLabel.gravity = Gravity.CENTER
            }
            val markerOptions = MarkerOptions()
            // A store without coordinates is placed at 0.0, 0.0.
            markerOptions.position(LatLng(store.latitude ?: 0.0, store.longitude ?: 0.0))
                    .title(store.name)
            // The snippet is what the marker-click and info-window handlers pass on to pick out
            // the store.
            markerOptions.snippet(store.line1)
            val markerImage: BitmapDescriptor? = markerView?.let {
                // If no bitmap is produced, the icon is null, which the Maps API draws as the
                // default marker.
                BitmapDescriptorFactory.fromBitmap(it.createDrawableFromView() ?: return@let null)
            }
            markerOptions.icon(markerImage)
            map?.addMarker(markerOptions)
            i++
        }


        // The camera centres on the first store, the one labelled "A", at zoom 11.
        map?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(stores[0].latitude ?: 0.0, stores[0].longitude ?: 0.0), GOOGLE_MAP_ZOOM_LEVEL))
    }

    override fun onInfoWindowClick(marker: Marker) {
        // The snippet is the store's line1, as set in markStoresOnMap.
        presenter.handleWindowClick(marker.snippet)
    }

    /**
     * Whichever progress dialog is still showing when the timeout fires is dismissed with a
     * timed-out snackbar; both are handled if both are open.
     */
    override fun getTimeoutSearchRunnable() = Runnable {
        if (locationSearchProgressDialog?.isShowing == true) {
            dismissLocationSearchDialog()
            ErrorUtils.displaySnackBar(linearLayoutStoreList, R.string.error_request_timed_out)
        }
        if (storeSearchProgressDialog?.isShowing == true) {
            dismissStoreSearchDialog()
            ErrorUtils.displaySnackBar(linearLayoutStoreList, R.string.error_request_timed_out)
        }
    }

    private fun showLocationSearchDialog() {
        // The guard prevents a second dialog and a second timeout from stacking up.
        if (locationSearchProgressDialog?.isShowing == true) return
        locationSearchProgressDialog = ProgressDialog(this).apply {
            setMessage(getString(R.string.getting_current_location))
            // Cancelling cancels the timeout, confirms with a toast and stops location updates.
            setOnCancelListener {
                timeoutHandlerRemoveCallback()
                Toast.makeText(applicationContext, R.string.search_cancel, Toast.LENGTH_SHORT).show()
                stopLocationUpdates()
            }
            show()
        }
        timeoutDelayed()
    }

    private fun dismissLocationSearchDialog() {
        // dismiss can throw IllegalArgumentException when the dialog's window is no longer
        // attached; the exception is printed and otherwise ignored.
        try {
            if (locationSearchProgressDialog?.isShowing == true) {
                locationSearchProgressDialog?.dismiss()
                // The timeout is removed only when a showing dialog was dismissed here.
                timeoutHandlerRemoveCallback()
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The generated dispatcher maps the result to searchCurrentLocation or
        // showDeniedForLocation.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        val snippet = marker.snippet
        // highlightSelectedMarkerStore returns the row to scroll to; a marker with no snippet
        // scrolls to row 0.
        val selectedPosition = if (snippet != null) (listPresenter.highlightSelectedMarkerStore(snippet)) else 0
        storeSearchRecyclerView.smoothScrollToPosition(selectedPosition)
        storeSearchRecyclerView.adapter?.notifyDataSetChanged()
        // Returning false keeps the map's default behaviour of centring on the marker and opening
        // its info window.
        return false
    }

    /**
     * Lays the pin view out against the screen's pixel size, then draws it into an ARGB_4444
     * bitmap of its measured size, for use as a marker icon.
     */
    private fun View.createDrawableFromView(): Bitmap? {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        this.isDrawingCacheEnabled = true
        this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        this.measure(displayMetrics.widthPixels, displayMetrics.heightPixels)
        this.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels)
        this.buildDrawingCache()
        val bitmap = Bitmap.createBitmap(this.measuredWidth, this.measuredHeight, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(bitmap)
        this.draw(canvas)
        this.isDrawingCacheEnabled = false
        return bitmap
    }

    companion object {
        /**
         * Zoom level used when the camera moves to the first store; the two intervals are in
         * milliseconds.
         */
        const val GOOGLE_MAP_ZOOM_LEVEL = 11f
        const val LOCATION_REQUEST_INTERVAL = 10000L
        const val LOCATION_REQUEST_FASTEST_INTERVAL = 5000L
    }

}

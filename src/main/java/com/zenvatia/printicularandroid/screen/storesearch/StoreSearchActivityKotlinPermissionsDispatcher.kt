/*
 * Runs the current-location store search only once fine location permission is held. Otherwise it
 * asks for the permission under request code 5. The activity has to forward its permission result
 * to `onRequestPermissionsResult` here, which then either searches or shows the denial message.
 */
package com.zenvatia.printicularandroid.screen.storesearch

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

fun StoreSearchActivityKotlin.searchCurrentLocationWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SEARCHCURRENTLOCATION)) {
        searchCurrentLocation()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_SEARCHCURRENTLOCATION, REQUEST_SEARCHCURRENTLOCATION)
    }
}

fun StoreSearchActivityKotlin.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Results carrying any other request code are ignored.
    if (requestCode == REQUEST_SEARCHCURRENTLOCATION) {
        // Granted only when every entry in `grantResults` is granted.
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            searchCurrentLocation()
        } else {
            showDeniedForLocation()
        }
    }
}

private const val REQUEST_SEARCHCURRENTLOCATION = 5
private val PERMISSION_SEARCHCURRENTLOCATION = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)

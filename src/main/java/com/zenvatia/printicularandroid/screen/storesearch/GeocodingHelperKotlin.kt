/*
 * Resolves a free-text place name to a `Location` through the platform `Geocoder`, wrapped in an
 * RxJava `Single`. The `Single` fails with `GeocoderNotAvailableException` when no geocoder
 * backend is present. It fails with `NoResultFromGeocoderException` when the name matches nothing.
 */
package com.zenvatia.printicularandroid.screen.storesearch

import android.content.Context
import android.location.Geocoder
import android.location.Location
import com.zenvatia.printicularandroid.screen.storesearch.model.GeocoderNotAvailableException
import com.zenvatia.printicularandroid.screen.storesearch.model.NoResultFromGeocoderException
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class GeocodingHelperKotlin constructor(val context: Context) : StoreSearchContract.GeoCoderHelper {

    override fun search(keyword: String): Single<Location> {
        val geocoder = Geocoder(context)
        // `isPresent()` reports whether the device has a geocoding backend. Without one, no lookup
        // is tried.
        return if (Geocoder.isPresent()) {
            Timber.i("Geocoder is available")
            internalGeocoderSearch(geocoder, keyword)
        } else {
            Timber.i("Geocoder is not available")
            Single.error(GeocoderNotAvailableException())
        }
    }

    private fun internalGeocoderSearch(geocoder: Geocoder, keyword: String): Single<Location> {
        // A throwable raised by `getFromLocationName` inside `create`, such as an `IOException`,
        // reaches the subscriber as an error.
        return Single
            .create { e: SingleEmitter<Location> ->
                val results = geocoder.getFromLocationName(keyword, 1)
                // Only the first match is requested and used. Only its latitude and longitude are
                // copied into the new `Location`.
                if (results != null && results.size > 0) {
                    val location = Location("Geocoder")
                    location.latitude = results[0].latitude
                    location.longitude = results[0].longitude
                    e.onSuccess(location)
                } else {
                    e.onError(NoResultFromGeocoderException())
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}

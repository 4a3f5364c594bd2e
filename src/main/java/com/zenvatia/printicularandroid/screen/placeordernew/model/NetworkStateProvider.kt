/*
 * Reports whether the device has a network connection, checked again through ErrorUtils each time
 * isConnected is read.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.model

import android.content.Context
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract
import com.zenvatia.printicularandroid.util.ErrorUtils

class NetworkStateProvider(private val context: Context) : PlaceOrderNewContract.NetworkStateProvider {
    override val isConnected: Boolean
        get() = ErrorUtils.isNetworkConnected(context)
}

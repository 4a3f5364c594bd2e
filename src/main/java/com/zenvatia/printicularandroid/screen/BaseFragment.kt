/*
 * Shared base for the app's fragments: it forwards analytics events and errors to the
 * application's tracker, resolves the SDK and checks connectivity. Logging calls are silently
 * dropped when no tracker is reachable.
 */
package com.zenvatia.printicularandroid.screen

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.fragment.app.Fragment
import com.galvaren.printicularsdk.PrinticularSDK
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker
import com.zenvatia.printicularandroid.core.BaseCoroutine
import com.zenvatia.printicularandroid.screen.baseActivity.view.BaseActivityKotlin

/**
 * Base of the app's fragments: analytics through the application's tracker and a network check.
 * The tracker is null while the fragment is not attached.
 */
abstract class BaseFragment : Fragment(), BaseCoroutine {

    /**
     * Looked up on each read, and also null when the application is not a PrinticularApplication.
     */
    val tracker: AnalyticsTracker?
        get() = (activity?.application as? PrinticularApplication)?.analyticsTracker

    /** The host activity's SDK instance (see BaseActivityKotlin.getSdk). */
    fun getSdk(): PrinticularSDK =
        (activity as? BaseActivityKotlin)?.getSdk() ?: PrinticularSDK.shared(requireContext())

    fun logEvent(category: AnalyticsInterface.Category, subCategory: AnalyticsInterface.SubCategory,
                 key: String, value: String?, count: Int?) {
        tracker?.logEvent(category, subCategory, key, value, count)
    }

    fun logError(action: String, value: String?, count: Int?, key: String?, key1: String?) {
        tracker?.logError(action, value, count, key, key1)
    }

    fun isNetworkAvailable(): Boolean {
        // A detached fragment has no context and reports no network.
        val context = context ?: return false
        return isNetworkAvailable(context)
    }

    /**
     * Takes the context explicitly, so it works without the fragment being attached.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        // A missing connectivity service or active network yields false.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        // Only the INTERNET capability is tested; the network need not be validated.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}

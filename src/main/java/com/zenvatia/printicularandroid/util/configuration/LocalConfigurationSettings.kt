package com.zenvatia.printicularandroid.util.configuration

import android.content.Context

import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface
import com.zenvatia.printicularandroid.screen.choosecategory.CategoryScreenVariant
import com.zenvatia.printicularandroid.settings.AppSettings

import java.util.HashSet

import timber.log.Timber

/**
 * Class to hold a caching layer for configuration values.
 *
 * If there is no cached value, the value from [AppSettings] is used and cached. If the current
 * date is after the expiration date, the default variant is returned.
 */
object LocalConfigurationSettings {

    private const val GA_CONFIGURATION = "Configuration"
    //Used to prevent multiple reads from resulting in multiple GA logs
    //Represents logs that have already been sent during this session
    private val SET_LOGGED_ITEM = HashSet<String>()


    /**
     * Sends all Configuration values to analytics.
     */
    fun logAllConfigs(context: Context) {
        logConfiguration(context, LocalConfigurationEnum.CATEGORY_SCREEN_VARIANT.key, getCategoryScreenVariant(context).name)
    }

    /**
     * Sends given Config-value to analytics, once per key.
     */
    private fun logConfiguration(context: Context, key: String, result: String) {

        //replace '-', ',', '.' and '#' with underscore
        val category = (key + '_' + result).replace("[-,.#]".toRegex(), "_")
        // add returns false for a key already in the set, so each key is sent once per process.
        if (SET_LOGGED_ITEM.add(key)) {
            (context.applicationContext as PrinticularApplication).analyticsTracker.logEvent(
                AnalyticsInterface.Category.CONFIGURATION, AnalyticsInterface.SubCategory.REMOTE_CONFIG, key, result, null
            )
            Timber.d("Configuration $category")
        } else {
            Timber.d("Already logged: Configuration $category")
        }
    }


    fun getCategoryScreenVariant(context: Context): CategoryScreenVariant {
        val type = LocalConfigurationEnum.CATEGORY_SCREEN_VARIANT

        // Once expired, NONE is returned without reading or updating the cached value and without
        // logging.
        if (type.expirationDate >= 0 && System.currentTimeMillis() > type.expirationDate) {
            return CategoryScreenVariant.NONE
        }

        val prefs = context.getSharedPreferences("General", Context.MODE_PRIVATE)

        // -1 marks no cached value; otherwise the stored ordinal indexes values(), so reordering
        // CategoryScreenVariant changes what cached values mean.
        val categoryScreenVariant = prefs.getInt(type.key, -1).let {
            if (it == -1) {
                AppSettings.categoryScreenVariant
            } else {
                CategoryScreenVariant.values()[it]
            }
        }

        logConfiguration(context, type.key, categoryScreenVariant.name)
        // The value is written back on every read, so the first AppSettings result stays fixed for
        // later reads.
        prefs.edit().putInt(type.key, categoryScreenVariant.ordinal).apply()

        return categoryScreenVariant
    }
}

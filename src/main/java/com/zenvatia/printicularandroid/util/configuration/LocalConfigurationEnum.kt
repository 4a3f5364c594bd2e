package com.zenvatia.printicularandroid.util.configuration

import org.joda.time.DateTime

/**
 * Locally cached configuration values, each with its preference key and the
 * expiration date in millis (-1 means it never expires).
 *
 * @see [LocalConfigurationSettings]
 */

enum class LocalConfigurationEnum(val key: String, val expirationDate: Long) {

    /**
     * Expiration is in millis, built from a Joda DateTime in the device's default time zone.
     */
    CATEGORY_SCREEN_VARIANT("category_screen_variant", DateTime(2023, 9, 30, 0, 0).millis),
    STAGGERED_GRID_VARIANT("staggered_grid_variant", -1);

}

/*
 * Enum whose constants each bundle a region's display string resource, region code, distance unit
 * and a map center with zoom, implementing ICountryInfo through constructor properties.
 * Multi-country regions pass isIncludeSubCountries as true, and EUR also lists its members in
 * subCountryCodes.
 */
package com.zenvatia.printicularandroid.settings

import com.zenvatia.printicularandroid.R

/**
 * Country information.
 */
enum class CountryInfo(
        override val countryStringId: Int,
        override val countryCode: String,
        override val distanceUnit: DistanceUnit,
        override val latitude: Double,
        override val longitude: Double,
        override val zoom: Float,
        override val isIncludeSubCountries: Boolean = false,
        override val subCountryCodes: String? = null): ICountryInfo {
    AU(R.string.australia, "AU", DistanceUnit.KILOMETER, -27.2364051, 134.2594987, 3.5f),
    /**
     * US, PR and GB use miles, while every other constant measures distance in kilometers.
     */
    US(R.string.united_states_of_america, "US", DistanceUnit.MILE, 37.1281851, -99.7471701, 3.0f),
    CA(R.string.canada, "CA", DistanceUnit.KILOMETER, 56.9845960, -103.4600781, 4.0f),
    PR(R.string.puerto_rico, "PR", DistanceUnit.MILE, 18.2026011, -66.4521706, 7.4f),
    NZ(R.string.new_zealand, "NZ", DistanceUnit.KILOMETER, -41.2523223, 173.0690490, 4.5f),
    GB(R.string.united_kingdom, "GB", DistanceUnit.MILE, 54.4273057, -3.5000000, 5.0f),
    JP(R.string.japan, "JP", DistanceUnit.KILOMETER, 36.2048000, 138.2529000, 5.0f),
    ZA(R.string.south_africa, "ZA", DistanceUnit.KILOMETER, -30.6000000, 22.9000000, 5.2f),
    /**
     * The constant name EUR differs from its code "EU", and its members are held as one
     * space-separated string of two-letter codes rather than a list.
     */
    EUR(R.string.europe, "EU", DistanceUnit.KILOMETER, 54.4273057, -4.9942573, 6.3f, true, "AL AD AM AT BY BE BA BG CH CY CZ DE DK EE ES FO FI FR GE GI GR HU HR IE IS IT LT LU LV MC MK MT NO NL PL PT RO RU SI SK SM TR UA VA"),
    MX(R.string.mexico, "MX", DistanceUnit.KILOMETER, 23.3146018, -111.6345465, 3.0f),
    /**
     * ROW has zero coordinates and zero zoom, and flags sub-countries as included while leaving
     * subCountryCodes null.
     */
    ROW(R.string.rest_of_world, "ROW", DistanceUnit.KILOMETER, 0.0, 0.0, 0.0f, true);

    /**
     * Measurement of distance.
     */
    enum class DistanceUnit {
        MILE, KILOMETER
    }
}

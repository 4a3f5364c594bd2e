package com.zenvatia.printicularandroid.settings

import com.zenvatia.printicularandroid.screen.choosecategory.CategoryListItem
import com.zenvatia.printicularandroid.screen.choosecategory.CategoryScreenVariant

/**
 * General app settings.
 */
interface IAppSettings {
    /**
     * Resource ID to the Printicular logo; one image resource per country.
     */
    fun getPrintLogoResourceId(currentCountry: CountrySettings): Int {
        // Zero means no resource here. AppSettings overrides nothing, so it returns 0 for every
        // country.
        return 0
    }

    /**
     * Resource ID to the app logo; one image resource per country.
     */
    fun getAppLogoResourceId(currentCountry: CountrySettings): Int {
        return 0
    }

    /**
     * Indicate if the home screen has the product category list.
     */
    fun isCategoryScreenEnabled(currentCountry: CountrySettings): Boolean {
        // By default the category screen is off and its list is empty, whatever the country.
        return false
    }

    /**
     * List of options on the home screen.
     */
    fun getCategoryList(currentCountry: CountrySettings): List<CategoryListItem> {
        return emptyList()
    }

    /**
     * Determine what the product category list of options, if available,
     * will look like if activated.
     */
    val categoryScreenVariant: CategoryScreenVariant
        get() = CategoryScreenVariant.NONE
}

/*
 * Returns the category list for a country straight from AppSettings, with no caching or filtering
 * here.
 */
package com.zenvatia.printicularandroid.screen.choosecategory

import com.zenvatia.printicularandroid.settings.AppSettings
import com.zenvatia.printicularandroid.settings.CountrySettings

object CategoryRepository {

    fun getCategories(currentCountry: CountrySettings): List<CategoryListItem> {
        return AppSettings.getCategoryList(currentCountry)
    }
}

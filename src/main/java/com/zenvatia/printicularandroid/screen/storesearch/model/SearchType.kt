package com.zenvatia.printicularandroid.screen.storesearch.model

/**
 * Kind of store search: by location or by text.
 */
enum class SearchType {
    /**
     * Constant names are lower camel case; renaming them changes the name() and valueOf() strings.
     */
    locationSearch,
    textSearch
}

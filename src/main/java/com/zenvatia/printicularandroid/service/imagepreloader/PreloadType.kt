/*
 * Names which group of images a preloadImages call warms.
 */
package com.zenvatia.printicularandroid.service.imagepreloader

enum class PreloadType {
    PRODUCT_CATEGORY,
    PRODUCT,
    CARD_TEMPLATES
}

package com.zenvatia.printicularandroid.settings

/**
 * PrintServiceSettings constants supply the five members without defaults. Every other member
 * falls back to the default given here.
 */
interface IPrintServiceSettings {
    /**
     * The ID of the print service to always use for pickup,
     * or null if all print services are displayed.
     *
     * Preferred print service will be used if [isSingleRetailer] is false.
     */
    val preferredPickupPrintServiceId: Int?

    /**
     * The ID of the print service to always use for delivery,
     * or null if all print services are displayed.
     *
     * The delivery print service ID will be used if it exists and [isSingleRetailer] is false.
     */
    val deliveryPrintServiceId: Int?

    /**
     * true when the user is always sent to [preferredPickupPrintServiceId] page.
     */
    val isSingleRetailer: Boolean

    /**
     * true if the list of products can be filtered when performing a search.
     */
    val isOnlyIncludingProvidedListEnabled: Boolean
        get() = false

    /**
     * Providing a Retailer ID will show the retailer name & logo on the Order Complete screen.
     * If multiple IDs are provided, then it will use the first ID.
     */
    val retailerIds: String?
        get() = null

    /**
     * Check to see if user is able to postal addresses during checkout.
     */
    val isUserAddressRequired: Boolean
        get() = false

    /**
     * With [isUserAddressRequired], check to see if user is able to apt, # addresses.
     */
    val isUserAddressLineTwoRequired: Boolean
        get() = false

    /**
     * Check to see if user has to provide last name.
     */
    val isLastNameRequired: Boolean
        get() = false

    /**
     * With [isUserAddressRequired],
     * Check to see if user can provide delivery instructions.
     */
    val isGiftEnabled: Boolean
        get() = false

    /**
     * Check to see if user can add auto generated sticker to order item.
     */
    val isStickerEnabled: Boolean
        get() = false

    /**
     * Check to see if user can add auto generated voucher to order item.
     */
    val isVoucherEnabled: Boolean
        get() = false

    /**
     * List of items to filter by the category code.
     * Accepts category code.
     */
    fun getAvailableProductCategoryId(): MutableList<Int>? {
        // Each call builds a new mutable list, so a caller may change it without affecting later
        // calls. The declared type allows null, but this default never returns null.
        return arrayListOf(11, 18, 15, 2, 5, 22, 47, 51, 10, 3, 19, 25, 50)
    }

    /**
     * Show/hide the price on the Quote button.
     */
    fun displayPrice(): Boolean {
        // By default no price is shown and the preferred-retailer button is not forced.
        return false
    }

    /**
     * ALWAYS show the button Order Now for the preferred retailer in the Checkout flow
     */
    fun doesAlwaysUsePreferredPrintServiceButton(): Boolean {
        return false
    }

    /**
     * Check if items are available to be delivered.
     *
     * Show the delivery option in the checkout flow.
     */
    val isDeliveryAvailable: Boolean

    /**
     * Check if items are available to be picked up.
     *
     * Show the pickup option in the checkout flow.
     */
    val isPickupAvailable: Boolean

    /**
     * When given a URL to the Allergen , a message will be displayed during the Checkout flow,
     * referencing the allergen and its importance.
     */
    fun getAllergenUrl(): String? {
        // Null means there is no allergen URL, so no allergen message is shown.
        return null
    }
}

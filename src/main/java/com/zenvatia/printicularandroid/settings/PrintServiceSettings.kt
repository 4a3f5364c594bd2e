/*
 * Enum that sets IPrintServiceSettings values through its constructor, with other members keeping
 * the interface defaults.
 */
package com.zenvatia.printicularandroid.settings

/**
 * Print service settings.
 */
enum class PrintServiceSettings(
        override val isSingleRetailer: Boolean,
        override val isPickupAvailable: Boolean,
        override val preferredPickupPrintServiceId: Int?,
        override val isDeliveryAvailable: Boolean,
        override val deliveryPrintServiceId: Int?) : IPrintServiceSettings {
    /**
     * The values set single retailer off, pickup on via service 2, and delivery on via service 21.
     */
    US(false, true, 2, true, 21);
}

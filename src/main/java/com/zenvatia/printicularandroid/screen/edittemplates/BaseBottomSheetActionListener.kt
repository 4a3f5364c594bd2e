package com.zenvatia.printicularandroid.screen.edittemplates

import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ProductTemplateRegionConfiguration

/**
 * Told when an editing bottom sheet goes away; each listener overrides only the call it needs.
 */
interface BaseBottomSheetActionListener {
    /**
     * The sheet was hidden; the configuration it edited, or null when it was merely collapsed.
     */
    fun onHideBottomSheet(productTemplateRegionConfiguration: ProductTemplateRegionConfiguration?) {}

    fun hideBottomSheet() {}
}

package com.zenvatia.printicularandroid.screen.productdesignselection

import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import com.zenvatia.printicularandroid.screen.edittemplates.DesignActionListeners

/**
 * Told by DesignListPresenter when a design row is tapped and when template pages arrive; the
 * paging calls do nothing unless overridden.
 */
interface DesignActionListener : DesignActionListeners.PagingListener {
    fun onDesignSelection(productTemplate: ProductTemplate?, previousPosition: Int)

    override fun onPageComplete(templates: List<ProductTemplate>) {}

    override fun onLastPageLoaded() {}
}

package com.zenvatia.printicularandroid.service.imagepreloader

import android.app.Activity
import com.galvaren.printicularsdk.model.jsonapi.base.IPrintService
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.PagedProductTemplateResponse

/**
 * Warms the image cache with the pictures a coming screen shows.
 */
interface ImagePreloader {
    fun preloadImages(
        activity: Activity,
        type: PreloadType,
        onGetPrintServices: () -> List<IPrintService>,
        onCardTemplatesFetched: (PagedProductTemplateResponse) -> Unit
    )
}

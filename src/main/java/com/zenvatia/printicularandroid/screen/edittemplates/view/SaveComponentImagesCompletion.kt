package com.zenvatia.printicularandroid.screen.edittemplates.view

import kotlinx.coroutines.Job

// Waits for the drawing request, then closes the screen with the selected product.
internal suspend fun EditTemplateActivity.awaitRequestAndFinish(request: Job) {
    // Join first so the screen closes only after the drawing request has completed.
    request.join()
    finishActivity(true, true, presenter.selectedProduct?.id)
}

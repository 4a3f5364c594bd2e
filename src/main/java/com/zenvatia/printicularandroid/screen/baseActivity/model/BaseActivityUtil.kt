/*
 * Implements the base screen's helper contract around one Context and one PublishProcessor. Query
 * methods pass that context to order and utility helpers. The notify methods wrap sticker lists,
 * gift lists or SDK errors in RxJava Notification objects and emit them as ordinary items, so an
 * error reaches subscribers without ending the stream.
 */
package com.zenvatia.printicularandroid.screen.baseActivity.model

import android.app.Activity
import android.content.Context
import android.net.Uri

import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.base.IPrintService
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.screen.baseActivity.BaseActivityContract
import com.zenvatia.printicularandroid.screen.maintenance.view.MaintenanceActivity
import com.zenvatia.printicularandroid.service.imagepreloader.ImagePreloader
import com.zenvatia.printicularandroid.service.imagepreloader.PreloadType
import com.zenvatia.printicularandroid.settings.CountryInfo
import com.zenvatia.printicularandroid.util.FirstTimeDialogUtils
import com.zenvatia.printicularandroid.util.FixedProductUtils
import com.zenvatia.printicularandroid.util.GeneralUtils

import io.reactivex.Notification
import io.reactivex.processors.PublishProcessor

/**
 * A PublishProcessor sends items only to current subscribers, so notifications emitted before
 * anyone subscribes are lost.
 */
class BaseActivityUtil(val context: Context,
                       val productProcessor: PublishProcessor<Notification<List<IProduct>>>) : BaseActivityContract.BaseUtil {

    override fun getAllAvailablePrintService(printicularOrder: PrinticularOrder): List<IPrintService>? {
        return printicularOrder.getAvailablePrintServices(context)
    }

    override fun checkMaintenanceActivity(printicularSdkError: PrinticularSdkError): Boolean {
        // True only when the error flags maintenance mode and this context is not already a
        // MaintenanceActivity.
        return printicularSdkError.isInMaintenanceMode && context !is MaintenanceActivity
    }

    override fun needSouthAfricanPrivacy(): Boolean {
        // Needs the current country to be ZA and the dialog not yet recorded as shown.
        return GeneralUtils.getCurrentCountry(context).countryInfo == CountryInfo.ZA
                && !FirstTimeDialogUtils.hasShownSouthAfricanPrivacyDialog(context)
    }

    override fun showSouthAfricanPrivacyDialog(privacyUrl: String?) {
        FirstTimeDialogUtils.getSouthAfricanPrivacyDialog(context, Uri.parse(privacyUrl)).show()
    }

    override fun getStickerProducts(): List<IProduct> {
        // Reads the application-wide order rather than taking one as a parameter.
        return FixedProductUtils.getStickerProducts(context, PrinticularApplication.getPrinticularOrder())
    }

    override fun getGiftProducts(): List<IProduct> {
        return FixedProductUtils.getGiftProducts(context, PrinticularApplication.getPrinticularOrder())
    }

    override fun preloadImages(imagePreloader: ImagePreloader, printicularOrder: PrinticularOrder, preloadType: PreloadType) {
        // The cast throws if the context is not an Activity. The first lambda lets the preloader
        // fetch print services from the given order, and the second does nothing.
        imagePreloader.preloadImages(context as Activity, preloadType,
            { printicularOrder.getAvailablePrintServices(context) },
            {})
    }

    override fun notifyPrinticularError(printicularSdkError: PrinticularSdkError) {
        productProcessor.onNext(Notification.createOnError(printicularSdkError))
    }

    override fun notifyCreateStickerProduct(stickerProducts: List<IProduct>) {
        // Sticker and gift lists use the same processor and wrapper, so subscribers cannot tell
        // them apart from the notification alone.
        productProcessor.onNext(Notification.createOnNext(stickerProducts))
    }

    override fun notifyCreateGiftProduct(giftProducts: List<IProduct>) {
        productProcessor.onNext(Notification.createOnNext(giftProducts))
    }
}

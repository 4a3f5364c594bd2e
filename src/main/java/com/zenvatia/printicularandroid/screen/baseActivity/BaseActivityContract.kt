/*
 * Declares a base screen's contract as three nested interfaces. View holds screen-side actions
 * such as dialogs, font downloads and moving to maintenance. Presenter holds the operations that
 * drive such a view. BaseUtil gathers context-bound helpers for products, print services, image
 * preloading and error reporting. BaseActivityUtil implements BaseUtil and pushes product lists
 * and errors to a processor.
 */
package com.zenvatia.printicularandroid.screen.baseActivity

import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.PrintService
import com.galvaren.printicularsdk.model.jsonapi.V2Client
import com.galvaren.printicularsdk.model.jsonapi.V2ClientTemplateTextFont
import com.galvaren.printicularsdk.model.jsonapi.base.IPrintService
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.zenvatia.printicularandroid.core.BaseView
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.service.imagepreloader.ImagePreloader
import com.zenvatia.printicularandroid.service.imagepreloader.PreloadType

import moe.banana.jsonapi2.ArrayDocument

interface BaseActivityContract {
    interface View : BaseView {
        fun dismissDialog()
        fun downloadFonts(fonts: List<V2ClientTemplateTextFont>)
        fun goToMaintenanceScreen(titleText: String, bodyText: String)
        fun logPrintButtonClicked()
        fun showBlacklistDialog()
        fun hideKeyboard()
        fun showProgressDialog()
    }

    interface Presenter {
        fun subscribe(view: View)
        fun unsubscribe()
        fun isAppBlacklisted()
        fun downloadFont(font: V2ClientTemplateTextFont, cacheDir: String)
        fun downloadFonts(fonts: List<V2ClientTemplateTextFont>, cacheDir: String)
        fun getPrintServiceIfNeed(cacheDir: String)
        /**
         * Takes print services as a jsonapi2 ArrayDocument whose elements may be any subtype of
         * PrintService, together with a V2Client.
         */
        fun getPrintServiceWithReplaceV2Product(printServices: ArrayDocument<out PrintService>, v2Client: V2Client)
        fun removeInvalidPhotos(): Boolean
        fun showSouthAfricanPrivacyDialogIfApplicable()
    }

    interface BaseUtil {
        fun getStickerProducts(): List<IProduct>
        fun getGiftProducts(): List<IProduct>
        /**
         * The result is nullable, so callers must handle null as well as an empty list.
         */
        fun getAllAvailablePrintService(printicularOrder: PrinticularOrder): List<IPrintService>?
        fun preloadImages(imagePreloader: ImagePreloader, printicularOrder: PrinticularOrder, preloadType: PreloadType)
        fun notifyPrinticularError(printicularSdkError: PrinticularSdkError)
        fun notifyCreateStickerProduct(stickerProducts: List<IProduct>)
        fun notifyCreateGiftProduct(giftProducts: List<IProduct>)
        /**
         * In BaseActivityUtil this is true only for a maintenance-mode error raised outside
         * MaintenanceActivity.
         */
        fun checkMaintenanceActivity(printicularSdkError: PrinticularSdkError): Boolean
        fun needSouthAfricanPrivacy(): Boolean
        fun showSouthAfricanPrivacyDialog(privacyUrl: String?)
    }
}

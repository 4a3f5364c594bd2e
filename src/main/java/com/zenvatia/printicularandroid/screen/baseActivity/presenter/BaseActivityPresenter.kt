/*
 * Loads print services and client settings through the SDK and stores them on the shared order. It
 * also caches template fonts on disk, checks whether this app version is blacklisted and prunes
 * order items whose photos are no longer valid. On startup, getPrintServiceIfNeed fetches print
 * services, then the client inside that success callback, and only then calls
 * getPrintServiceWithReplaceV2Product, so client display text is merged before the services are
 * stored. The view is held only between subscribe and unsubscribe, and callbacks reach it through
 * a null-safe call, so results arriving after unsubscribe are not shown.
 */
package com.zenvatia.printicularandroid.screen.baseActivity.presenter

import android.content.SharedPreferences

import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.api.callback.PrinticularCallback
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.PrintService
import com.galvaren.printicularsdk.model.jsonapi.V2Client
import com.galvaren.printicularsdk.model.jsonapi.V2ClientTemplateTextFont
import com.galvaren.printicularsdk.model.jsonapi.V2Product
import com.galvaren.printicularsdk.model.jsonapi.base.IPrintService
import com.galvaren.printicularsdk.model.jsonapi.Version
import com.zenvatia.printicularandroid.BuildConfig
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.model.getFontPath
import com.zenvatia.printicularandroid.screen.baseActivity.BaseActivityContract
import com.zenvatia.printicularandroid.screen.baseActivity.model.BaseActivityUtil
import com.zenvatia.printicularandroid.screen.baseActivity.view.BaseActivityKotlin
import com.zenvatia.printicularandroid.service.imagepreloader.ImagePreloader
import com.zenvatia.printicularandroid.service.imagepreloader.PreloadType
import com.zenvatia.printicularandroid.util.ClientPrintServiceUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.regex.Pattern

import moe.banana.jsonapi2.ArrayDocument

class BaseActivityPresenter(val printicularOrder: PrinticularOrder,
                            val printicularSDK: PrinticularSDK,
                            val sharedPreferences: SharedPreferences,
                            val tracker: AnalyticsTracker,
                            val imagePreloader: ImagePreloader,
                            val baseService: BaseActivityUtil
) : BaseActivityContract.Presenter {
    /**
     * Set by subscribe and cleared by unsubscribe; every view call goes through ?. so a null view
     * turns the call into a no-op.
     */
    private var view: BaseActivityContract.View? = null

    override fun subscribe(view: BaseActivityContract.View) {
        this.view = view
    }

    override fun unsubscribe() {
        view = null
    }

    /**
     * Does nothing when the order already has available print services, so repeat calls do not
     * refetch. cacheDir is passed on to downloadFonts as the font cache location.
     */
    override fun getPrintServiceIfNeed(cacheDir: String) {
        val products = baseService.getAllAvailablePrintService(printicularOrder)
        if (products == null || products.isEmpty()) {
            // First, get print service
            printicularSDK.getPrintServices("null", object : PrinticularCallback<ArrayDocument<out PrintService>> {
                override fun onSuccess(printServices: ArrayDocument<out PrintService>) {
                    // Then get client to replace the products' display data
                    printicularSDK.getClient(object : PrinticularCallback<V2Client> {
                        // With a null client the order gets no print services and no fonts, but
                        // the privacy check below still runs.
                        override fun onSuccess(v2Client: V2Client?) {
                            if (v2Client != null) {
                                val colorList = v2Client.templateTextColors
                                val fontList = v2Client.templateFonts

                                // apply() writes the upload bucket asynchronously, so a read
                                // straight after may still see the old value.
                                sharedPreferences
                                        .edit()
                                        .putString("s3_bucket", v2Client.uploadBucket)
                                        .apply()
                                printicularOrder.client = v2Client
                                printicularOrder.templateTextColors = colorList
                                printicularOrder.templateFonts = fontList
                                printicularOrder.minimumTextSize = v2Client.minFontSize

                                // startDownload font
                                downloadFonts(fontList.orEmpty(), cacheDir)

                                getPrintServiceWithReplaceV2Product(printServices, v2Client)
                            }

                            showSouthAfricanPrivacyDialogIfApplicable()
                        }

                        // The error is logged even when it is null (with null code and message),
                        // but the error notifier only gets a non-null error.
                        override fun onFailure(printicularSdkError: PrinticularSdkError?) {
                            tracker.logError("initial_v2client_call_failed", null, null,
                                    printicularSdkError?.code, printicularSdkError?.msg)
                            if (printicularSdkError != null) {
                                baseService.notifyPrinticularError(printicularSdkError)
                            }
                        }
                    })
                }

                override fun onFailure(printicularSdkError: PrinticularSdkError) {
                    tracker.logError("init_print_service_failed", null, null,
                            printicularSdkError.code, printicularSdkError.msg)
                    baseService.notifyPrinticularError(printicularSdkError)

                    // A null error message becomes an empty string before it reaches the
                    // maintenance screen.
                    if (baseService.checkMaintenanceActivity(printicularSdkError)) {
                        view?.goToMaintenanceScreen(printicularSdkError.errorTitle, printicularSdkError.msg ?: "")
                    }
                }
            })
        }
    }

    /**
     * Order matters: display data is merged first so the copy stored on the order carries the
     * client text. Client print services come from the included resources, and category images are
     * preloaded before product images.
     */
    override fun getPrintServiceWithReplaceV2Product(printServices: ArrayDocument<out PrintService>, v2Client: V2Client) {
        replaceV1ProductDisplayData(printServices, v2Client)
        printicularOrder.setAvailablePrintServices(ArrayList<IPrintService>(printServices))

        // Get StickerProducts and GiftProducts
        val stickerProducts = baseService.getStickerProducts()
        val giftProducts = baseService.getGiftProducts()

        baseService.notifyCreateStickerProduct(stickerProducts)
        baseService.notifyCreateGiftProduct(giftProducts)

        ClientPrintServiceUtils.setAvailableClientPrintServices(printServices.included, printicularOrder)

        baseService.preloadImages(imagePreloader, printicularOrder, PreloadType.PRODUCT_CATEGORY)
        baseService.preloadImages(imagePreloader, printicularOrder, PreloadType.PRODUCT)
    }

    /**
     * Builds a map from product id to client product, then overwrites matching print-service
     * products field by field. A null id on either side becomes the key "", so a product without
     * an id matches a client product without an id. When two client products share an id, the
     * later one wins.
     */
    private fun replaceV1ProductDisplayData(printServices: ArrayDocument<out PrintService>, v2client: V2Client) {
        val v2ClientProductIdMap = HashMap<String?, V2Product>()
        for (v2ClientProduct in v2client.clientProducts.orEmpty()) {
            val v2Product = v2ClientProduct.product ?: continue
            v2ClientProductIdMap[v2Product.id ?: ""] = v2Product
        }

        for (service in printServices) {
            val products = service.products ?: listOf()
            for (product in products) {
                val v2Product = v2ClientProductIdMap[product.id ?: ""]
                // Only non-null client fields overwrite. For example, a client product with a
                // shortDescription but a null displaySize updates the description and leaves the
                // product's size unchanged.
                v2Product?.apply {
                    shortDescription?.let { product.shortDescription = shortDescription }
                    longDescription?.let { product.longDescription = longDescription }
                    displayFinish?.let { product.finish = displayFinish }
                    displaySize?.let { product.size = displaySize }
                }
            }
        }
    }

    /**
     * The dialog appears only when the privacy check requires it and the order yields a non-empty
     * privacy URL.
     */
    override fun showSouthAfricanPrivacyDialogIfApplicable() {
        if (baseService.needSouthAfricanPrivacy()) {
            val privacyUrl = ClientPrintServiceUtils.getPrivacyUrl(printicularOrder);

            if (privacyUrl != null && privacyUrl.isNotEmpty()) {
                baseService.showSouthAfricanPrivacyDialog(privacyUrl)
            }
        }
    }

    /**
     * Returns nothing; a match is reported only through showBlacklistDialog. Scanning stops at the
     * first matching entry, so the dialog opens at most once per call. On failure the error is
     * only logged, and the app carries on.
     */
    override fun isAppBlacklisted() {
        printicularSDK.getVersionBlacklist(object : PrinticularCallback<Version> {
            override fun onSuccess(version: Version) {
                val blackList = version.blackList
                for (s in blackList) {
                    if (isVersionBlacklisted(s)) {
                        view?.showBlacklistDialog()
                        break
                    }
                }
            }

            override fun onFailure(printicularSdkError: PrinticularSdkError) {
                tracker.logError("failed_to_get_version_blacklist", null, null,
                        printicularSdkError.code, printicularSdkError.msg)
            }
        })
    }

    private fun isVersionBlacklisted(regex: String): Boolean {
        // Each entry is a regex that must match the whole app version. For example, "15\\.6\\..*"
        // matches 15.6.4, but "15\\.6" does not. An invalid pattern makes compile throw.
        return Pattern.compile(regex).matcher(BuildConfig.VERSION_NAME).matches()
    }

    /**
     * Works on the static order in BaseActivityKotlin, not the injected printicularOrder. Removal
     * goes through the iterator so the list can shrink while it is walked. Returns false when
     * orderItems is null or every photo is valid.
     */
    override fun removeInvalidPhotos(): Boolean {
        var hasRemoved = false
        val orderItems = BaseActivityKotlin.sPrinticularOrder.orderItems
        orderItems?.let {
            val itr = orderItems.iterator()
            while (itr.hasNext()) {
                val orderItem = itr.next()
                if (!orderItem.photo.isValid()) {
                    itr.remove()
                    hasRemoved = true
                }
            }
        }
        return hasRemoved
    }

    /**
     * A font counts as cached only when its file exists and is non-empty. A zero-length file, for
     * example one left by an interrupted write, is downloaded again. An empty list does nothing.
     */
    override fun downloadFonts(fonts: List<V2ClientTemplateTextFont>, cacheDir: String) {
        for (font in fonts) {
            val destFile = File(font.getFontPath(cacheDir))

            if (destFile.exists() && destFile.length() > 0) { // Have File
                font.localPathOfFile = font.getFontPath(cacheDir)
                font.isAvailable = true
            } else { // Not found => download font file
                downloadFont(font, cacheDir)
            }
        }
    }

    /**
     * Copies the downloaded stream to the font's cache path in 4096-byte chunks. isAvailable is
     * set to true only after the whole stream has been written and flushed.
     */
    override fun downloadFont(font: V2ClientTemplateTextFont, cacheDir: String) {
        printicularSDK.downloadFont(object : PrinticularCallback<InputStream> {
            override fun onSuccess(inputStream: InputStream) {
                val destDir = font.getFontPath(cacheDir)
                var fos: FileOutputStream? = null

                try {
                    val destFile = File(destDir)

                    // The file is created before it is opened. FileOutputStream truncates any
                    // existing content, so an old partial file is overwritten rather than appended
                    // to.
                    if (!destFile.exists()) {
                        destFile.createNewFile()
                    }

                    fos = FileOutputStream(destDir)

                    val buffer = ByteArray(4096)
                    var n = inputStream.read(buffer)
                    while (n != -1) {
                        fos.write(buffer, 0, n)
                        n = inputStream.read(buffer)
                    }
                    fos.flush()
                    font.localPathOfFile = destDir
                    font.isAvailable = true
                } catch (e: IOException) {
                    e.printStackTrace()
                    // Deleting the partial file keeps the exists-and-non-empty check in
                    // downloadFonts from treating it as cached next time.
                    File(destDir).delete()
                    font.isAvailable = false
                } finally {
                    try {
                        inputStream.close()
                        fos?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
            }

            // A failed request leaves the font unavailable, so downloadFonts retries it on its
            // next run because no file was written.
            override fun onFailure(printicularSdkError: PrinticularSdkError) {
                printicularSdkError.printStackTrace()
                font.isAvailable = false
            }
        }, font.ttfFont?.fontUrl)
    }
}

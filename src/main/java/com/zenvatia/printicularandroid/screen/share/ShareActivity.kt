/*
 * Imports photos that another app shares through a send intent. It reads the shared content URIs
 * from `EXTRA_STREAM`, either one or a list. Each URI is copied with `FileUtil.writeUriToFile`,
 * dropped if its extension is unsupported or if it duplicates a photo already taken from this
 * share, and wrapped in an `OrderItem`. The items are then appended to the application-wide order.
 * Whatever the intent holds, the activity then opens `AddPhotosActivity` and finishes.
 */
package com.zenvatia.printicularandroid.screen.share

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.galvaren.core.models.SourceTypeEnum
import com.zenvatia.photokit.extensions.isUnsupportedFileExtension
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface
import com.zenvatia.printicularandroid.databinding.ActivitySplashBinding
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.addphotos.AddPhotosActivity
import com.zenvatia.printicularandroid.screen.baseActivity.view.BaseActivityKotlin
import com.zenvatia.printicularandroid.util.FileUtil
import com.zenvatia.printicularandroid.util.GeneralUtils
import java.io.IOException

/**
 * Allow user to share photos through external app into our app.
 */
class ShareActivity : BaseActivityKotlin() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val intent = intent
        val action = intent?.action
        val type = intent?.type

        // Both branches need a MIME type, but the type's value is never checked. Filtering by file
        // extension in `handleSharedPhotos` is the only content check.
        if (Intent.ACTION_SEND == action && type != null && intent != null) {
            handleSingleImageIntent(intent)
        } else if (Intent.ACTION_SEND_MULTIPLE == action && type != null && intent != null) {
            handleMultipleImageIntent(intent)
        }

        // The import runs synchronously before this line, so `AddPhotosActivity` already sees the
        // new order items. An intent with another action, no type or no stream imports nothing but
        // still gets here.
        startActivity(Intent(this, AddPhotosActivity::class.java))
        finish()
    }

    private fun handleSingleImageIntent(intent: Intent) {
        // When `EXTRA_STREAM` is absent, `run` is skipped and nothing is imported or logged.
        intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)?.run {
            if (tracker == null) {
                tracker = (application as PrinticularApplication).analyticsTracker
            }
            // The single URI is wrapped in a one-element list, so both send actions share
            // `handleSharedPhotos`.
            val photoOrderList: ArrayList<Uri> = arrayListOf(this)
            handleSharedPhotos(photoOrderList)
        }
    }

    private fun handleMultipleImageIntent(intent: Intent) {
        intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)?.run {
            handleSharedPhotos(this)
        }
    }

    // Save photos and copy them inside the app directory
    @SuppressWarnings("NestedBlockDepth")
    private fun handleSharedPhotos(sharedPhotos: ArrayList<Uri>) {
        // Items are gathered locally and added to the order in one step at the end.
        val photoToImport = ArrayList<OrderItem>()
        // The tracker may not be set yet, so it is taken from the application before the first log
        // call.
        if (tracker == null) {
            tracker = (application as PrinticularApplication).analyticsTracker
        }
        // The count logged is the number of shared URIs before copying, so it includes any that
        // are later skipped or fail.
        tracker.logEvent(
            AnalyticsInterface.Category.USER_INTERACTION,
            AnalyticsInterface.SubCategory.SHARE,
            "share_photo_into_app", null, sharedPhotos.size
        )
        for (uriPhoto in sharedPhotos) {
            // Each URI has its own try. If copying one fails, the error is logged and the loop
            // goes on with the next.
            try {
                FileUtil.writeUriToFile(this, uriPhoto)?.run {
                    // `return@run` skips only this URI. A null result from `writeUriToFile` is
                    // also skipped silently.
                    if (toString().isUnsupportedFileExtension()) return@run

                    val photo = Photo(
                        toString(),
                        this,
                        this,
                        SourceTypeEnum.LOCAL
                    )

                    // Duplicates are checked only against photos from this share, not against
                    // items already in the order. If one photo is shared twice, only the first is
                    // kept.
                    if (photoToImport.all { !GeneralUtils.isTheSamePhoto(photo, it) }) {
                        photoToImport.add(OrderItem(photo))
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
                tracker.logError("share_photo_error", null, null, null, e.message)
            } catch (e: SecurityException) {
                e.printStackTrace()
                tracker.logError("share_photo_error", null, null, null, e.message)
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                tracker.logError("share_photo_error", null, null, null, e.message)
            }
        }

        // The new items are appended, so items already in the order stay.
        PrinticularApplication.getPrinticularOrder().orderItems.addAll(photoToImport)
    }

    override fun getAnalyticsName(): String = "ShareActivity"

    override fun revertToFirstScreen() {
        // nothing to do
    }
}

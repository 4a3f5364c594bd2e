/*
 * Uploads the photos of the current order that are not yet uploaded, as WorkManager work that runs
 * only while a network is connected. createWork loads the order from the application, and
 * prepareUpload collects the pending uploadables and the counts. renewGooglePhotoIfNeeded
 * refreshes Google Photos items whose token has expired, and then the SDK upload runs with this
 * worker as its callback. onProgress publishes a running count, onSuccess stores the returned
 * images on the order items, and failures are logged to analytics and returned as failure output
 * data.
 */
package com.zenvatia.printicularandroid.service.workmanger

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.RxWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.galvaren.core.models.SourceTypeEnum
import com.galvaren.core.models.Uploadable
import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.api.callback.PrinticularUploadCallback
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.Image
import com.zenvatia.photokit.models.Photo
import com.zenvatia.photokit.source.GooglePhotosSource
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.screen.addphotos.EnumSourceType
import com.zenvatia.printicularandroid.util.PhotoKitUtils
import com.zenvatia.printicularandroid.util.UploadUtils
import io.reactivex.Single
import timber.log.Timber

class UploadWorker(
    appContext: Context,
    workerParams: WorkerParameters
) :
    RxWorker(appContext, workerParams), PrinticularUploadCallback<Array<Image>> {

    lateinit var printicularOrder: PrinticularOrder
    /**
     * totalCount is every uploadable in the order and uploadingCount is the number reported as
     * done; prepareUpload resets both at the start of each run.
     */
    var totalCount = 0
    var uploadingCount = 0
    var unuploadedPhotos: ArrayList<Uploadable> = ArrayList()

    companion object {
        const val UPLOAD_PROGRESS = "upload_progress"
        const val ERROR_CODE = "error_code"
        const val ERROR_MESSAGE = "error_message"
        const val UNIQUE_WORK_NAME_UPLOAD = "unique_work_name_upload"

        fun startBackgroundUpload(applicationContext: Context, policy: ExistingWorkPolicy) {
            startBackgroundUpload(WorkManager.getInstance(applicationContext), policy)
        }

        // The caller's policy decides what happens when an upload is already queued under the same
        // unique name: KEEP leaves that upload in place, while REPLACE cancels it and starts this
        // request.
        fun startBackgroundUpload(workManager: WorkManager, policy: ExistingWorkPolicy) {
            //Start Background Work
            val workConstraints =
                Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            val workRequest = OneTimeWorkRequest.Builder(UploadWorker::class.java)
                .setConstraints(workConstraints)
                .build()
            workManager.enqueueUniqueWork(
                UNIQUE_WORK_NAME_UPLOAD,
                policy,
                workRequest
            )
        }

        fun cancelBackgroundUpload(workManager: WorkManager) {
            workManager.cancelUniqueWork(UNIQUE_WORK_NAME_UPLOAD)
        }
    }

    override fun createWork(): Single<Result> {
        printicularOrder = PrinticularApplication.getPrinticularOrder()
        return prepareUpload()
    }

    private fun prepareUpload(): Single<Result> {
        totalCount = 0
        uploadingCount = 0
        unuploadedPhotos = ArrayList()
        // The total counts every uploadable of each item, but only the pending ones join the
        // upload list.
        printicularOrder.orderItems.forEach { orderItem ->
            val orderItemUnuploadedPhoto =
                UploadUtils.getUnuploadedPhotosInOrderItem(orderItem)
            if (orderItemUnuploadedPhoto.isNotEmpty()) {
                unuploadedPhotos.addAll(orderItemUnuploadedPhoto)
            }
            totalCount += UploadUtils.getTotalUploadables(orderItem).size
        }
        // When nothing is pending, the run ends with success and never contacts the SDK.
        return if (unuploadedPhotos.isEmpty()) {
            Single.just(Result.success())
        } else {
            // The count starts at the number already uploaded, so with 10 uploadables and 4
            // pending it starts at 6, and each onProgress call moves it toward 10.
            uploadingCount = totalCount - unuploadedPhotos.size
            Timber.i("Uploading Count totalCount: $totalCount")
            Timber.i("Uploading Count unuploadedPhotos: ${unuploadedPhotos.size}")
            Timber.i("Uploading Count Init Value: $uploadingCount")
            uploadPhotosWithNewUploader()
        }
    }

    private fun uploadPhotosWithNewUploader(): Single<Result> {
        val sharedPreferences = applicationContext.getSharedPreferences(
            "com.print.exciteprints.photoprint", Context.MODE_PRIVATE
        )
        // Renewal runs first so that the SDK receives the refreshed Google items, which replace
        // their entries in unuploadedPhotos in place.
        return renewGooglePhotoIfNeeded()
            .flatMapMaybe {
                PrinticularSDK.shared(sharedPreferences)
                    .beginPhotoUploadProcess(sharedPreferences, this, unuploadedPhotos as List<Photo>)
            }
            .flatMapSingle { uploadedImageList ->
                onSuccess(uploadedImageList)
                // If the upload Maybe completes empty, RxJava 2's flatMapSingle signals
                // NoSuchElementException, and onErrorReturn then handles it as a non-SDK error
                // with code 0.
                Single.just(Result.success())
            }
            .onErrorReturn { error: Throwable ->
                Timber.e(error)
                // Every error becomes a failure result instead of an error signal, with its code
                // and message stored in the output data under ERROR_CODE and ERROR_MESSAGE for
                // anyone observing the work.
                val code: Int
                val msg: String
                if (error is PrinticularSdkError) {
                    onFailure(error)
                    code = error.code.toInt()
                    msg = error.msg
                } else {
                    // Other errors get code 0 and a message made of the class name and the error
                    // text, wrapped in a PrinticularSdkError so that onFailure logs them the same
                    // way.
                    code = 0
                    msg = "${error.javaClass.canonicalName!!} ${error.message}"
                    onFailure(
                        PrinticularSdkError(
                            code.toString(), code.toString(),
                            "Upload Worker Error", msg, null
                        )
                    )
                }
                val data = Data.Builder()
                    .putInt(ERROR_CODE, code)
                    .putString(ERROR_MESSAGE, msg)
                    .build()
                Result.failure(data)
            }
    }

    private fun renewGooglePhotoIfNeeded(): Single<List<Uploadable>> {
        val googlePhotoExists =
            unuploadedPhotos.any { uploadable -> uploadable.sourceType == SourceTypeEnum.GOOGLE }
        val source =
            PhotoKitUtils.getSource(EnumSourceType.GOOGLE_PHOTOS) as? GooglePhotosSource
        // If the source is missing or is not a GooglePhotosSource, this check is false and no
        // renewal is attempted.
        return if (googlePhotoExists && source?.isTokenExpired(applicationContext) == true) {
            Timber.d("Google photo token is expired")
            source.renewGooglePhotos(unuploadedPhotos, applicationContext)
                .flatMapSingle { renewedPhotosList ->
                    for (renewedPhoto in renewedPhotosList) {
                        Timber.d("Re-fetched ${renewedPhotosList.size} google photos")
                        val index =
                            unuploadedPhotos.indexOfFirst { it.id == renewedPhoto.id }
                        // indexOfFirst returns -1 for an id that is not in the list, so only
                        // photos that are still pending get replaced.
                        if (index >= 0 && index < unuploadedPhotos.size) {
                            unuploadedPhotos[index] = renewedPhoto
                        }
                    }
                    // firstOrError takes only the first renewed list; if the renewal stream ends
                    // without one, the Single fails with NoSuchElementException.
                    Single.just<List<Uploadable>>(unuploadedPhotos)
                }
                .firstOrError()
        } else {
            Timber.d("Google photo token is not expired")
            Single.just(unuploadedPhotos)
        }
    }

    override fun onProgress(progress: Double?, photoId: String, image: Any) {
        // Each progress callback adds one whatever its progress value is, then publishes the new
        // total under UPLOAD_PROGRESS.
        uploadingCount++
        val data = Data.Builder()
            .putInt(UPLOAD_PROGRESS, uploadingCount)
            .build()
        setProgressAsync(data)
    }

    override fun onImageFailure(error: Throwable?) {
        Timber.e(error)
    }

    override fun onSuccess(images: Array<Image>) {
        Timber.i("Upload Successfully")
        // The images are matched onto the order fetched again from the application, not onto the
        // printicularOrder field.
        UploadUtils.setImageAsset(images, PrinticularApplication.getPrinticularOrder().orderItems)
    }

    override fun onFailure(printicularSdkError: PrinticularSdkError) {
        handleSdkError(printicularSdkError)
    }

    private fun handleSdkError(printicularSdkError: PrinticularSdkError) {
        (applicationContext as PrinticularApplication).analyticsTracker
            .logError(
                "background_upload_failed", null, totalCount, printicularSdkError.code,
                printicularSdkError.msg
            )
        Timber.e("Upload Failed: ${printicularSdkError.code}, ${printicularSdkError.msg}")
        // For code 8000, data holds a list of nested errors. A null or non-list value yields
        // nothing, elements that are not PrinticularSdkError are dropped, and each remaining error
        // is logged separately.
        if (printicularSdkError.code == "8000") {
            (printicularSdkError.data as? List<PrinticularSdkError>).orEmpty().filterIsInstance(
                PrinticularSdkError::class.java
            ).forEach { error ->
                (applicationContext as PrinticularApplication).analyticsTracker
                    .logError(
                        "background_upload_error_details", null, null, error.code,
                        error.msg
                    )
                Timber.e("Upload Failed Details: ${error.code}, ${error.msg}")
            }
        }
    }
}

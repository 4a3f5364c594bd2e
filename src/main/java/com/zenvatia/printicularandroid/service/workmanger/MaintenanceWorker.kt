/*
 * Polls the print service list in the background until the SDK stops reporting maintenance mode.
 * startMaintenanceObservation enqueues one unique one-time request that needs a network
 * connection. Each run calls getPrintServices and turns its callback into a Single result. A
 * failure that reports maintenance, or one that has no error object, yields retry, so WorkManager
 * runs the worker again with exponential backoff; any other outcome ends the work with success.
 * cancelWork stops the chain by its unique name.
 */
package com.zenvatia.printicularandroid.service.workmanger

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.RxWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.api.callback.PrinticularCallback
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.PrintService
import io.reactivex.Single
import moe.banana.jsonapi2.ArrayDocument
import java.util.concurrent.TimeUnit

class MaintenanceWorker(
    appContext: Context,
    workerParams: WorkerParameters
) :
    RxWorker(appContext, workerParams) {

    /**
     * Both the success and the failure callbacks emit through onSuccess, so this Single never
     * errors and WorkManager only ever sees success or retry.
     */
    override fun createWork(): Single<ListenableWorker.Result> {
        count++

        return Single.create { emitter ->
            PrinticularSDK.shared(applicationContext)
                .getPrintServices("null",
                    object :
                        PrinticularCallback<ArrayDocument<PrintService?>?> {
                        override fun onSuccess(t: ArrayDocument<PrintService?>?) {
                            emitter.onSuccess(Result.success())
                        }

                        override fun onFailure(printicularSdkError: PrinticularSdkError?) {
                            printicularSdkError?.printStackTrace()
                            // Retries double from the 5-second BACK_OFF_DELAY, which WorkManager
                            // raises to its own 10-second minimum, so the waits are roughly 10, 20
                            // and then 40 seconds.
                            if (printicularSdkError == null || printicularSdkError.isInMaintenanceMode) {
                                emitter.onSuccess(Result.retry())
                            } else {
                                emitter.onSuccess(Result.success())
                            }
                        }

                    })
        }
    }

    companion object {
        const val BACK_OFF_DELAY = 5L
        const val UNIQUE_WORK_NAME_MAINTENANCE = "maintenance_mode_work"
        const val ERROR_CODE = "error_code"
        const val ERROR_MESSAGE = "error_message"

        /**
         * It lives in the companion, so it counts the runs of every instance in this process and
         * goes back to zero only when the process restarts.
         */
        private var count = 0

        fun startMaintenanceObservation(workManager: WorkManager) {
            val workConstraints =
                Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            val workRequest =
                OneTimeWorkRequest.Builder(MaintenanceWorker::class.java)
                    .setConstraints(workConstraints)
                    .setBackoffCriteria(
                        BackoffPolicy.EXPONENTIAL, BACK_OFF_DELAY, TimeUnit.SECONDS
                    )
                    .build()
            // KEEP leaves a maintenance chain that is already queued or running in place, so
            // repeated calls do not stack up pollers.
            workManager.beginUniqueWork(
                UNIQUE_WORK_NAME_MAINTENANCE,
                ExistingWorkPolicy.KEEP, workRequest
            ).enqueue()
        }

        fun cancelWork(workManager: WorkManager) {
            workManager.cancelUniqueWork(UNIQUE_WORK_NAME_MAINTENANCE)
        }
    }
}

/*
 * Runs cart persistence as WorkManager jobs. The companion helpers enqueue a one-time request
 * whose input data names a save, load or clear action. createWork then builds a PrefsOrderRetainer
 * over the private "Cart" preferences and dispatches on that action. Save writes the application's
 * current order, and clear empties the store. Load either discards a cart older than five days or
 * merges the stored items into the current order, and every load outcome ends with an
 * ACTION_COMPLETE broadcast.
 */
package com.zenvatia.printicularandroid.service.ordersaver

import android.content.Context
import android.content.Intent
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.RxWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.model.OrderItem
import io.reactivex.Single

class OrderRetainerWorker(appContext: Context, workerParams: WorkerParameters) : RxWorker(appContext, workerParams) {
    private lateinit var orderRetainer: OrderRetainer

    /**
     * orderRetainer is assigned on each run before any action helper reads it; an absent or
     * unknown action gives Result.failure() without touching storage.
     */
    override fun createWork(): Single<Result> {
        val analyticsTracker = (applicationContext as PrinticularApplication).analyticsTracker
        val sharedPreferences = applicationContext.getSharedPreferences("Cart", Context.MODE_PRIVATE)
        orderRetainer = PrefsOrderRetainer(analyticsTracker, sharedPreferences)

        return when (inputData.getString(ACTION_INPUT_KEY)) {
            ACTION_SAVE_CART -> save()
            ACTION_LOAD_CART -> load()
            ACTION_CLEAR_CART -> clear()
            else -> Single.just(Result.failure())
        }
    }

    private fun save(): Single<Result> {
        val order = PrinticularApplication.getPrinticularOrder()
        // An error is printed and becomes failure rather than retry, so WorkManager does not rerun
        // the save.
        return orderRetainer.saveOrder(order)
                .toSingle { Result.success() }
                .onErrorReturn { throwable ->
                    printError(throwable)
                    Result.failure()
                }
    }

    private fun load(): Single<Result> {
        // A cart saved six days ago gives now - lastSave = 518,400,000 ms, above the 432,000,000
        // ms limit, so it is cleared instead of loaded.
        val now = System.currentTimeMillis()
        val lastSave = orderRetainer.lastSaveTimestamp
        val orderItems: Single<List<OrderItem>>?

        return if (now - lastSave > MAX_RETENTION_TIME_MILLIS) {
            // Cart is too damn old to be recovered. Clear it.
            orderRetainer.clearOrder()
                    .toSingle { Result.success() }
                    .onErrorReturn { throwable ->
                        printError(throwable)
                        // onErrorReturn comes before doOnSuccess, so the broadcast is sent whether
                        // clearing succeeded or failed.
                        Result.failure()
                    }
                    .doOnSuccess { sendCompleteBroadcast() }
        } else {
            orderItems = orderRetainer.loadOrder(applicationContext)

            // On success the items are merged and the broadcast sent; on error doOnError
            // broadcasts before onErrorReturn yields failure, so listeners hear back in both
            // cases.
            orderItems
                    .doOnSuccess { onItemsLoaded -> setOrderItemsAndComplete(onItemsLoaded) }
                    .doOnError { sendCompleteBroadcast() }
                    .map { Result.success() }
                    .onErrorReturn { throwable ->
                        printError(throwable)
                        Result.failure()
                    }
        }
    }

    private fun clear(): Single<Result> {
        return orderRetainer.clearOrder()
                .toSingle { Result.success() }
                .onErrorReturn { throwable ->
                    printError(throwable)
                    Result.failure()
                }
    }

    /**
     * Adds only loaded items whose originalPhoto id is absent from the current order: current {A,
     * B} and loaded {B, C} add just C. Loaded items are not compared with each other.
     */
    private fun setOrderItemsAndComplete(orderItems: List<OrderItem>) {
        val currentOrderItems = PrinticularApplication.getPrinticularOrder().orderItems
        val newOrderItems = mutableListOf<OrderItem>()
        orderItems.forEach { item ->
            val matchFound = currentOrderItems.any { it.originalPhoto.id == item.originalPhoto.id }
            if (!matchFound) {
                newOrderItems.add(item)
            }
        }

        PrinticularApplication.getPrinticularOrder().orderItems.addAll(newOrderItems)
        sendCompleteBroadcast()
    }

    private fun sendCompleteBroadcast() {
        val broadcast = Intent()
        broadcast.action = ACTION_COMPLETE
        applicationContext.sendBroadcast(broadcast)
    }

    private fun printError(error: Throwable) {
        error.printStackTrace()
    }

    companion object {
        const val ACTION_INPUT_KEY = "com.zenvatia.printicularandroid.service.ordersaver.action_input_key"
        const val ACTION_SAVE_CART = "com.zenvatia.printicularandroid.service.ordersaver.action_save"
        const val ACTION_LOAD_CART = "com.zenvatia.printicularandroid.service.ordersaver.action_load"
        const val ACTION_CLEAR_CART = "com.zenvatia.printicularandroid.service.ordersaver.action_clear"
        const val ACTION_COMPLETE = "com.zenvatia.printicularandroid.service.ordersaver.action_complete"
        const val ACTION_IMAGE_COUNT_KNOWN = "com.zenvatia.printicularandroid.service.ordersaver.action_image_count_known"
        const val ACTION_IMAGE_CHECKED = "com.zenvatia.printicularandroid.service.ordersaver.action_image_checked"
        /**
         * 5 × 24 × 60 × 60 × 1000 = 432,000,000 ms, which fits in Int before toLong widens it.
         */
        const val MAX_RETENTION_TIME_MILLIS = (5 * 24 * 60 * 60 * 1000).toLong()

        fun orderRetainerSave(applicationContext: Context) {
            startOrderRetainerWork(applicationContext, ACTION_SAVE_CART)
        }

        fun orderRetainerLoad(applicationContext: Context) {
            startOrderRetainerWork(applicationContext, ACTION_LOAD_CART)
        }

        fun orderRetainerClear(applicationContext: Context) {
            startOrderRetainerWork(applicationContext, ACTION_CLEAR_CART)
        }

        private fun startOrderRetainerWork(applicationContext: Context, action: String) {
            // No unique-work name is used, so each call enqueues its own request and never
            // replaces a pending one.
            val saveRequest = OneTimeWorkRequest.Builder(OrderRetainerWorker::class.java)
                    .setInputData(Data.Builder()
                            .putString(ACTION_INPUT_KEY, action)
                            .build())
                    .build()

            WorkManager.getInstance(applicationContext).enqueue(saveRequest)
        }
    }
}

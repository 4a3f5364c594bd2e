/*
 * saveOrder keeps the original photo of each non-product order item, Java-serializes the list and
 * stores it Base64-encoded with the save time; loadOrder reverses this and wraps each remaining
 * photo in a new OrderItem. Each operation does its work when its Completable or Single is
 * subscribed, on the subscriber's thread, and commit writes synchronously there.
 */
package com.zenvatia.printicularandroid.service.ordersaver

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.util.SharedPreferenceKeys
import io.reactivex.Completable
import io.reactivex.Single
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * Keeps the photos of the cart (not the products chosen for them) in shared preferences. On load,
 * local photos whose file is gone and expired photos are dropped.
 */
class PrefsOrderRetainer(
    private val analyticsTracker: AnalyticsTracker,
    private val sharedPreferences: SharedPreferences
) : OrderRetainer {

    /**
     * 0 when nothing has been saved, or after clearOrder removes the key.
     */
    override val lastSaveTimestamp: Long
        get() = sharedPreferences.getLong(SharedPreferenceKeys.LAST_SAVE, 0L)

    override fun saveOrder(order: PrinticularOrder): Completable = Completable.fromAction {
        val photos = ArrayList<Photo>()
        for (orderItem in order.orderItems) {
            // Product items and items without an original photo are skipped; a cart with none of
            // them still saves an empty list rather than removing the key.
            if (!orderItem.isProductOrderItem && orderItem.originalPhoto != null) {
                photos.add(orderItem.originalPhoto)
            }
        }
        val bytes = ByteArrayOutputStream()
        // If a photo cannot be serialized, writing throws and the Completable fails with that
        // exception.
        ObjectOutputStream(bytes).use { it.writeObject(photos) }
        sharedPreferences.edit()
            .putString(SharedPreferenceKeys.CART_KEY, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP))
            .putLong(SharedPreferenceKeys.LAST_SAVE, System.currentTimeMillis())
            .commit()
    }

    override fun clearOrder(): Completable = Completable.fromAction {
        sharedPreferences.edit()
            .remove(SharedPreferenceKeys.CART_KEY)
            .remove(SharedPreferenceKeys.LAST_SAVE)
            .commit()
    }

    override fun loadOrder(context: Context): Single<List<OrderItem>> = Single.fromCallable {
        val saved = sharedPreferences.getString(SharedPreferenceKeys.CART_KEY, null)
        // No stored value, or an empty string, yields an empty cart.
        if (saved.isNullOrEmpty()) {
            return@fromCallable emptyList<OrderItem>()
        }
        // A value that cannot be decoded or read fails the Single; the cast is unchecked, so
        // elements are typed only as the loop reads them.
        @Suppress("UNCHECKED_CAST")
        val photos = ObjectInputStream(ByteArrayInputStream(Base64.decode(saved, Base64.NO_WRAP)))
            .use { it.readObject() as List<Photo> }
        val orderItems = ArrayList<OrderItem>()
        for (photo in photos) {
            // Each dropped photo is logged by id, and the kept ones stay in their saved order.
            if (photo.isValid() && (!photo.isLocalPhoto() || exists(context, photo))) {
                orderItems.add(OrderItem(photo))
            } else {
                analyticsTracker.logError("cart_photo_unavailable", photo.id, null, null, null)
            }
        }
        orderItems
    }

    /**
     * A photo counts as present only if its URI can be opened; a null stream or any exception
     * means it is gone. The stream is closed at once.
     */
    private fun exists(context: Context, photo: Photo): Boolean = try {
        context.contentResolver.openInputStream(photo.uri)?.use { true } ?: false
    } catch (e: Exception) {
        false
    }
}

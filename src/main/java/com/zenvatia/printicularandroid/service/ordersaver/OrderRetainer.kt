/*
 * Cart persistence as Rx operations: saving and clearing complete without a value, loading yields
 * the items, and lastSaveTimestamp tells when the last save happened.
 */
package com.zenvatia.printicularandroid.service.ordersaver

import android.content.Context
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.model.PrinticularOrder
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Keeps the cart between launches.
 */
interface OrderRetainer {
    fun saveOrder(order: PrinticularOrder): Completable

    fun clearOrder(): Completable

    val lastSaveTimestamp: Long

    fun loadOrder(context: Context): Single<List<OrderItem>>
}

package com.zenvatia.printicularandroid.core

/**
 * A presenter that holds its view between subscribe and unsubscribe.
 */
interface IBasePresenter<V> {
    var view: V?

    fun subscribe(view: V)

    fun unsubscribe()
}

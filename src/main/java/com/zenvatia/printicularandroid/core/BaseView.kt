package com.zenvatia.printicularandroid.core

import androidx.annotation.StringRes

/**
 * What every screen offers its presenter.
 */
interface BaseView {
    fun showLoading()

    fun hideLoading()

    fun showErrorMessage(message: String?)

    fun showErrorMessage(@StringRes stringRes: Int, vararg strings: String?)
}

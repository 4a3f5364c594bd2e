package com.zenvatia.printicularandroid.core

/**
 * Marks a screen that may open with an empty order: BaseActivityKotlin then skips the restart.
 */
interface AlwaysReadyActivity

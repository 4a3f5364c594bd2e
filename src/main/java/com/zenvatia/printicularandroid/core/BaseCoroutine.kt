package com.zenvatia.printicularandroid.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/**
 * Scope for screens, presenters and holders: a bare launch runs in the background, UI work is
 * launched on Dispatchers.Main by the callers.
 */
interface BaseCoroutine : CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO
}

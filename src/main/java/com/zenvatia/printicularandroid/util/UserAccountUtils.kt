/*
 * Treats an e-mail address as not valid when it is null, blank, or fails Android's e-mail pattern
 * once trimmed.
 */
package com.zenvatia.printicularandroid.util

import android.util.Patterns

object UserAccountUtils {
    @JvmStatic
    fun isNotValidEmail(email: String?): Boolean {
        return email.isNullOrBlank() || !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()
    }
}

package com.zenvatia.printicularandroid.screen.registerconfirm.view

import com.galvaren.printicularsdk.api.callback.PrinticularCallback
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.ClientUser
import com.zenvatia.printicularandroid.screen.resetpassword.view.ResetPasswordActivity

/**
 * Finishes a registration: the password for the account whose code was verified ("token" extra).
 */
class RegisterConfirmActivity : ResetPasswordActivity() {

    override fun getAnalyticsName(): String = "RegisterConfirmActivity"

    override fun sendPassword(currentPassword: String, newPassword: String, callback: PrinticularCallback<ClientUser>) {
        accountSdk.confirmRegistration(token, newPassword, callback)
    }
}

/*
 * Reuses the reset-password screen by overriding its hooks, so the form also takes the current
 * password and sends both through the account SDK's changePassword. Success shows a short toast
 * and closes the screen. Failures are sorted in order: maintenance mode opens the maintenance
 * screen, a session no longer logged in swaps this screen for login, and anything else goes to the
 * base handling.
 */
package com.zenvatia.printicularandroid.screen.changepassword.view

import android.content.Intent
import android.widget.Toast
import com.galvaren.printicularsdk.api.callback.PrinticularCallback
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.ClientUser
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.screen.login.view.LoginActivity
import com.zenvatia.printicularandroid.screen.resetpassword.view.ResetPasswordActivity

/**
 * Changes the logged-in user's password; a lost session goes to login.
 */
class ChangePasswordActivity : ResetPasswordActivity() {

    override val asksCurrentPassword = true

    override fun getAnalyticsName(): String = "ChangePasswordActivity"

    override fun sendPassword(currentPassword: String, newPassword: String, callback: PrinticularCallback<ClientUser>) {
        accountSdk.changePassword(currentPassword, newPassword, callback)
    }

    override fun onPasswordSaved() {
        Toast.makeText(this, R.string.successfully_changed_password, Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onPasswordFailure(error: PrinticularSdkError?) {
        if (error?.isInMaintenanceMode == true) {
            goToMaintenanceScreen(error.errorTitle ?: "", error.msg ?: "")
        } else if (!accountSdk.isLoggedIn) {
            finish()
            // LoginActivity reads the "error message" extra on start; a null message sends an
            // empty string, which it does not show.
            startActivity(Intent(this, LoginActivity::class.java).putExtra("error message", error?.msg ?: ""))
        } else {
            super.onPasswordFailure(error)
        }
    }
}

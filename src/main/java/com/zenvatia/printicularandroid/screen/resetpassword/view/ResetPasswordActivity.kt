/*
 * Validates the password fields locally, then hands the new password to sendPassword with a
 * callback that hides the loading state and calls onPasswordSaved or onPasswordFailure on the main
 * dispatcher. onCreate must run first: it binds the layout, gets the account SDK and reads the
 * token that sendPassword passes on. asksCurrentPassword decides both whether the current-password
 * field shows and whether it is checked. Analytics events mark the tap and each outcome.
 */
package com.zenvatia.printicularandroid.screen.resetpassword.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.galvaren.printicularsdk.UserAccountSdk
import com.galvaren.printicularsdk.api.callback.PrinticularCallback
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.ClientUser
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface.Category
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface.SubCategory
import com.zenvatia.printicularandroid.core.AlwaysReadyActivity
import com.zenvatia.printicularandroid.core.BaseCoroutine
import com.zenvatia.printicularandroid.databinding.ActivityPasswordBinding
import com.zenvatia.printicularandroid.screen.dynamicLink.view.DynamicLinkActivityKotlin
import com.zenvatia.printicularandroid.screen.login.view.LoginActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Sets a new password with the "token" extra of a verified reset code, then returns to login.
 * Subclasses change which password request is sent and where a saved password leads.
 */
open class ResetPasswordActivity : DynamicLinkActivityKotlin(), BaseCoroutine, AlwaysReadyActivity {

    protected lateinit var binding: ActivityPasswordBinding
    protected lateinit var accountSdk: UserAccountSdk
    /**
     * Read once in onCreate; null when the starting intent has no "token" extra, and passed on as
     * it is.
     */
    protected var token: String? = null

    /**
     * Whether the current password is asked for as well.
     */
    protected open val asksCurrentPassword = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        accountSdk = UserAccountSdk.getInstance(this)
        token = intent.getStringExtra("token")

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // While hidden, the field is also skipped by the blank check in onSaveClicked, so its
        // empty text never blocks saving.
        binding.layoutCurrentPassword.visibility = if (asksCurrentPassword) View.VISIBLE else View.GONE
        binding.buttonSavePassword.setOnClickListener { onSaveClicked() }
        // The keyboard action on the last field saves just like the button; returning true
        // consumes the action.
        binding.editTextConfirmPassword.setOnEditorActionListener { _, _, _ ->
            onSaveClicked()
            true
        }
    }

    override fun getAnalyticsName(): String = "ResetPasswordActivity"

    private fun onSaveClicked() {
        tracker.logEvent(Category.USER_INTERACTION, SubCategory.ACCOUNT, "tap_save_password_button", null, null)
        // Errors from the previous attempt are cleared first, so only the failure of this attempt
        // is shown.
        binding.layoutCurrentPassword.isErrorEnabled = false
        binding.layoutNewPassword.isErrorEnabled = false
        binding.layoutConfirmPassword.isErrorEnabled = false

        val currentPassword = binding.editTextCurrentPassword.editableText?.toString() ?: ""
        val newPassword = binding.editTextNewPassword.editableText?.toString() ?: ""
        val confirmPassword = binding.editTextConfirmPassword.editableText?.toString() ?: ""
        // Checks run in order and only the first failing one sets an error: with new "" and
        // confirm "x", only the blank-password error appears. isBlank rejects whitespace-only
        // input, but the texts are compared untrimmed, so "a " and "a" do not match.
        when {
            asksCurrentPassword && currentPassword.isBlank() ->
                binding.layoutCurrentPassword.error = getString(R.string.error_blank_password)
            newPassword.isBlank() -> binding.layoutNewPassword.error = getString(R.string.error_blank_password)
            newPassword != confirmPassword ->
                binding.layoutConfirmPassword.error = getString(R.string.error_passwords_do_not_match)
            else -> {
                hideKeyboard()
                showLoading()
                // The current password is passed even when its field is hidden; the default
                // sendPassword does not use it.
                sendPassword(currentPassword, newPassword, object : PrinticularCallback<ClientUser> {
                    override fun onSuccess(response: ClientUser?) {
                        tracker.logEvent(Category.USER_INTERACTION, SubCategory.ACCOUNT, "save_password_succeed", null, null)
                        // Loading state and navigation touch views, so they are moved to the main
                        // dispatcher whichever thread the callback comes on.
                        launch(Dispatchers.Main) {
                            hideLoading()
                            onPasswordSaved()
                        }
                    }

                    override fun onFailure(error: PrinticularSdkError?) {
                        tracker.logEvent(Category.USER_INTERACTION, SubCategory.ACCOUNT, "save_password_fail", null, null,
                                error?.code, error?.msg)
                        launch(Dispatchers.Main) {
                            hideLoading()
                            onPasswordFailure(error)
                        }
                    }
                })
            }
        }
    }

    /**
     * Default request: a password reset for the token. Subclasses override this to send a
     * different request with the same arguments and callback.
     */
    protected open fun sendPassword(currentPassword: String, newPassword: String, callback: PrinticularCallback<ClientUser>) {
        accountSdk.resetPassword(token, newPassword, callback)
    }

    /**
     * The user logs in with the new password; an open login screen below is reused.
     */
    protected open fun onPasswordSaved() {
        finish()
        startActivity(Intent(this, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }

    protected open fun onPasswordFailure(error: PrinticularSdkError?) {
        // Either error or its message may be null; that null is passed to showErrorMessage as it
        // is.
        showErrorMessage(error?.msg)
    }
}

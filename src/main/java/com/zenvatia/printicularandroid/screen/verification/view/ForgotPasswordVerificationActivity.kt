/*
 * Shows the verification step of the password-reset flow on top of the shared VerificationActivity
 * base, using ForgotPasswordVerificationPresenter and reacting to its results. Each result first
 * logs an analytics event through tracker. It then moves on to ResetPasswordActivity, shows an
 * error, or offers a snackbar that opens an email app.
 */
package com.zenvatia.printicularandroid.screen.verification.view

import android.content.Intent
import com.google.android.material.snackbar.Snackbar
import com.galvaren.printicularsdk.UserAccountSdk
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface
import com.zenvatia.printicularandroid.screen.resetpassword.view.ResetPasswordActivity
import com.zenvatia.printicularandroid.screen.verification.presenter.ForgotPasswordVerificationPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ForgotPasswordVerificationActivity : VerificationActivity() {
    override fun initPresenter() {
        val userAccountSdk = UserAccountSdk.getInstance(this)
        presenter = ForgotPasswordVerificationPresenter(userAccountSdk)
    }

    override fun onVerifySuccess(token: String) {
        tracker.logEvent(AnalyticsInterface.Category.USER_INTERACTION, AnalyticsInterface.SubCategory.ACCOUNT,
                "verify_code_succeed", null, null)

        // Runs on the main dispatcher so the activity calls below happen on the main thread,
        // whichever thread delivered the SDK callback.
        launch(Dispatchers.Main) {
            val intent = Intent(this@ForgotPasswordVerificationActivity, ResetPasswordActivity::class.java)
            // The keys email_address and token are the contract with the next screen; emailAddress
            // is passed even when it is null.
            intent.putExtra("email_address", emailAddress)
            intent.putExtra("token", token)

            // Finishing first takes this screen off the back stack, so pressing back on the reset
            // screen does not return to code entry.
            finish()
            startActivity(intent)
        }
    }

    override fun onVerifyFail(code: String?, message: String?) {
        tracker.logEvent(AnalyticsInterface.Category.USER_INTERACTION, AnalyticsInterface.SubCategory.ACCOUNT,
                "verify_code_fail", null, null, code, message)

        showErrorMessage(message)
    }

    override fun onResendSuccess() {
        tracker.logEvent(AnalyticsInterface.Category.USER_INTERACTION, AnalyticsInterface.SubCategory.ACCOUNT,
                "resend_verification_code_succeed", null, null)

        // Without an email, the success is still logged but no snackbar appears.
        val emailAddress = emailAddress ?: return
        showEmailSnackBar(emailAddress)
    }

    override fun onResendFail(code: String?, message: String?) {
        tracker.logEvent(AnalyticsInterface.Category.USER_INTERACTION, AnalyticsInterface.SubCategory.ACCOUNT,
                "resend_verification_code_fail", null, null, code, message)

        showErrorMessage(message)
    }

    override fun showEmailSnackBar(email: String) {
        val activity = this
        Snackbar.make(window.decorView.rootView, R.string.check_email, Snackbar.LENGTH_LONG)
                .setAction(R.string.open_email) {
                    // ACTION_MAIN with CATEGORY_APP_EMAIL targets the main screens of email apps,
                    // and the chooser lets the user pick one.
                    val emailIntent = Intent(Intent.ACTION_MAIN)
                    emailIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    emailIntent.addCategory(Intent.CATEGORY_APP_EMAIL)
                    activity.startActivity(Intent.createChooser(emailIntent, activity.getString(R.string.select_email_client)))
                }
                .show()
    }

    override fun onResendClicked() {
        // A null email makes the click do nothing, with no request and no analytics event.
        val emailAddress = emailAddress ?: return

        launch {
            presenter.resendVerificationCode(emailAddress)
        }
    }

    override fun getAnalyticsName(): String = "ForgotPasswordVerificationActivity"
}

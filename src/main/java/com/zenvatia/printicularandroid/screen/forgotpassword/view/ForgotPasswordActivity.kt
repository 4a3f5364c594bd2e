/*
 * Runs the password-reset screen. It sends the typed email to a ForgotPasswordPresenter when the
 * button is tapped or the keyboard action fires. On success it opens the verification screen with
 * that email; on failure it logs the error code and shows the message. The presenter is attached
 * in onCreate and onResume and detached in onPause, so results that arrive while the screen is
 * paused are dropped.
 */
package com.zenvatia.printicularandroid.screen.forgotpassword.view

import android.content.Intent
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.widget.Toolbar

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.galvaren.printicularsdk.UserAccountSdk
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface
import com.zenvatia.printicularandroid.core.AlwaysReadyActivity
import com.zenvatia.printicularandroid.core.BaseCoroutine
import com.zenvatia.printicularandroid.databinding.ActivityForgotPasswordBinding
import com.zenvatia.printicularandroid.screen.dynamicLink.view.DynamicLinkActivityKotlin
import com.zenvatia.printicularandroid.screen.forgotpassword.ForgotPasswordContract
import com.zenvatia.printicularandroid.screen.forgotpassword.presenter.ForgotPasswordPresenter
import com.zenvatia.printicularandroid.screen.verification.view.ForgotPasswordVerificationActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ForgotPasswordActivity : DynamicLinkActivityKotlin(), ForgotPasswordContract.View, BaseCoroutine, AlwaysReadyActivity {

    private lateinit var binding: ActivityForgotPasswordBinding
    lateinit var editTextEmail: TextInputEditText
    private lateinit var layoutEmail: TextInputLayout
    private lateinit var buttonResetPassword: Button
    private lateinit var toolbar: Toolbar

    lateinit var presenter: ForgotPasswordContract.Presenter

    /**
     * Order matters: bindViews must inflate binding before setContentView uses its root, and
     * initPresenter must set the lateinit presenter before subscribe is called on it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindViews()
        setContentView(binding.root)
        initViews()
        initPresenter()
        presenter.subscribe(this)
    }

    override fun getAnalyticsName(): String = "ResetPasswordActivity"

    private fun bindViews() {
        binding = ActivityForgotPasswordBinding.inflate(layoutInflater)

        editTextEmail = binding.editTextRegisterEmail
        layoutEmail = binding.layoutResetEmail
        buttonResetPassword = binding.buttonResetPassword

        toolbar = binding.layoutToolbar.toolbar
    }

    override fun onResume() {
        super.onResume()
        // On first start this repeats the subscribe from onCreate, which just stores the same view
        // again.
        presenter.subscribe(this)
    }

    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
    }

    private fun initViews() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        buttonResetPassword.setOnClickListener {
            tracker.logEvent(AnalyticsInterface.Category.USER_INTERACTION,
                    AnalyticsInterface.SubCategory.ACCOUNT,
                    "tap_send_verification_code_button", null, null)
            // A null editable text sends an empty string, so the request is still made with no
            // email entered.
            launch { presenter.resetPassword(editTextEmail.editableText?.toString() ?: "")
            }
        }

        // Any editor action reuses the button path, including its analytics event; callOnClick
        // returns true because a listener is attached, marking the action handled.
        editTextEmail.setOnEditorActionListener { _, _, _ ->
            buttonResetPassword.callOnClick()
        }
    }

    private fun initPresenter() {
        // The non-null assertion throws if the SDK returns no instance.
        val instance = UserAccountSdk.getInstance(this)!!
        presenter = ForgotPasswordPresenter(instance)
    }

    override fun onResetPasswordSuccess() {
        tracker.logEvent(AnalyticsInterface.Category.USER_INTERACTION,
                AnalyticsInterface.SubCategory.ACCOUNT,
                "send_verification_code_succeed", null, null)

        // UI work runs on the main dispatcher, whatever thread the SDK callback arrived on.
        launch(Dispatchers.Main) {
            val email = editTextEmail.editableText?.toString() ?: ""
            val intent = Intent(this@ForgotPasswordActivity, ForgotPasswordVerificationActivity::class.java)
            intent.putExtra("email_address", email)

            // Finishing first keeps this screen off the back stack, so Back from verification does
            // not return here.
            finish()
            startActivity(intent)
        }
    }

    override fun onResetPasswordFail(code: String?, message: String?) {
        tracker.logEvent(AnalyticsInterface.Category.USER_INTERACTION,
                AnalyticsInterface.SubCategory.ACCOUNT,
                "send_verification_code_fail", null, null,
                code, message)

        showErrorMessage(message)
    }
}

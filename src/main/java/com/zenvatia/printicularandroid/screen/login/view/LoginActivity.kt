/*
 * Builds the login form through view binding, wires its controls and passes the email and password
 * to a LoginPresenter built on the account SDK. The presenter answers through the View methods,
 * which switch to Dispatchers.Main before touching any view, so they work from any thread. Success
 * replaces this screen with the profile, and failure hides the loading state and shows the
 * message. Taps and outcomes are logged to the analytics tracker.
 */
package com.zenvatia.printicularandroid.screen.login.view

import android.content.Intent
import android.os.Bundle
import com.galvaren.printicularsdk.UserAccountSdk
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface.Category
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface.SubCategory
import com.zenvatia.printicularandroid.core.AlwaysReadyActivity
import com.zenvatia.printicularandroid.core.BaseCoroutine
import com.zenvatia.printicularandroid.databinding.ActivityLoginBinding
import com.zenvatia.printicularandroid.screen.dynamicLink.view.DynamicLinkActivityKotlin
import com.zenvatia.printicularandroid.screen.forgotpassword.view.ForgotPasswordActivity
import com.zenvatia.printicularandroid.screen.login.LoginContract
import com.zenvatia.printicularandroid.screen.login.presenter.LoginPresenter
import com.zenvatia.printicularandroid.screen.profile.view.ProfileActivity
import com.zenvatia.printicularandroid.screen.register.view.RegisterActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * E-mail and password login. Screens that lost the session start it with the reason under the
 * "error message" extra; a successful login goes on to the profile.
 */
class LoginActivity : DynamicLinkActivityKotlin(), LoginContract.View, BaseCoroutine, AlwaysReadyActivity {

    private lateinit var binding: ActivityLoginBinding
    private lateinit var presenter: LoginContract.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
        presenter = LoginPresenter(UserAccountSdk.getInstance(this))
        // Subscribed here and again in onResume, which resubscribes after each pause.
        presenter.subscribe(this)

        // Set by screens that lost the session, such as the change-password screen and the order
        // list; an absent or blank value shows no error.
        val errorMessage = intent.getStringExtra("error message")
        if (!errorMessage.isNullOrBlank()) {
            showErrorMessage(errorMessage)
        }
    }

    override fun getAnalyticsName(): String = "LoginActivity"

    override fun onResume() {
        super.onResume()
        presenter.subscribe(this)
    }

    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
    }

    private fun initViews() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.buttonLogin.setOnClickListener { onLoginClicked() }
        // Any editor action on the password field, such as the keyboard's done key, starts a
        // login, and returning true consumes the action.
        binding.editTextLoginPassword.setOnEditorActionListener { _, _, _ ->
            onLoginClicked()
            true
        }
        binding.textViewRegister.setOnClickListener { onRegisterClicked() }
        binding.textViewForgotPassword.setOnClickListener {
            tracker.logEvent(Category.USER_INTERACTION, SubCategory.NAVIGATION, "tap_forgot_password_button", null, null)
            startActivity(Intent(this, ForgotPasswordActivity::class.java))
        }
    }

    override fun onLoginClicked() {
        tracker.logEvent(Category.USER_INTERACTION, SubCategory.ACCOUNT, "tap_login_button", null, null)
        hideKeyboard()
        showLoading()
        // The email is trimmed but the password is not, so spaces in a password count; either
        // value is null if its field has no text.
        val email = binding.editTextLoginEmail.editableText?.toString()?.trim()
        val password = binding.editTextLoginPassword.editableText?.toString()
        // Launched in the activity's BaseCoroutine scope so the suspending login call can start
        // from the click handler.
        launch { presenter.login(email, password) }
    }

    override fun onRegisterClicked() {
        tracker.logEvent(Category.USER_INTERACTION, SubCategory.NAVIGATION, "tap_register_button", null, null)
        startActivity(Intent(this, RegisterActivity::class.java))
    }

    override fun showErrorOnEmail() {
        launch(Dispatchers.Main) {
            // An empty field gets its own message, as on the register screen.
            binding.layoutLoginEmail.error = getString(
                if (binding.editTextLoginEmail.editableText.isNullOrBlank()) R.string.error_no_email_address
                else R.string.error_non_valid_email_address)
        }
    }

    override fun hideErrorOnEmail() {
        // Turning the error off clears both the message and the space kept for it.
        launch(Dispatchers.Main) { binding.layoutLoginEmail.isErrorEnabled = false }
    }

    override fun showErrorOnPassword() {
        launch(Dispatchers.Main) { binding.layoutLoginPassword.error = getString(R.string.error_blank_password) }
    }

    override fun hideErrorOnPassword() {
        launch(Dispatchers.Main) { binding.layoutLoginPassword.isErrorEnabled = false }
    }

    override fun onLoginRequestSuccess() {
        tracker.logEvent(Category.USER_INTERACTION, SubCategory.ACCOUNT, "login_succeed", null, null)
        launch(Dispatchers.Main) {
            hideLoading()
            // Finishing before the profile starts keeps login out of the back stack, so Back from
            // the profile does not return here.
            finish()
            startActivity(Intent(this@LoginActivity, ProfileActivity::class.java))
        }
    }

    override fun onLoginRequestFailure(code: String?, message: String?) {
        // The failure event carries the code and the message, and either can be null.
        tracker.logEvent(Category.USER_INTERACTION, SubCategory.ACCOUNT, "login_fail", null, null, code, message)
        launch(Dispatchers.Main) {
            hideLoading()
            showErrorMessage(message)
        }
    }
}

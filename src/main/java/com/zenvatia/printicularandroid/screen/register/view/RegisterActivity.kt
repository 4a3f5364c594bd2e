/*
 * Runs the email registration screen. A tap on the button or the keyboard action checks the email
 * locally, then sends it to a RegisterPresenter built over UserAccountSdk. The presenter answers
 * through onRegisterRequestSuccess or onRegisterRequestFailure. The presenter is subscribed in
 * onCreate and onResume and unsubscribed in onPause. The registering flag and pendingEmail link
 * one tap to its answer, so the same address is forwarded on success.
 */
package com.zenvatia.printicularandroid.screen.register.view

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.galvaren.printicularsdk.UserAccountSdk
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface.Category
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface.SubCategory
import com.zenvatia.printicularandroid.core.AlwaysReadyActivity
import com.zenvatia.printicularandroid.core.BaseCoroutine
import com.zenvatia.printicularandroid.databinding.ActivityRegisterBinding
import com.zenvatia.printicularandroid.screen.baseActivity.view.BaseActivityKotlin
import com.zenvatia.printicularandroid.screen.dynamicLink.view.DynamicLinkActivityKotlin
import com.zenvatia.printicularandroid.screen.register.RegisterContract
import com.zenvatia.printicularandroid.screen.register.presenter.RegisterPresenter
import com.zenvatia.printicularandroid.screen.verification.view.RegistrationVerificationActivity
import com.zenvatia.printicularandroid.util.ClientPrintServiceUtils
import com.zenvatia.printicularandroid.util.HtmlUtils
import com.zenvatia.printicularandroid.util.UserAccountUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RegisterActivity : DynamicLinkActivityKotlin(), RegisterContract.View, BaseCoroutine, AlwaysReadyActivity {
    private lateinit var binding: ActivityRegisterBinding

    private lateinit var presenter: RegisterContract.Presenter

    private lateinit var toolbar: Toolbar
    private lateinit var layoutEmail: TextInputLayout
    private lateinit var editTextEmail: TextInputEditText
    private lateinit var buttonRegister: Button
    private lateinit var textViewAlreadyHaveAnAccount: TextView
    private lateinit var textViewTermsAndConditions: TextView
    /**
     * Holds the address as it was when the request was sent, so later edits to the field do not
     * change what is passed to verification.
     */
    private var pendingEmail: String? = null
    // Set from a register tap until its answer reaches this view; cleared on resume, since the
    // presenter drops an answer that arrives while this view is paused.
    private var registering = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
        initPresenter()
        presenter.subscribe(this)
    }

    override fun onResume() {
        super.onResume()
        // Keeps the existing presenter on resume rather than building a new one each time, so the
        // request it holds stays with it.
        if (!::presenter.isInitialized) initPresenter()
        presenter.subscribe(this)
        registering = false
    }

    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
    }

    override fun getAnalyticsName(): String = "RegisterActivity"

    private fun initViews() {
        editTextEmail = binding.editTextRegisterEmail
        layoutEmail = binding.layoutRegisterEmail
        buttonRegister = binding.buttonRegister
        textViewAlreadyHaveAnAccount = binding.textViewLogIn
        // Going back takes the user to the previous screen, which this link treats as the login
        // screen.
        textViewAlreadyHaveAnAccount.setOnClickListener {
            tracker.logEvent(Category.USER_INTERACTION, SubCategory.NAVIGATION, "tap_login_button", null, null)
            onBackPressed() }
        textViewTermsAndConditions = binding.textViewTermsAndConditions
        toolbar = binding.layoutToolbar.toolbar

        textViewAlreadyHaveAnAccount.movementMethod = LinkMovementMethod.getInstance()
        textViewAlreadyHaveAnAccount.text = HtmlUtils.compatFromString(
            getString(R.string.already_have_an_account))

        val termsUrl = ClientPrintServiceUtils.getClientTermsUrl(BaseActivityKotlin.sPrinticularOrder)
        val privacyUrl = ClientPrintServiceUtils.getClientPrivacyUrl(BaseActivityKotlin.sPrinticularOrder)

        // Both links must be present; for example, a terms URL with a blank privacy URL hides the
        // whole text.
        if(!termsUrl.isNullOrBlank() && !privacyUrl.isNullOrBlank()) {
            textViewTermsAndConditions.visibility = View.VISIBLE
            textViewTermsAndConditions.movementMethod = LinkMovementMethod.getInstance()
            // The arguments are passed as app name, terms URL, then privacy URL, which must match
            // the placeholders of the resource; LinkMovementMethod makes the resulting links
            // tappable.
            val termsText = getString(R.string.terms_and_conditions_text, getString(R.string.app_name), termsUrl, privacyUrl)
            textViewTermsAndConditions.text = HtmlUtils.compatFromString(termsText)
            textViewTermsAndConditions.setOnClickListener {
            }
        } else {
            textViewTermsAndConditions.visibility = View.GONE
        }

        layoutEmail.isEnabled = true
        editTextEmail.isEnabled = true
        buttonRegister.setText(R.string.button_register)
        buttonRegister.setOnClickListener {
            tracker.logEvent(Category.USER_INTERACTION, SubCategory.ACCOUNT, "tap_register_button", null, null)
            onRegisterClick()
        }

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Any editor action, whatever its id, submits the form, and returning true consumes the
        // event.
        editTextEmail.setOnEditorActionListener { v, actionId, event ->
            onRegisterClick()
            true
        }
    }

    private fun initPresenter() {
        val userAccountSdk = UserAccountSdk.getInstance(this)
        presenter = RegisterPresenter(userAccountSdk)
    }

    override fun onRegisterClick() {
        hideKeyboard()
        // The keyboard is hidden before this check, so a repeat tap during a request only hides
        // the keyboard.
        if (registering) return
        // Blank input, including whitespace only, gets the missing-address message first; only
        // non-blank text reaches the format check.
        if(editTextEmail.editableText?.toString().isNullOrBlank()) {
            showErrorMessage(getString(R.string.error_no_email_address))
            return
        }
        if(UserAccountUtils.isNotValidEmail(editTextEmail.editableText.toString())) {
            showErrorMessage(getString(R.string.error_non_valid_email_address))
            return
        }
        // Clears the error from an earlier attempt before the request goes out.
        layoutEmail.isErrorEnabled = false
        val email = editTextEmail.editableText.toString()
        pendingEmail = email
        registering = true
        // The request runs in a coroutine, and its result comes back only through the two
        // callbacks below.
        launch { presenter.register(email) }
    }

    override fun onRegisterRequestSuccess() {
        tracker.logEvent(Category.USER_INTERACTION, SubCategory.ACCOUNT, "register_succeed", null, null)
        // UI work and navigation run on the main dispatcher, whatever thread delivered the
        // callback. registering is not reset here because the screen finishes.
        launch(Dispatchers.Main) {
            // Falls back to an empty string if no address was recorded.
            val emailAddress = pendingEmail ?: ""
            val intent = Intent(this@RegisterActivity, RegistrationVerificationActivity::class.java)
            intent.putExtra(EMAIL, emailAddress)
            // Finishing before starting verification takes this screen off the back stack, so back
            // from verification does not return to the form.
            finish()
            startActivity(intent)
        }
    }

    /**
     * The failure code and message are logged along with the event, and the message is shown to
     * the user.
     */
    override fun onRegisterRequestFailure(code: String?, message: String?) {
        tracker.logEvent(Category.USER_INTERACTION, SubCategory.ACCOUNT, "register_fail", null, null, code, message)
        launch(Dispatchers.Main) {
            showErrorMessage(message)
            hideLoading()
            // Reset only after the error is shown, so another tap is accepted once the failure is
            // on screen.
            registering = false
        }
    }

    companion object {
        /**
         * The key under which the address is put on the verification intent.
         */
        private const val EMAIL = "email_address"
    }
}

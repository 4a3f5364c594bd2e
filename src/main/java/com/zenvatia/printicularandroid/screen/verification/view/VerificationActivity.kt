/*
 * Binds the layout, fills the message with the address, wires the verify and resend actions, then
 * lets the subclass create the presenter and subscribes this activity to it. The presenter is
 * subscribed again in every onResume and unsubscribed in every onPause, so it holds a view only
 * while the screen is in the foreground. Verifying sends the trimmed code and the address through
 * the presenter's suspend call; results arrive through the VerificationContract.View methods the
 * subclasses implement.
 */
package com.zenvatia.printicularandroid.screen.verification.view

import android.os.Bundle
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface
import com.zenvatia.printicularandroid.core.AlwaysReadyActivity
import com.zenvatia.printicularandroid.core.BaseCoroutine
import com.zenvatia.printicularandroid.databinding.ActivityVerificationBinding
import com.zenvatia.printicularandroid.screen.dynamicLink.view.DynamicLinkActivityKotlin
import com.zenvatia.printicularandroid.screen.verification.VerificationContract
import kotlinx.coroutines.launch

/**
 * Code entry for the address in the "email_address" extra. Subclasses choose the presenter
 * (registration or password reset) and where a verified code leads.
 */
abstract class VerificationActivity : DynamicLinkActivityKotlin(), VerificationContract.View, BaseCoroutine,
    AlwaysReadyActivity {

    protected lateinit var presenter: VerificationContract.Presenter
    protected var emailAddress: String? = null
    private lateinit var binding: ActivityVerificationBinding

    abstract fun initPresenter()
    abstract fun showEmailSnackBar(email: String)
    abstract fun onResendClicked()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVerificationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Null when the extra is missing; the message then shows an empty address, and null is
        // passed to the presenter.
        emailAddress = intent.getStringExtra("email_address")

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.textViewVerificationMessage.text = getString(R.string.verification_code_sent_to, emailAddress ?: "")
        binding.buttonVerify.setOnClickListener { onVerifyClicked() }
        binding.editTextVerificationCode.setOnEditorActionListener { _, _, _ ->
            onVerifyClicked()
            true
        }
        binding.textViewResendCode.setOnClickListener {
            tracker.logEvent(AnalyticsInterface.Category.USER_INTERACTION, AnalyticsInterface.SubCategory.ACCOUNT,
                    "tap_resend_verification_code_button", null, null)
            onResendClicked()
        }

        // initPresenter must assign presenter before the next line, since reading an unset
        // lateinit property throws.
        initPresenter()
        presenter.subscribe(this)
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe(this)
    }

    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
    }

    private fun onVerifyClicked() {
        tracker.logEvent(AnalyticsInterface.Category.USER_INTERACTION, AnalyticsInterface.SubCategory.ACCOUNT,
                "tap_verify_code_button", null, null)
        hideKeyboard()
        // The code is trimmed but not checked here; an empty field still sends "" to the
        // presenter.
        val code = binding.editTextVerificationCode.editableText?.toString()?.trim() ?: ""
        // The suspend call needs a coroutine, started here with launch in this activity's
        // coroutine scope.
        launch { presenter.sendVerifyCode(code, emailAddress) }
    }
}

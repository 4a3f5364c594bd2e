/*
 * Profile screen that shows the signed-in user's name, email and phone number, checks edits and
 * sends updates through a presenter. Creation inflates the binding, builds the presenter, wires
 * the views and subscribes. Each resume subscribes again, fills the fields from the SDK's cached
 * user and, when logged in, fetches a fresh copy. Pausing unsubscribes. The presenter reports back
 * through the View callbacks, which switch to the Main dispatcher before touching views.
 */
package com.zenvatia.printicularandroid.screen.profile.view

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.galvaren.printicularsdk.UserAccountSdk
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.ClientUser
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface.Category
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface.SubCategory
import com.zenvatia.printicularandroid.core.AlwaysReadyActivity
import com.zenvatia.printicularandroid.core.BaseCoroutine
import com.zenvatia.printicularandroid.databinding.ActivityProfileBinding
import com.zenvatia.printicularandroid.screen.changepassword.view.ChangePasswordActivity
import com.zenvatia.printicularandroid.screen.dynamicLink.view.DynamicLinkActivityKotlin
import com.zenvatia.printicularandroid.screen.login.view.LoginActivity
import com.zenvatia.printicularandroid.screen.profile.ProfileContract
import com.zenvatia.printicularandroid.screen.profile.presenter.ProfilePresenter
import com.zenvatia.printicularandroid.screen.vieworders.view.ViewOrdersActivity
import com.zenvatia.printicularandroid.util.ErrorUtils
import com.zenvatia.printicularandroid.util.UserAccountUtils
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.launch

class ProfileActivity : DynamicLinkActivityKotlin(), ProfileContract.View,
    BaseCoroutine, AlwaysReadyActivity {

    /**
     * Set in initPresenter before initView runs, so the click listeners can use it. Any access
     * before onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: ProfileContract.Presenter
    private lateinit var binding: ActivityProfileBinding

    private lateinit var editTextName: TextInputEditText
    private lateinit var layoutName: TextInputLayout

    private lateinit var editTextEmail: TextInputEditText
    private lateinit var layoutEmail: TextInputLayout

    private lateinit var editTextPhone: TextInputEditText
    private lateinit var layoutPhone: TextInputLayout

    private lateinit var buttonViewOrders: Button
    private lateinit var buttonUpdate: Button
    private lateinit var buttonLogOut: Button
    private lateinit var buttonChangePassword: Button

    private lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initPresenter()
        initView()
        // onResume follows onCreate, so on first launch subscribe is called twice before any
        // unsubscribe.
        presenter.subscribe(this)
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe(this)
        // Cached SDK data fills the form at once, before the network fetch below returns.
        updateUpdateDetails()

        if (presenter.isLoggedIn()) {
            // Started without a dispatcher argument. The result arrives through
            // onGetUserRequestSuccess or onGetUserRequestFailure, which move their view work onto
            // Main.
            launch { presenter.getUser() }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the subscribe in onResume, so callbacks are not taken while the screen is
        // paused.
        presenter.unsubscribe()
    }

    private fun initView() {
        editTextName = binding.editTextProfileName
        layoutName = binding.layoutProfileName
        editTextEmail = binding.editTextProfileEmail
        layoutEmail = binding.layoutProfileEmail
        editTextPhone = binding.editTextProfilePhoneNumber
        layoutPhone = binding.layoutProfilePhoneNumber

        buttonUpdate = binding.buttonUpdateProfile
        buttonUpdate.setOnClickListener {
            tracker.logEvent(
                Category.USER_INTERACTION, SubCategory.ACCOUNT,
                "tap_update_your_details_button", null, null
            )
            updateUserOnClick()
        }

        buttonLogOut = binding.buttonLogOut
        buttonLogOut.setOnClickListener {
            tracker.logEvent(Category.USER_INTERACTION, SubCategory.ACCOUNT, "tap_logout_button", null, null)
            // The screen closes right after logout is requested, without waiting for any result.
            presenter.logout()
            finish()
        }

        buttonChangePassword = binding.buttonChangePassword
        buttonChangePassword.setOnClickListener {
            tracker.logEvent(
                Category.USER_INTERACTION, SubCategory.NAVIGATION,
                "tap_change_password_button", null, null
            )
            startActivity(
                Intent(this, ChangePasswordActivity::class.java)
            )
        }

        buttonViewOrders = binding.buttonViewOrders
        buttonViewOrders.setOnClickListener {
            tracker.logEvent(
                Category.USER_INTERACTION, SubCategory.NAVIGATION,
                "tap_view_previous_orders_button", null, null
            )
            startActivity(Intent(this, ViewOrdersActivity::class.java))
        }

        toolbar = binding.layoutToolbar.toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun initPresenter() {
        // The presenter and updateUpdateDetails both go through UserAccountSdk.getInstance(this)
        // for account data.
        presenter = ProfilePresenter(UserAccountSdk.getInstance(this))
    }

    override fun onUpdateUserSuccess(user: ClientUser) {
        tracker.logEvent(
            Category.USER_INTERACTION, SubCategory.ACCOUNT,
            "update_profile_succeed", null, null
        )

        // This callback may run off the main thread, so hiding the loader, refilling the fields
        // and showing the snackbar are posted to Main.
        launch(Main) {
            hideLoading()

            updateUserView(user)

            Snackbar.make(
                buttonUpdate, R.string.successfully_updated_account,
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    override fun onUpdateUserFailure(code: String?, message: String?) {
        tracker.logEvent(
            Category.USER_INTERACTION, SubCategory.ACCOUNT,
            "update_profile_fail", null, null, code, message
        )

        launch(Main) {
            hideLoading()

            // The message may be null; it is passed through unchanged.
            showErrorMessage(message)
        }
    }

    override fun onGetUserRequestSuccess(user: ClientUser) {
        launch(Main) {
            hideLoading()

            updateUserView(user)
        }
    }

    override fun onGetUserRequestFailure(error: String?) {
        launch(Main) {
            hideLoading()

            showErrorMessage(error)
        }
    }

    override fun updateUpdateDetails() {
        // With no cached user this returns early and leaves whatever the fields already hold.
        val user = UserAccountSdk.getInstance(this).clientUser ?: return
        editTextName.setText(user.name)
        editTextEmail.setText(user.emailAddress)
        editTextPhone.setText(user.phoneNumber)
    }

    /**
     * Each of the three field error methods marks its own TextInputLayout and also opens a general
     * error dialog with the same text, so the user sees the error twice.
     */
    override fun showNameErrorMessage(stringRes: Int) {
        launch(Main) {
            layoutName.isErrorEnabled = true
            val errorMessage = getString(stringRes)
            layoutName.error = errorMessage

            ErrorUtils.displayGeneralErrorDialog(
                this@ProfileActivity, errorMessage
            )
        }
    }

    override fun showEmailErrorMessage(stringRes: Int) {
        launch(Main) {
            layoutEmail.isErrorEnabled = true
            val errorMessage = getString(stringRes)
            layoutEmail.error = errorMessage

            ErrorUtils.displayGeneralErrorDialog(
                this@ProfileActivity, errorMessage
            )
        }
    }

    override fun showPhoneErrorMessage(stringRes: Int) {
        launch(Main) {
            layoutPhone.isErrorEnabled = true
            val errorMessage = getString(stringRes)
            layoutPhone.error = errorMessage

            ErrorUtils.displayGeneralErrorDialog(
                this@ProfileActivity, errorMessage
            )
        }
    }

    override fun getAnalyticsName(): String = "ProfileActivity"

    private fun updateUserView(user: ClientUser) {
        editTextName.setText(user.name)
        editTextEmail.setText(user.emailAddress)
        editTextPhone.setText(user.phoneNumber)
    }

    private fun updateUserOnClick() {
        // Earlier error states are cleared first, so a field fixed since the last tap loses its
        // stale message.
        layoutName.isErrorEnabled = false
        layoutEmail.isErrorEnabled = false
        layoutPhone.isErrorEnabled = false

        // A null editableText becomes "", so the blank checks below treat it as empty input.
        val name = editTextName.editableText?.toString() ?: ""
        val email = editTextEmail.editableText?.toString() ?: ""
        val phone = editTextPhone.editableText?.toString() ?: ""

        // Email is checked before name. Each tap reports at most one error, because every failed
        // check returns.
        if (email.isBlank() || UserAccountUtils.isNotValidEmail(email)) {
            layoutEmail.isErrorEnabled = true
            showEmailErrorMessage(R.string.error_non_valid_email_address)
            return
        }

        // The name needs at least two words separated by whitespace. For example, "  Ada
        // Lovelace " trims to "Ada   Lovelace" and splits into ["Ada", "Lovelace"], size 2, so it
        // passes. "Ada" splits into one part and fails.
        if (name.isBlank() || name.trim().split(Regex("\\s+")).size < 2) {
            layoutName.isErrorEnabled = true
            showNameErrorMessage(R.string.error_enter_first_and_last_name)
            return
        }

        // Phone is not checked and is sent as typed, even when empty.
        showLoading()
        hideKeyboard()

        launch {
            // The arguments go in the order name, phone, email, which is not the order of the
            // fields on screen.
            presenter.updateUser(name, phone, email)
        }
    }

    /**
     * Closes this screen and opens login, passing the message under the extra key "error message".
     */
    override fun revertToLoginScreen(errorMessage: String) {
        finish()
        val intent = Intent(this, LoginActivity::class.java)
        intent.putExtra("error message", errorMessage)
        startActivity(intent)
    }

}

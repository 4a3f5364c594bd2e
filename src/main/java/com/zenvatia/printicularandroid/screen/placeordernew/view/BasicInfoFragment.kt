/*
 * Collects the customer's name, optional surname, email and phone for an order, and hands each
 * field to a presenter for checking and formatting. onCreateView binds the views and wires their
 * listeners, builds the presenter, fills the fields from a private shared-preferences file and
 * then asks the presenter for user details, which return through setUserDetails. Fields are
 * revalidated when they lose focus, after edits to the name, email and phone, and in updateViews.
 * The show and hide error overrides change each TextInputLayout inside coroutines launched on
 * Dispatchers.Main. saveUserDetails writes back only fields whose layout shows no error, and the
 * surname is used only while its layout is visible.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.view

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.view.isVisible
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.galvaren.printicularsdk.UserAccountSdk
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.FragmentPlaceOrderBasicInfoBinding
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract
import com.zenvatia.printicularandroid.screen.placeordernew.model.BasicInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.presenter.BasicInfoPresenter
import com.zenvatia.printicularandroid.util.GeneralUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BasicInfoFragment : InfoFragment(), PlaceOrderNewContract.BasicInfoView {

    /**
     * Set in onCreateView. Every view field below is taken from it in initView, so nothing may
     * touch those fields before onCreateView has run.
     */
    private lateinit var binding: FragmentPlaceOrderBasicInfoBinding

    private lateinit var surNameTextInputLayout: TextInputLayout
    private lateinit var surNameTextInputEditText: TextInputEditText

    private lateinit var nameTextInputLayout: TextInputLayout
    private lateinit var nameTextInputEditText: TextInputEditText

    private lateinit var emailTextInputLayout: TextInputLayout
    private lateinit var emailTextInputEditText: TextInputEditText

    private lateinit var phoneTextInputLayout: TextInputLayout
    private lateinit var phoneTextInputEditText: TextInputEditText

    /**
     * Stored by setOrderChangingEventListener and invoked only from orderChangingEventOccurred.
     * While it is null, those events are dropped.
     */
    override var orderChangingEventOccurredListener: ((Boolean, Boolean) -> Unit)? = null

    /**
     * Built in initPresenter. The focus and text listeners read this field only when they fire, so
     * it may be assigned after initView.
     */
    private lateinit var presenter: PlaceOrderNewContract.BasicInfoPresenter

    //region LifeCycle
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPlaceOrderBasicInfoBinding.inflate(layoutInflater, container, false)
        // The order matters. initView must bind the fields first, because useLastName and
        // restoreUserInformation read them. initPresenter must run before restoreUserInformation,
        // which calls presenter.formatPhoneNumber and the validators.
        initView()
        initPresenter()
        restoreUserInformation()
        presenter.subscribe(this)
        // This is the same preferences file that restoreUserInformation reads and saveUserDetails
        // writes. The presenter gets the file itself and replies through setUserDetails.
        val sharedPreferences = context?.getSharedPreferences("com.print.exciteprints.photoprint.userdetails", Context.MODE_PRIVATE)
        if (sharedPreferences != null) {
            presenter.getUserDetails(sharedPreferences)
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Callbacks are resubscribed here, and onPause drops them, so presenter replies arrive
        // only while the fragment is resumed.
        presenter.subscribe(this)
    }

    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
    }
    //endregion

    //region ViewInitializer
    /**
     * Initialize and set views.
     */
    private fun initView() {

        // LastName
        surNameTextInputLayout = binding.tilSurname
        surNameTextInputEditText = binding.etSurname

        // UserName
        nameTextInputLayout = binding.tilName
        nameTextInputEditText = binding.etName

        // LastName
        surNameTextInputEditText.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                // Leaving the surname field validates it with the show-errors flag set to true, so
                // a bad value is marked as soon as focus moves away.
                presenter.validateLastName(surNameTextInputEditText.editableText.toString(), true)
            }
            onFocusChange(hasFocus, v)
        }
        // UserName
        nameTextInputEditText.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                presenter.validateUserName(nameTextInputEditText.editableText.toString(), true)
            }
            onFocusChange(hasFocus, v)
        }

        // Each edit revalidates the name straight away. onTextChange then reports the change to
        // InfoFragment.
        nameTextInputEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The name is revalidated on every edit. The surname has no text watcher and is
                // only checked when it loses focus and in updateViews.
                presenter.validateUserName(nameTextInputEditText.editableText.toString(), true)
                onTextChange()
            }
        })

        // Email
        emailTextInputLayout = binding.tilEmail
        emailTextInputEditText = binding.etEmail
        emailTextInputEditText.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                presenter.validateEmail(emailTextInputEditText.editableText.toString(), true)
            }
            onFocusChange(hasFocus, v)
        }

        emailTextInputEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                presenter.validateEmail(emailTextInputEditText.editableText.toString(), true)
                onTextChange()
            }
        })

        // Phone
        phoneTextInputLayout = binding.tilPhone
        phoneTextInputEditText = binding.etPhone
        phoneTextInputEditText.setOnFocusChangeListener { v, hasFocus ->

            if (!hasFocus && context != null && activity?.isFinishing != true) {
                // The print service id is parsed to an Int, with 0 used when it is null or not
                // numeric. For example, "12" gives 12 and "abc" gives 0.
                presenter.validatePhone(
                    phoneTextInputEditText.editableText.toString(),
                    PrinticularApplication.getPrinticularOrder().printService.id?.toIntOrNull()
                        ?: 0,
                    GeneralUtils.getCurrentCountry(context).countryInfo.countryCode,
                    true
                )
            }
            onFocusChange(hasFocus, v)
        }

        phoneTextInputEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (context != null && activity?.isFinishing != true) {
                    presenter.validatePhone(
                        phoneTextInputEditText.editableText.toString(),
                        PrinticularApplication.getPrinticularOrder().printService.id?.toIntOrNull()
                            ?: 0,
                        GeneralUtils.getCurrentCountry(context).countryInfo.countryCode,
                        true
                    )
                }
                onTextChange()
            }
        })

        // Pressing Done clears focus, which fires the focus listener above and so validates the
        // phone. Returning false lets the IME's default handling go ahead as well.
        phoneTextInputEditText.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                v.clearFocus()
            }
            false
        }

        // Delivery orders switch the phone keyboard action to Next instead of Done, so the Done
        // branch above does not apply to them.
        if (PrinticularApplication.getPrinticularOrder()?.printService?.fulfillmentType == FulfillmentType.DELIVERY) {
            phoneTextInputEditText.imeOptions = EditorInfo.IME_ACTION_NEXT
        }

        if (GeneralUtils.getCurrentCountry(context).countryInfo.countryCode == "US") {
            // This watcher is added for the US only and runs alongside the validating watcher
            // above. It records the length before each change, so afterTextChanged can tell a
            // deletion from an insertion. For example, going from 5 characters to 4 passes true.
            phoneTextInputEditText.addTextChangedListener(object : TextWatcher {
                private var sequenceLength = 0
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    sequenceLength = s?.length ?: 0
                }
                override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    presenter.preFormatPhoneNumber(s.toString(), (s?.length ?: 0) < sequenceLength)
                }
            })
        }
    }
    //endregion

    //region PresenterAction
    private fun initPresenter() {
        if (isAdded) {
            // The presenter is told once, at creation, whether the surname field is in use.
            presenter = BasicInfoPresenter(UserAccountSdk.getInstance(requireContext()), useLastName())
        }
    }
    //endregion

    //region Interface
    override fun setUserDetails(name: String?, email: String?, phone: String?) {
        // Presenter replies can arrive after the fragment is detached, and requireContext below
        // would throw then.
        if (!isAdded) {
            return
        }
        var updatedUserName = name
        // A null name skips the split, so updatedUserName stays null.
        val userNameSlice = name?.split(" ")

        if (useLastName() && userNameSlice != null) {
            if (userNameSlice.size > 1) {
                surNameTextInputEditText.setText(userNameSlice.drop(1).joinToString(" "))
            }
            // Only the first word becomes the name and the rest the surname. For example, "Ann
            // Lee Smith" gives "Ann" and "Lee Smith". A name with no space leaves the surname
            // untouched.
            updatedUserName = userNameSlice[0]
        }
        // A null phone is formatted as an empty string, using the current country's code.
        val formattedPhone = presenter.formatPhoneNumber(
            phoneNumber = phone ?: "",
            countryCode = GeneralUtils.getCurrentCountry(requireContext()).countryInfo.countryCode
        )
        // Each setText is guarded by an equality check, because setText fires the text watchers
        // and would revalidate and report a change even when nothing differs.
        if (nameTextInputEditText.text.toString() != updatedUserName)
            nameTextInputEditText.setText(updatedUserName)
        if (emailTextInputEditText.text.toString() != email)
            emailTextInputEditText.setText(email)
        if (phoneTextInputEditText.text.toString() != formattedPhone)
            phoneTextInputEditText.setText(formattedPhone)
        // The validators run with the show-errors flag set to false, the same flag updateViews
        // forwards when it is saving instead of showing errors.
        if (useLastName()) {
            presenter.validateLastName(surNameTextInputEditText.editableText.toString(), false)
        }
        presenter.validateUserName(nameTextInputEditText.editableText.toString(), false)
        presenter.validateEmail(emailTextInputEditText.editableText.toString(), false)
        presenter.validatePhone(
            phoneTextInputEditText.editableText.toString(),
            PrinticularApplication.getPrinticularOrder().printService.id?.toIntOrNull() ?: 0,
            GeneralUtils.getCurrentCountry(context).countryInfo.countryCode,
            false
        )
    }

    override fun restoreUserInformation() {
        // With no context the method returns and leaves the fields untouched. Missing keys read as
        // empty strings.
        val sharedPreferences =
            context?.getSharedPreferences("com.print.exciteprints.photoprint.userdetails", Context.MODE_PRIVATE) ?: return
        val username = sharedPreferences.getString("UserName", "")

        if (useLastName()) {
            // The stored surname is applied only while the surname field is visible. Otherwise it
            // stays in preferences unused.
            sharedPreferences.getString("LastName", "")?.let {
                surNameTextInputEditText.setText(it)
            }
        }

        nameTextInputEditText.setText(username)
        emailTextInputEditText.setText(sharedPreferences.getString("EmailAddress", ""))

        val formattedPhone = presenter.formatPhoneNumber(
            phoneNumber = sharedPreferences.getString("PhoneNumber", "") ?: "",
            countryCode = GeneralUtils.getCurrentCountry(requireContext()).countryInfo.countryCode
        )
        phoneTextInputEditText.setText(formattedPhone)

        if (useLastName()) {
            presenter.validateLastName(surNameTextInputEditText.editableText.toString(), false)
        }

        presenter.validateUserName(nameTextInputEditText.editableText.toString(), false)
        presenter.validateEmail(emailTextInputEditText.editableText.toString(), false)
        presenter.validatePhone(
            phoneTextInputEditText.editableText.toString(),
            PrinticularApplication.getPrinticularOrder().printService.id?.toIntOrNull() ?: 0,
            GeneralUtils.getCurrentCountry(context).countryInfo.countryCode,
            false
        )
    }

    override fun setPhoneNumberText(phoneNumber: String) {
        // The cursor is placed at the end so typing continues after the new text.
        phoneTextInputEditText.setText(phoneNumber)
        phoneTextInputEditText.setSelection(phoneNumber.length)
    }

    override fun hideUserNameError() {
        launch(Dispatchers.Main) {
            nameTextInputLayout.isErrorEnabled = false
        }
    }

    override fun hideLastNameError() {
        launch(Dispatchers.Main) {
            surNameTextInputLayout.isErrorEnabled = false
        }
    }

    override fun hideEmailError() {
        launch(Dispatchers.Main) {
            emailTextInputLayout.isErrorEnabled = false
        }
    }

    override fun hidePhoneError() {
        // requireContext below needs the fragment to be attached.
        if (!isAdded) {
            return
        }
        launch(Dispatchers.Main) {
            // The cursor is read before reformatting, because setText resets the selection.
            val cursorPos = phoneTextInputEditText.selectionEnd
            phoneTextInputLayout.isErrorEnabled = false
            val formattedPhone = presenter.formatPhoneNumber(
                phoneNumber = phoneTextInputEditText.editableText.toString(),
                countryCode = GeneralUtils.getCurrentCountry(requireContext()).countryInfo.countryCode
            )
            val editableText = phoneTextInputEditText.editableText.toString()
            if (formattedPhone != editableText) {
                // The cursor moves by the change in length. For example, if formatting turns 7
                // characters into 8 with the cursor at 7, the cursor ends at 8.
                val movedCursor = formattedPhone.length - editableText.length
                phoneTextInputEditText.setText(formattedPhone)
                // The selection is restored only while the user is in the field, so a background
                // reformat does not move a cursor the user is not using.
                if (phoneTextInputEditText.hasFocus()) {
                    phoneTextInputEditText.setSelection(cursorPos + movedCursor)
                }
            }
        }
    }

    override fun showUserNameError(onlyFirstName: Boolean) {
        launch(Dispatchers.Main) {
            nameTextInputLayout.isErrorEnabled = true
            // onlyFirstName chooses between asking for a given name and asking for both first and
            // last name.
            if (onlyFirstName) {
                nameTextInputLayout.error = getString(R.string.error_enter_given_name)
            } else {
                nameTextInputLayout.error = getString(R.string.error_enter_first_and_last_name)
            }
        }
    }

    override fun showLastNameError() {
        launch(Dispatchers.Main) {
            surNameTextInputLayout.error = getString(R.string.error_enter_surname)
        }
    }

    override fun showEmailError() {
        launch(Dispatchers.Main) {
            emailTextInputLayout.isErrorEnabled = true
            emailTextInputLayout.error = getString(R.string.error_email_invalid)
        }
    }

    override fun showPhoneError() {
        launch(Dispatchers.Main) {
            phoneTextInputLayout.isErrorEnabled = true
            phoneTextInputLayout.error = getString(R.string.error_number_invalid)
        }
    }

    override fun setOrderChangingEventListener(unit: (Boolean, Boolean) -> Unit) {
        orderChangingEventOccurredListener = unit
    }

    override fun updateViews(showErrors: Boolean, viewToRequestFocus: Int) {
        if (useLastName()) {
            // The surname is checked only while its field is visible, matching what useLastName
            // records.
            presenter.validateLastName(surNameTextInputEditText.editableText.toString(), showErrors)
        }
        presenter.validateUserName(nameTextInputEditText.editableText.toString(), showErrors)
        presenter.validateEmail(emailTextInputEditText.editableText.toString(), showErrors)
        // The same guard as in the phone listeners, because the country lookup needs the context.
        if (context != null && activity?.isFinishing != true) {
            presenter.validatePhone(
                phoneTextInputEditText.editableText.toString(),
                PrinticularApplication.getPrinticularOrder().printService.id?.toIntOrNull() ?: 0,
                GeneralUtils.getCurrentCountry(context).countryInfo.countryCode,
                showErrors
            )
        }
        // A false flag means this call saves. After revalidating, the values go to preferences,
        // and fields still flagged as in error are stored blank.
        if (!showErrors) {
            saveUserDetails()
        }
    }

    override fun saveUserDetails() {
        // A field is read only while its layout shows no error, so an invalid email, for example,
        // is saved as an empty string. This depends on the error flags left by the most recent
        // validation.
        val userName =
            if (!nameTextInputLayout.isErrorEnabled) nameTextInputEditText.editableText.toString() else null
        val lastName =
            if (!surNameTextInputLayout.isErrorEnabled) surNameTextInputEditText.editableText.toString() else null
        val email =
            if (!emailTextInputLayout.isErrorEnabled) emailTextInputEditText.editableText.toString() else null
        val phone =
            if (!phoneTextInputLayout.isErrorEnabled) phoneTextInputEditText.editableText.toString() else null
        // The context comes from an edit text, so this works as long as the view exists.
        val sharedPreferences = nameTextInputEditText.context
            .getSharedPreferences("com.print.exciteprints.photoprint.userdetails", Context.MODE_PRIVATE)
        presenter.saveUserDetails(
            sharedPreferences = sharedPreferences,
            userName = userName ?: "",
            lastName = lastName ?: "",
            email = email ?: "",
            phone = phone ?: ""
        )
    }

    override fun orderChangingEventOccurred() {
        // The listener always receives false and then true from this path.
        orderChangingEventOccurredListener?.invoke(false, true)
    }
    //endregion

    //region Helpers
    private fun useLastName(): Boolean {
        // The visibility of the surname layout decides whether surnames are used. Each call also
        // writes that answer into BasicInfoState.useSurname as a side effect.
        return surNameTextInputLayout.isVisible.also { BasicInfoState.useSurname = it }
    }
    //endregion
}

/*
 * Collects a delivery address (two address lines, zip, city, state and country) for the current
 * order and keeps each field's error display in step with presenter validation. Every edit text
 * sends its current text to a matching presenter validate method on each text change and when it
 * loses focus. The show/hide error methods toggle each TextInputLayout's error state on the main
 * dispatcher. Fields are filled on creation from the re-order's address or from shared
 * preferences, and saveUserDetails writes them back. State and country can come from picker
 * dialogs that record their choice in DeliveryInfoState, and the presenter is subscribed only
 * between onResume and onPause.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType
import com.mukesh.countrypicker.Country
import com.mukesh.countrypicker.CountryPicker
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface
import com.zenvatia.printicularandroid.databinding.FragmentDeliveryInfoBinding
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract
import com.zenvatia.printicularandroid.screen.placeordernew.model.DeliveryInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.presenter.DeliveryInfoPresenter
import com.zenvatia.printicularandroid.screen.settings.view.SettingsActivity
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.PrintServiceUtils
import com.zenvatia.printicularandroid.util.StateUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeliveryInfoFragment : InfoFragment(), PlaceOrderNewContract.DeliveryInfoView {
  private lateinit var binding: FragmentDeliveryInfoBinding
  private lateinit var presenter: PlaceOrderNewContract.DeliveryInfoPresenter
  /**
   * Called with (false, true) on every resume, from orderChangingEventOccurred and after a country
   * is picked from the picker; while null, these events notify nobody.
   */
  override var orderChangingEventOccurredListener: ((isComplete: Boolean, success: Boolean) -> Unit)? =
    null

  private lateinit var addressLineOneTextInputLayout: TextInputLayout
  private lateinit var addressLineOneEditText: TextInputEditText

  private lateinit var addressLineTwoTextInputLayout: TextInputLayout
  private lateinit var addressLineTwoEditText: TextInputEditText

  private lateinit var zipCodeTextInputLayout: TextInputLayout
  private lateinit var zipCodeEditText: TextInputEditText

  private lateinit var cityTextInputLayout: TextInputLayout
  private lateinit var cityEditText: TextInputEditText

  private lateinit var stateTextInputLayout: TextInputLayout
  private lateinit var stateEditText: TextInputEditText

  private lateinit var countryTextInputLayout: TextInputLayout
  private lateinit var countryEditText: TextInputEditText

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // The binding must exist before initView reads its views, and the presenter must exist before
    // initView, because setupCountrySelector calls presenter.getSubCountries.
    binding = FragmentDeliveryInfoBinding.inflate(layoutInflater, container, false)

    initPresenter()
    initView()
    // Runs last because it writes into the edit texts that initView assigns and validates through
    // the presenter.
    restoreUserInformation()

    return binding.root
  }

  override fun onResume() {
    super.onResume()
    // Paired with unsubscribe in onPause, so the presenter is subscribed to this view only while
    // the fragment is resumed.
    presenter.subscribe(this)
    orderChangingEventOccurredListener?.invoke(false, true)
  }

  override fun onPause() {
    super.onPause()
    presenter.unsubscribe()
  }

  private fun initView() {
    // address line one
    addressLineOneTextInputLayout = binding.tilAddress
    addressLineOneEditText = binding.etAddress
    // On focus loss the field is validated with errors shown; onFocusChange and onTextChange come
    // from InfoFragment.
    addressLineOneEditText.setOnFocusChangeListener { v, hasFocus ->
      if (!hasFocus) {
        presenter.validateAddressLineOne(addressLineOneEditText.editableText.toString(), true)
      }
      onFocusChange(hasFocus, v)
    }
    addressLineOneEditText.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
        // Fires on every edit, including programmatic setText, so restoring saved values also runs
        // this validation with errors shown.
        presenter.validateAddressLineOne(addressLineOneEditText.editableText.toString(), true)
        onTextChange()
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }
    })

    // address line two
    addressLineTwoTextInputLayout = binding.tilAddressLineTwo
    addressLineTwoEditText = binding.etAddressLineTwo
    // Same focus and text wiring as address line one, with the address-line-two validator.
    addressLineTwoEditText.setOnFocusChangeListener { v, hasFocus ->
      if (!hasFocus) {
        presenter.validateAddressLineTwo(addressLineTwoEditText.editableText.toString(), true)
      }
      onFocusChange(hasFocus, v)
    }
    addressLineTwoEditText.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
        presenter.validateAddressLineTwo(addressLineTwoEditText.editableText.toString(), true)
        onTextChange()
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }
    })

    // zip code
    zipCodeTextInputLayout = binding.tilAddressZip
    zipCodeEditText = binding.etAddressZip
    // Same focus and text wiring as the address fields, with the zip validator.
    zipCodeEditText.setOnFocusChangeListener { v, hasFocus ->
      if (!hasFocus) {
        presenter.validateZipCode(zipCodeEditText.editableText.toString(), true)
      }
      onFocusChange(hasFocus, v)
    }
    zipCodeEditText.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
        presenter.validateZipCode(zipCodeEditText.editableText.toString(), true)
        onTextChange()
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }
    })

    // city
    cityTextInputLayout = binding.tilAddressCity
    cityEditText = binding.etAddressCity
    // Same focus and text wiring as the other fields, with the city validator.
    cityEditText.setOnFocusChangeListener { v, hasFocus ->
      if (!hasFocus) {
        presenter.validateCity(cityEditText.editableText.toString(), true)
      }
      onFocusChange(hasFocus, v)
    }
    cityEditText.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
        presenter.validateCity(cityEditText.editableText.toString(), true)
        onTextChange()
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }
    })
    // When a state list exists, setupStateSelector makes the state field non-focusable, so
    // keyboard Next cannot move into it; if it is still empty, its click listener opens the state
    // dialog instead. Returning false leaves the IME's own handling in place.
    cityEditText.setOnEditorActionListener { _, actionId, _ ->
      if (actionId == EditorInfo.IME_ACTION_NEXT && !stateEditText.isFocusable) {
        if (TextUtils.isEmpty(stateEditText.editableText)) {
          stateEditText.callOnClick()
        }
      }
      false
    }

    // state
    stateTextInputLayout = binding.tilAddressState
    stateEditText = binding.etAddressState
    // Same focus and text wiring as the other fields, with the state validator.
    stateEditText.setOnFocusChangeListener { v, hasFocus ->
      if (!hasFocus) {
        presenter.validateState(stateEditText.editableText.toString(), true)
      }
      onFocusChange(hasFocus, v)
    }
    stateEditText.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
        presenter.validateState(stateEditText.editableText.toString(), true)
        onTextChange()
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }
    })
    // DONE clears focus from the state field. For any action, an enabled but empty country field
    // then has its click listener run, which opens the picker or the change-country dialog.
    stateEditText.setOnEditorActionListener { v, actionId, _ ->
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        v.clearFocus()
      }
      if (countryEditText.isEnabled) {
        if (TextUtils.isEmpty(countryEditText.editableText)) {
          countryEditText.callOnClick()
        }
      }
      false
    }

    // country
    countryTextInputLayout = binding.tilAddressCountry
    // The country field gets no text watcher; it is filled and validated only through
    // setupCountrySelector, the picker and the validation passes.
    countryEditText = binding.etAddressCountry

    // initialize selectors
    setupStateSelector()
    setupCountrySelector()
  }

  private fun initPresenter() {
    presenter = DeliveryInfoPresenter()
  }

  override fun hideAddressLineOneError() {
    // Disabling the error also removes its message, and saveUserDetails reads isErrorEnabled as
    // the field's valid flag. Launching on Dispatchers.Main keeps the view change on the UI thread
    // whatever thread calls this.
    launch(Dispatchers.Main) {
      addressLineOneTextInputLayout.isErrorEnabled = false
    }
  }

  override fun hideAddressLineTwoError() {
    launch(Dispatchers.Main) {
      addressLineTwoTextInputLayout.isErrorEnabled = false
    }
  }

  override fun hideZipCodeError() {
    launch(Dispatchers.Main) {
      zipCodeTextInputLayout.isErrorEnabled = false
    }
  }

  override fun hideCityError() {
    launch(Dispatchers.Main) {
      cityTextInputLayout.isErrorEnabled = false
    }
  }

  override fun hideStateError() {
    launch(Dispatchers.Main) {
      stateTextInputLayout.isErrorEnabled = false
    }
  }

  override fun hideCountryError() {
    launch(Dispatchers.Main) {
      countryTextInputLayout.isErrorEnabled = false
    }
  }

  override fun showAddressLineOneError() {
    // Enables the error and sets its message on the main dispatcher; from then on saveUserDetails
    // treats this field as invalid.
    launch(Dispatchers.Main) {
      addressLineOneTextInputLayout.isErrorEnabled = true
      addressLineOneTextInputLayout.error = getString(R.string.error_invalid_address_line)
    }
  }

  override fun showAddressLineTwoError() {
    launch(Dispatchers.Main) {
      addressLineTwoTextInputLayout.isErrorEnabled = true
      addressLineTwoTextInputLayout.error = getString(R.string.error_invalid_address_line)
    }
  }

  override fun showZipCodeError() {
    launch(Dispatchers.Main) {
      zipCodeTextInputLayout.isErrorEnabled = true
      zipCodeTextInputLayout.error = getString(R.string.error_invalid_zip_code)
    }
  }

  override fun showCityError() {
    launch(Dispatchers.Main) {
      cityTextInputLayout.isErrorEnabled = true
      cityTextInputLayout.error = getString(R.string.error_invalid_city)
    }
  }

  override fun showStateError() {
    launch(Dispatchers.Main) {
      stateTextInputLayout.isErrorEnabled = true
      stateTextInputLayout.error = getString(R.string.error_invalid_state)
    }
  }

  override fun showCountryError() {
    launch(Dispatchers.Main) {
      countryTextInputLayout.isErrorEnabled = true
      countryTextInputLayout.error = getString(R.string.error_invalid_country)
    }
  }

  override fun restoreUserInformation() {
    // Returns when the fragment is not attached, because requireContext and resources below would
    // fail.
    if (!isAdded) {
      return
    }

    val printicularOrder = PrinticularApplication.getPrinticularOrder()

    // Each flag compares the current country's code, so exactly one of them can be true.
    val isUS =
      GeneralUtils.getCurrentCountry(requireContext()).countryInfo.countryCode == "US"
    val isCA =
      GeneralUtils.getCurrentCountry(requireContext()).countryInfo.countryCode == "CA"
    val isAU =
      GeneralUtils.getCurrentCountry(requireContext()).countryInfo.countryCode == "AU"

    val lineOne: String
    val lineTwo: String
    val zip: String
    val city: String
    val state: String
    // A re-order with delivery fulfillment takes its address from the order; every other case
    // reads the last saved details, and a null context returns before any field is touched.
    if (printicularOrder.isReOrder &&
      printicularOrder.printService.fulfillmentType == FulfillmentType.DELIVERY
    ) {
      val address = printicularOrder.address

      lineOne = address.line1
      lineTwo = address.line2
      zip = address.postcode
      city = address.city
      // A state shorter than 3 characters is treated as an ISO code and turned into a full name
      // for the current country. For example, "NY" goes through StateUtil.getStateNameFromCode,
      // while a longer name is kept as it is.
      state = if (address.state.length < 3) {
        val isoCode = address.state
        val countryCode =
          GeneralUtils.getCurrentCountry(requireContext()).countryInfo.countryCode
        StateUtil.getStateNameFromCode(isoCode, countryCode, resources)
      } else {
        address.state
      }
    } else {
      val sharedPreferences = context?.getSharedPreferences(
        "com.print.exciteprints.photoprint.userdetails",
        Context.MODE_PRIVATE
      ) ?: return

      // A key that was never saved gives "", so the matching field is set to empty text.
      lineOne = sharedPreferences.getString("AddressLineOne", "") ?: ""
      lineTwo = sharedPreferences.getString("AddressLineTwo", "") ?: ""
      zip = sharedPreferences.getString("PostCode", "") ?: ""
      city = sharedPreferences.getString("City", "") ?: ""
      val sharedState = sharedPreferences.getString("State", "") ?: ""
      state = if (sharedState.length < 3) {
        val isoCode = sharedState
        val countryCode =
          GeneralUtils.getCurrentCountry(requireContext()).countryInfo.countryCode
        StateUtil.getStateNameFromCode(isoCode, countryCode, resources)
      } else {
        sharedState
      }
    }

    addressLineOneEditText.setText(lineOne)
    addressLineTwoEditText.setText(lineTwo)
    zipCodeEditText.setText(zip)
    cityEditText.setText(city)

    // for AU, CA and US only a state from the country's list is restored
    val countryCode =
      GeneralUtils.getCurrentCountry(requireContext()).countryInfo.countryCode
    val stateList = StateUtil.getStates(countryCode, resources)

    // For AU, CA and US the state is set only when it equals a name in the country's list, so a
    // code that did not resolve leaves the field empty. Every other country gets the restored text
    // unchanged.
    if ((isAU || isCA || isUS) && stateList.firstOrNull { it.name == state } != null) {
      stateEditText.setText(state)
    } else if (!isUS && !isCA && !isAU) {
      stateEditText.setText(state)
    }

    // A final pass with showErrors false. The setText calls above have already run the text
    // watchers, which validate with errors shown.
    presenter.validateAddressLineOne(addressLineOneEditText.editableText.toString(), false)
    presenter.validateAddressLineTwo(addressLineTwoEditText.editableText.toString(), false)
    presenter.validateZipCode(zipCodeEditText.editableText.toString(), false)
    presenter.validateCity(cityEditText.editableText.toString(), false)
    presenter.validateState(stateEditText.editableText.toString(), false)
    presenter.validateCountry(countryEditText.editableText.toString(), false)
  }

  override fun setOrderChangingEventListener(unit: (isComplete: Boolean, success: Boolean) -> Unit) {
    orderChangingEventOccurredListener = unit
  }

  override fun setupCountrySelector() {
    if (!isAdded) {
      return
    }

    // initialize country selector
    val printicularOrder = PrinticularApplication.getPrinticularOrder()
    // Settings come from the order when it is a re-order and are null when nothing matches. In
    // that case the country field keeps no text and no click handler.
    val countrySettings = PrintServiceUtils.getCountrySettingsRespectReorder(
      requireContext(),
      printicularOrder
    )
    // if we can't find country settings, we can't proceed
    countrySettings ?: return

    // get the current country so we know what to set the default value as
    val countryCode = GeneralUtils.getSavedCountryCode(context)
    val countries = Country.getAllCountries()
    // With sub-countries allowed, the user's saved country is the default; otherwise the settings'
    // own country is forced. For example, settings for "US" without sub-countries default to "US"
    // whatever code was saved.
    val defaultCountryCode =
      if (countrySettings.countryInfo.isIncludeSubCountries) countryCode else countrySettings.countryInfo.countryCode
    // The code match ignores case. With no match, the field shows "" and
    // DeliveryInfoState.addressCountryCode becomes null.
    val defaultCountry =
      countries.firstOrNull { country -> country.code.equals(defaultCountryCode, ignoreCase = true) }
    countryEditText.setText(defaultCountry?.name ?: "")
    DeliveryInfoState.addressCountryCode = defaultCountry?.code

    // With a fixed country the field does not open a picker. Tapping it offers to switch countries
    // in settings.
    if (!countrySettings.countryInfo.isIncludeSubCountries) {
      countryEditText.setOnClickListener {
        tracker?.logEvent(
          AnalyticsInterface.Category.USER_INTERACTION,
          AnalyticsInterface.SubCategory.NAVIGATION,
          "view_change_country_popup",
          null,
          null
        )
        MaterialDialog.Builder(requireContext())
          .title(R.string.change_country_dialog_title)
          .content(R.string.change_country_dialog_body)
          .positiveText(R.string.change_country_dialog_positive)
          .negativeText(R.string.change_country_dialog_negative)
          .onNegative { _, _ ->
            tracker?.logEvent(
              AnalyticsInterface.Category.USER_INTERACTION,
              AnalyticsInterface.SubCategory.NAVIGATION,
              "tap_change_country_popup_settings",
              null,
              null
            )
            // The negative button closes the current activity and opens SettingsActivity, where
            // the country can be changed. The positive button only logs the tap.
            activity?.finish()
            startActivity(Intent(requireContext(), SettingsActivity::class.java))
          }
          .onPositive { _, _ ->
            tracker?.logEvent(
              AnalyticsInterface.Category.USER_INTERACTION,
              AnalyticsInterface.SubCategory.NAVIGATION,
              "tap_change_country_popup_continue",
              null,
              null
            )
          }
          .build().show()
      }
    } else {
      // The default is logged and saved as the country info only when it matched a known country.
      if (defaultCountry != null) {
        // log selected country
        tracker?.logSelectCountry(countryCode)
        GeneralUtils.saveCountryInfo(context, countryCode)
      }

      // put together the list of possible countries
      val countryList = presenter.getSubCountries(countries, countrySettings)

      // create new country picker
      countryEditText.setOnClickListener {
        (context as Activity?)?.currentFocus?.clearFocus()

        val picker = CountryPicker.newInstance("")
        picker.setCountriesList(countryList)
        // A pick updates the field, the shared country code and the saved country, then notifies
        // the order listener so the order can react to the new country.
        picker.setListener { name, code, _, _ ->
          countryEditText.setText(name)
          DeliveryInfoState.addressCountryCode = code

          // log set country
          tracker?.logSelectCountry(code)
          GeneralUtils.saveCountryInfo(context, code)
          orderChangingEventOccurredListener?.invoke(false, true)
          picker.dismiss()
        }

        val fragmentManager = parentFragmentManager
        // Showing the picker needs the fragment to still be attached to its fragment manager at
        // click time.
        if (isAdded) {
          picker.show(fragmentManager, "COUNTRY_PICKER")
        }
      }
    }
  }

  override fun updateViews(showErrors: Boolean, viewToRequestFocus: Int) {
    // Revalidates all six fields in the same order as restoreUserInformation, with showErrors
    // deciding whether failures appear in the layouts.
    presenter.validateAddressLineOne(addressLineOneEditText.editableText.toString(), showErrors)
    presenter.validateAddressLineTwo(addressLineTwoEditText.editableText.toString(), showErrors)
    presenter.validateZipCode(zipCodeEditText.editableText.toString(), showErrors)
    presenter.validateCity(cityEditText.editableText.toString(), showErrors)
    presenter.validateState(stateEditText.editableText.toString(), showErrors)
    presenter.validateCountry(countryEditText.editableText.toString(), showErrors)
  }

  override fun setupStateSelector() {
    if (!isAdded) {
      return
    }

    // States are looked up for the current country; an empty list leaves the state field as free
    // keyboard text.
    val countryCode =
      GeneralUtils.getCurrentCountry(context).countryInfo.countryCode
    val states = StateUtil.getStates(countryCode, resources)
    if (states.isNotEmpty()) {
      // Making the field non-focusable keeps the keyboard away, so the value can only come from
      // the dialog; cityEditText's Next handler depends on this flag.
      stateEditText.isFocusable = false
      stateEditText.setOnClickListener {
        (context as Activity?)?.currentFocus?.clearFocus()

        MaterialDialog.Builder(requireContext())
          .items(states)
          .itemsCallback { _, _, _, text ->
            stateEditText.setText(text)
            DeliveryInfoState.addressState = text.toString()
            onFocusChange(false, stateEditText)
            presenter.validateState(stateEditText.editableText.toString(), true)
          }
          .show()
      }
    }
  }

  override fun saveUserDetails() {
    if (!isAdded) {
      return
    }

    // A field whose layout shows an error is saved as "" rather than its text. For example, a zip
    // code showing an error is written as an empty post code while the other fields keep their
    // values.
    val addressLineOne = if (!addressLineOneTextInputLayout.isErrorEnabled) {
      addressLineOneEditText.editableText.toString()
    } else {
      null
    }
    val addressLineTwo = if (!addressLineTwoTextInputLayout.isErrorEnabled) {
      addressLineTwoEditText.editableText.toString()
    } else {
      null
    }
    val postcode = if (!zipCodeTextInputLayout.isErrorEnabled) {
      zipCodeEditText.editableText.toString()
    } else {
      null
    }
    val city = if (!cityTextInputLayout.isErrorEnabled) {
      cityEditText.editableText.toString()
    } else {
      null
    }
    val state = if (!stateTextInputLayout.isErrorEnabled) {
      stateEditText.editableText.toString()
    } else {
      null
    }
    // Uses the same preferences file that restoreUserInformation reads, so saved values are
    // offered again on the next non-re-order visit.
    val userDetails = requireContext()
      .getSharedPreferences("com.print.exciteprints.photoprint.userdetails", Context.MODE_PRIVATE)
    presenter.saveUserDetails(
      userDetails,
      addressLineOne ?: "",
      addressLineTwo ?: "",
      postcode ?: "",
      city ?: "",
      state ?: ""
    )
  }

  override fun orderChangingEventOccurred() {
    // Notifies with the same (false, true) arguments used on resume and after a country pick.
    orderChangingEventOccurredListener?.invoke(false, true)
  }
}

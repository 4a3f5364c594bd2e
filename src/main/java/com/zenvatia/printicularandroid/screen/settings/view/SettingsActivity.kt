/*
 * Runs the settings screen, which shows the chosen country, any saved user details, a list of
 * linked accounts, the app version and links to the legal pages. onCreate builds a
 * SettingsPresenter before any view is wired, because view setup and click handlers call into it.
 * The presenter calls back through the SettingsContract.View methods here and is subscribed only
 * between onResume and onPause. Back, up and the end of a country change all leave through
 * goToAddPhotos, which finishes this activity.
 */
package com.zenvatia.printicularandroid.screen.settings.view

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.pm.PackageInfoCompat
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.galvaren.printicularsdk.UserAccountSdk
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface
import com.zenvatia.printicularandroid.databinding.ActivitySettingsBinding
import com.zenvatia.printicularandroid.screen.PhotoKitActivity
import com.zenvatia.printicularandroid.screen.addphotos.AddPhotosActivity
import com.zenvatia.printicularandroid.screen.addphotos.EnumSourceType
import com.zenvatia.printicularandroid.screen.baseActivity.view.BaseActivityKotlin
import com.zenvatia.printicularandroid.screen.choosecategory.CategoryFlow
import com.zenvatia.printicularandroid.screen.choosecategory.CategoryScreenVariant
import com.zenvatia.printicularandroid.screen.choosecategory.ChooseCategoryActivity
import com.zenvatia.printicularandroid.screen.settings.SettingsContract
import com.zenvatia.printicularandroid.screen.settings.presenter.SettingsPresenter
import com.zenvatia.printicularandroid.settings.AppSettings
import com.zenvatia.printicularandroid.settings.CountrySettings
import com.zenvatia.printicularandroid.ui.SettingsItemView
import com.zenvatia.printicularandroid.util.ClientPrintServiceUtils
import com.zenvatia.printicularandroid.util.ErrorUtils
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.configuration.LocalConfigurationSettings
import java.lang.ref.WeakReference

class SettingsActivity : PhotoKitActivity(), SettingsContract.View {
    private lateinit var binding: ActivitySettingsBinding
    private lateinit var termsLabel: TextView
    private lateinit var privacyLabel: TextView

    private lateinit var accountAdapter: RecyclerView.Adapter<*>

    private lateinit var presenter: SettingsContract.Presenter

    private lateinit var imageViewAppIcon: ImageView
    private lateinit var locationItem: SettingsItemView
    private lateinit var detailsItem: SettingsItemView
    private lateinit var detailsLabel: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Order matters: initViews calls presenter.getSources and setSavedDetails calls
        // presenter.isLoggedIntoUserAccount, so reading the lateinit presenter before
        // initPresenters would throw UninitializedPropertyAccessException.
        initPresenters()
        initViews()
    }

    private fun initPresenters() {
        // Removes five source types from the returned list, so the presenter, and through it the
        // account adapter's item count, gets only the remaining types.
        val sources = EnumSourceType.getSourceTypes(this).apply {
            remove(EnumSourceType.LOCAL)
            remove(EnumSourceType.WALL_ART)
            remove(EnumSourceType.STICKERS)
            remove(EnumSourceType.GIFTS)
            remove(EnumSourceType.COOKIE_DESIGNS)
        }
        // The presenter holds the view through a WeakReference rather than a direct reference; the
        // cast of tracker throws ClassCastException if it is not an AnalyticsInterface.
        presenter = SettingsPresenter(
                weakView = WeakReference(this),
                analytics = tracker as AnalyticsInterface,
                accountSdk = UserAccountSdk.getInstance(this),
                sPrinticularOrder = BaseActivityKotlin.sPrinticularOrder,
                sources = sources
        )
    }

    private fun initViews() {
        // Init toolbar
        setSupportActionBar(binding.layoutToolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        imageViewAppIcon = binding.ivAppIcon

        locationItem = binding.siLocation.apply {
            setOnClickListener { showLocationPicker() }
            // Shows the current country's name by resolving its string resource id at creation;
            // setCurrentLocation later replaces this text.
            setMessage(getString(GeneralUtils.getCurrentCountry(this@SettingsActivity).countryInfo.countryStringId))
        }

        termsLabel = binding.tvTerms.apply {
            setOnClickListener {
                tracker.logEvent(AnalyticsInterface.Category.USER_INTERACTION, AnalyticsInterface.SubCategory.NAVIGATION, "tap_terms_and_conditions", null, null)
                presenter.onTermsSelected()
            }
        }

        privacyLabel = binding.tvPrivacy.apply {
            setOnClickListener {
                tracker.logEvent(AnalyticsInterface.Category.USER_INTERACTION, AnalyticsInterface.SubCategory.NAVIGATION, "tap_privacy_policy", null, null)
                presenter.onPrivacySelected()
            }
        }

        // The sources are read once here, so the adapter's lambda always counts this same list.
        val sources = presenter.getSources()
        // The two method references forward row taps and logout taps to the presenter, which
        // answers through updateAccount with the position to redraw.
        accountAdapter = AccountAdapter(
                presenter::onAccountSelected,
                presenter::accountLogoutSelected,
                { sources.size }
        )

        binding.rvAccounts.apply {
            adapter = accountAdapter
        }

        setSavedDetails()
        setAppVersion()
        setFullLogo()
    }

    private fun setFullLogo() {
        val packageName = packageName

        // getIdentifier returns 0 when no drawable named ic_logo_full exists in this package, in
        // which case the layout's own image stays.
        val newDrawableId = this.resources.getIdentifier(
            "ic_logo_full",
            "drawable",
            packageName
        )

        if(newDrawableId != 0) {
            imageViewAppIcon.setImageResource(newDrawableId)
        }
    }

    override fun onResume() {
        super.onResume()
        // Subscribing on each resume and unsubscribing before super.onPause keeps presenter
        // callbacks limited to while the screen is in the foreground.
        presenter.subscribe(this)
    }

    override fun onPause() {
        presenter.unsubscribe()
        super.onPause()
    }

    /**
     * Replaces the default back behaviour, so back and the toolbar up arrow lead to the same
     * place.
     */
    override fun onBackPressed() {
        goToAddPhotos()
    }

    override fun onSupportNavigateUp(): Boolean {
        goToAddPhotos()
        return true
    }

    override fun setCurrentLocation(location: String) {
        locationItem.setMessage(location)
    }

    override fun setAppVersion() {
        // On NameNotFoundException the method returns early and the version text keeps whatever
        // the layout set.
        val pinfo: PackageInfo = try {
            packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return
        }
        val versionName = pinfo.versionName
        // PackageInfoCompat gives the version code as a Long on every API level, so it is printed
        // with toString.
        val versionNumber: Long = PackageInfoCompat.getLongVersionCode(pinfo)

        // The safe call skips the update if the layout has no tv_app_version view.
        findViewById<TextView>(R.id.tv_app_version)?.apply {
            text = getString(R.string.app_version, versionName, versionNumber.toString())
        }
    }

    override fun setSavedDetails() {
        // Looked up again on each call, since the presenter can call this method again after
        // onCreate; the !! throws if either view is missing from the layout.
        detailsItem = findViewById<SettingsItemView>(R.id.si_details)!!
        detailsLabel = findViewById<TextView>(R.id.tv_details_title)!!

        // Saved details are hidden when a user account is logged in and shown otherwise.
        if (presenter.isLoggedIntoUserAccount()) {
            detailsItem.visibility = View.GONE
            detailsLabel.visibility = View.GONE
        } else {
            detailsItem.visibility = View.VISIBLE
            detailsLabel.visibility = View.VISIBLE
        }

        // This preferences file name must match the one in showDeleteDetailsConfirmation, or
        // deleting would clear a different file.
        val userDetailPreferences = this.getSharedPreferences("com.print.exciteprints.photoprint.userdetails", Context.MODE_PRIVATE)
        val userNameStr = userDetailPreferences.getString("UserName", null)
        // A null or blank name shows the placeholder title with no end icon, so there is nothing
        // to delete.
        if (userNameStr != null && !userNameStr.isBlank()) {
            detailsItem.apply {
                title = userNameStr
                setIconEnd(R.drawable.bg_close_button)
                setIconEndOnClickListener { showDeleteDetailsConfirmation() }
            }
        } else {
            detailsItem.apply {
                title = getString(R.string.no_saved_details)
                setIconEnd(null)
            }
        }
    }

    override fun showLocationPicker() {
        BottomSheetCountryPicker.newInstance {
            // The chosen country is passed to the presenter with this activity and the shared
            // order.
            presenter.onNewLocationSelected(this, it, BaseActivityKotlin.sPrinticularOrder)
        }.show(supportFragmentManager, "CountryPicker")
    }

    override fun showDeleteDetailsConfirmation() {
        MaterialDialog.Builder(this).apply {
            title(R.string.delete_saved_details_title)
            content(R.string.delete_saved_details_msg)
            positiveText(R.string.btn_delete)
            negativeText(R.string.btn_cancel)
            // Only the positive button clears the stored details; cancel just closes the dialog.
            onPositive { dialog, _ ->
                val sp = this@SettingsActivity.getSharedPreferences("com.print.exciteprints.photoprint.userdetails", Context.MODE_PRIVATE)
                presenter.clearSavedDetails(sp)
                dialog.dismiss()
            }
            onNegative { dialog, _ ->
                dialog.dismiss()
            }
        }.build().show()
    }

    override fun updateAccount(position: Int) {
        // Redraws only the changed row instead of the whole list.
        accountAdapter.notifyItemChanged(position)
    }

    override fun showTermsAndConditions() {
        val url = ClientPrintServiceUtils.getClientTermsUrl(BaseActivityKotlin.sPrinticularOrder)
        GeneralUtils.viewUri(this, url)
    }

    override fun showPrivacyPolicy() {
        val url = ClientPrintServiceUtils.getClientPrivacyUrl(BaseActivityKotlin.sPrinticularOrder)
        GeneralUtils.viewUri(this, url)
    }

    override fun showError(message: String) {
        ErrorUtils.displaySnackBar(this, window.decorView, message)
    }

    override fun isAppDataReady(): Boolean {
        // Always true, so this screen never reports its data as pending.
        return true
    }

    override fun goToAddPhotos() {
        val intent: Intent
        // When the country changed, the next screen depends on the new country: for example, a
        // variant of NONE or a country with the category screen off resets the category id to -1
        // and the flow to DEFAULT, then opens AddPhotosActivity.
        if (presenter.getCountryChanged()) {
            val appVariant = LocalConfigurationSettings.getCategoryScreenVariant(this)
            val currentCountrySettings: CountrySettings = GeneralUtils.getCurrentCountry(this)
            if (appVariant != CategoryScreenVariant.NONE && AppSettings.isCategoryScreenEnabled(currentCountrySettings)) {
                intent = Intent(this, ChooseCategoryActivity::class.java)
            } else {
                GeneralUtils.setSelectedCategoryId(this, -1)
                GeneralUtils.setSelectedCategoryFlow(this, CategoryFlow.DEFAULT)
                intent = Intent(this, AddPhotosActivity::class.java)
            }
            // NEW_TASK with CLEAR_TASK drops the existing back stack, so the next screen starts
            // fresh for the new country.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        } else {
            intent = Intent(this, AddPhotosActivity::class.java)
        }
        startActivity(intent)
        // Finishing keeps the settings screen off the back stack in both branches.
        finish()
    }

    override fun getAnalyticsName(): String {
        return "SettingsScreen"
    }
}

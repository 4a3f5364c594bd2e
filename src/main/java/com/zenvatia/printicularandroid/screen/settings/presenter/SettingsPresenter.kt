/*
 * Holds two view references: the one set by subscribe and cleared by unsubscribe, and the
 * constructor's weak reference, which account rows use for their Context and which a login success
 * falls back to. The source list fixes positions: each account method maps a row position into
 * sources and returns quietly when it is out of range. countryChanged records, for the rest of
 * this presenter's life, that a different country was saved.
 */
package com.zenvatia.printicularandroid.screen.settings.presenter

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import com.galvaren.printicularsdk.UserAccountSdk
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.screen.addphotos.EnumSourceType
import com.zenvatia.printicularandroid.screen.settings.SettingsContract
import com.zenvatia.printicularandroid.settings.CountrySettings
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.PhotoKitUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import java.lang.ref.WeakReference

/**
 * Country choice, saved details and the photo-source accounts of the settings screen. A new
 * country is saved, the order keeps only its photos and the view goes back to the first screen.
 */
class SettingsPresenter(
        private val weakView: WeakReference<SettingsContract.View>,
        private val analytics: AnalyticsInterface,
        private val accountSdk: UserAccountSdk,
        private val sPrinticularOrder: PrinticularOrder,
        private val sources: List<EnumSourceType>
) : SettingsContract.Presenter {

    private var view: SettingsContract.View? = null
    private var countryChanged = false

    override fun subscribe(view: SettingsContract.View) {
        this.view = view
    }

    override fun unsubscribe() {
        view = null
    }

    override fun onTermsSelected() {
        view?.showTermsAndConditions()
    }

    override fun onPrivacySelected() {
        view?.showPrivacyPolicy()
    }

    override fun getSources(): List<EnumSourceType> = sources

    override fun isLoggedIntoUserAccount(): Boolean = accountSdk.isLoggedIn

    override fun onNewLocationSelected(context: Context, location: String, printicularOrder: PrinticularOrder) {
        // The choice is matched by localized display name against every CountrySettings entry; a
        // name with no match leaves everything unchanged, the view included.
        val country = CountrySettings.values().firstOrNull {
            context.getString(it.countryInfo.countryStringId) == location
        } ?: return
        val countryCode = country.countryInfo.countryCode
        // The label is updated even when the country is the same; only a change goes on to log,
        // save and reset the order.
        view?.setCurrentLocation(location)
        if (countryCode == GeneralUtils.getSavedCountryCode(context)) {
            return
        }
        analytics.logSelectCountry(countryCode)
        GeneralUtils.saveCountryInfo(context, countryCode)
        // Print services, products and prices belong to the country, so only the photos stay.
        printicularOrder.resetAndKeepPhotos()
        countryChanged = true
        view?.goToAddPhotos()
    }

    override fun clearSavedDetails(sharedPreferences: SharedPreferences) {
        // Clears every key of the given preferences file; apply writes in the background while the
        // view refreshes at once.
        sharedPreferences.edit().clear().apply()
        view?.setSavedDetails()
    }

    override fun getCountryChanged(): Boolean = countryChanged

    override fun onAccountSelected(context: Context, position: Int) {
        val type = sources.getOrNull(position) ?: return
        val source = PhotoKitUtils.getSource(type) ?: return
        // Login needs an Activity; any other Context makes the tap do nothing, as does a source
        // that is already logged in.
        val activity = context as? Activity ?: return
        if (source.isLoggedIn(context)) {
            return
        }
        source.login(activity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { (view ?: weakView.get())?.updateAccount(position) },
                        { error -> view?.showError(error.message ?: context.getString(R.string.error_general)) })
    }

    override fun accountLogoutSelected(accountView: SettingsContract.AccountView, position: Int) {
        val type = sources.getOrNull(position) ?: return
        // The row needs a Context, taken from the weakly held view; if that view is gone or is not
        // a Context, the row is left unbound.
        val context = weakView.get() as? Context ?: return
        val source = PhotoKitUtils.getSource(type)
        accountView.setAccountType(context.getString(type.nameRes))
        accountView.setIcon(type)
        // A row whose source type has no source is shown as logged out.
        if (source != null && source.isLoggedIn(context)) {
            accountView.setLoginStatus(context.getString(R.string.settings_account_logged_in))
            accountView.setIconTint(R.color.colorAccent)
            accountView.showLogoutIcon()
            // The listener keeps this source and context; a tap logs the source out and asks the
            // view to update that position.
            accountView.setLogoutIconOnClickListener {
                source.logOut(context)
                weakView.get()?.updateAccount(position)
            }
        } else {
            accountView.setLoginStatus(context.getString(R.string.settings_account_logged_out))
            accountView.setIconTint(R.color.colorSystemGray)
            accountView.hideLogoutIcon()
        }
    }
}

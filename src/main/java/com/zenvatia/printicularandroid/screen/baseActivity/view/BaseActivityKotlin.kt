/*
 * Provides the shared base for the app's screens. On creation it takes the shared order, checks
 * that the order has items, and either restarts the app or builds a presenter from the order, SDK,
 * preferences, tracker and image preloader. The presenter is subscribed in onCreate and onResume
 * and unsubscribed in onPause, onStop and onDestroy. The order sits in a companion property shared
 * by every screen; it is written to a file when state is saved and read back when a saved bundle
 * arrives. The progress, blacklist and dismiss methods keep the dialog reference and the
 * isShowingDialog flag in step, and checkout either picks the sole payment config or asks through
 * a bottom sheet.
 */
package com.zenvatia.printicularandroid.screen.baseActivity.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.afollestad.materialdialogs.MaterialDialog
import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.model.jsonapi.V2ClientTemplateTextFont
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.PayInStoreConfig
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.SimplyBluConfig
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.StripeConfig
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker
import com.zenvatia.printicularandroid.core.AlwaysReadyActivity
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.screen.addphotos.AddPhotosActivity
import com.zenvatia.printicularandroid.screen.baseActivity.BaseActivityContract
import com.zenvatia.printicularandroid.screen.baseActivity.model.BaseActivityUtil
import com.zenvatia.printicularandroid.screen.baseActivity.presenter.BaseActivityPresenter
import com.zenvatia.printicularandroid.screen.maintenance.view.MaintenanceActivity
import com.zenvatia.printicularandroid.screen.placeordernew.view.PlaceOrderNewActivity
import com.zenvatia.printicularandroid.service.imagepreloader.GlideImagePreloader
import com.zenvatia.printicularandroid.service.imagepreloader.ImagePreloader
import com.zenvatia.printicularandroid.service.ordersaver.OrderRetainerWorker
import com.zenvatia.printicularandroid.ui.paymentmethod.BottomSheetPaymentMethod
import com.zenvatia.printicularandroid.util.ClientPrintServiceUtils
import com.zenvatia.printicularandroid.util.ErrorUtils
import com.zenvatia.printicularandroid.util.FileUtil
import com.zenvatia.printicularandroid.util.PromoUtils
import com.zenvatia.printicularandroid.util.configuration.FirebaseSettings

import io.reactivex.disposables.CompositeDisposable

import timber.log.Timber

/**
 * Subclasses must supply getAnalyticsName; subclasses that also implement AlwaysReadyActivity skip
 * the check for an empty order.
 */
abstract class BaseActivityKotlin : AppCompatActivity(), BaseActivityContract.View {

    /**
     * Set in onCreate after the readiness check, or earlier by restartApp when the check fails.
     */
    lateinit var tracker: AnalyticsTracker
        protected set
    protected var isAppReady: Boolean = false
    /**
     * Set to true just before a dialog is shown and back to false when this class dismisses it, so
     * callers can tell whether the dialog reference is on screen.
     */
    protected var isShowingDialog: Boolean = false
    protected var dialog: MaterialDialog? = null
    protected lateinit var promoUtils: PromoUtils
    /**
     * Created in onCreate only when the app is ready, and cleared rather than disposed in onStop,
     * so it can be reused after the screen restarts.
     */
    protected lateinit var compositeDisposable: CompositeDisposable
    /**
     * Stays uninitialized when onCreate returns early on restart, which is why onDestroy checks
     * isInitialized before using it.
     */
    lateinit var baseActivityPresenter: BaseActivityContract.Presenter
    protected lateinit var imagePreloader: ImagePreloader

    companion object {
        const val KEY_DELIVERY_DIALOG = "DELIVERY"
        const val KEY_PRINTICULAR_ORDER_SINGLETON = "PRINTICULAR_SINGLETON"

        /**
         * Shared by every screen and assigned in initializePrinticularOrder; reading it before
         * that throws UninitializedPropertyAccessException.
         */
        lateinit var sPrinticularOrder : PrinticularOrder
    }

    /**
     * Pairs with initializePrinticularOrder, which reads this file back under the same key when a
     * saved bundle is present.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        FileUtil.writeObjectToFile(this, sPrinticularOrder, KEY_PRINTICULAR_ORDER_SINGLETON)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The order must be set first, because initPresenter passes sPrinticularOrder to the
        // presenter.
        initializePrinticularOrder(savedInstanceState)

        promoUtils = PromoUtils()

        imagePreloader = GlideImagePreloader()

        // A screen counts as ready if the order has items or if it implements AlwaysReadyActivity.
        this.isAppReady = isAppDataReady() || this is AlwaysReadyActivity
        if (!isAppReady) {
            // After the restart, finish and return so that the tracker, disposables and presenter
            // are never set up on this instance.
            restartApp()
            finish()
            return
        }
        this.tracker = (application as PrinticularApplication).analyticsTracker
        this.compositeDisposable = CompositeDisposable()
        initPresenter()
        baseActivityPresenter.subscribe(this)
        // The cache directory path is handed to the presenter for print service data it may fetch.
        baseActivityPresenter.getPrintServiceIfNeed(cacheDir.path)
    }

    abstract fun getAnalyticsName(): String

    /**
     * On each resume the screen name is logged and the presenter is subscribed again before the
     * blacklist check, so the result can reach this view.
     */
    override fun onResume() {
        super.onResume()

        tracker.logScreen(getAnalyticsName())
        baseActivityPresenter.subscribe(this)
        baseActivityPresenter.isAppBlacklisted()
    }

    override fun onPause() {
        // persist the current order before leaving the screen
        OrderRetainerWorker.orderRetainerSave(applicationContext)
        super.onPause()
        baseActivityPresenter.unsubscribe()
    }

    /**
     * Clears pending Rx work and closes any dialog this class marked as showing, so no dialog
     * stays attached to a stopped screen.
     */
    override fun onStop() {
        super.onStop()
        compositeDisposable.clear()
        if (dialog != null && isShowingDialog) {
            dialog?.dismiss()
            isShowingDialog = false
        }
        baseActivityPresenter.unsubscribe()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::baseActivityPresenter.isInitialized) {
            baseActivityPresenter.unsubscribe()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * The preferences file name matches the one getSdk uses when the new uploader flag is on.
     */
    private fun initPresenter() {
        baseActivityPresenter = BaseActivityPresenter(
            sPrinticularOrder, getSdk(), applicationContext.getSharedPreferences("com.print.exciteprints.photoprint", Context.MODE_PRIVATE),
            tracker, imagePreloader,
            BaseActivityUtil(
                this, (application as PrinticularApplication).mProductProcessor
            )
        )
    }

    /**
     * A remote flag chooses which shared SDK instance to use: one built from the app's preferences
     * file, or one built from this context.
     */
    fun getSdk(): PrinticularSDK {
        return if (FirebaseSettings.isNewUploaderEnabled(this)) {
            PrinticularSDK.shared(getSharedPreferences("com.print.exciteprints.photoprint", Context.MODE_PRIVATE))
        } else {
            PrinticularSDK.shared(this)
        }
    }

    fun initializePrinticularOrder(savedInstanceState: Bundle?) {
        //InitializePrinticularOrder is used because the print order is retrieved from file after Android is terminated
        if (savedInstanceState != null) {
            // The application's order is preferred; only if it is null is the saved file read and
            // cast, and that cast throws if the file yields null or another type.
            val order = PrinticularApplication.getPrinticularOrder()
                ?: FileUtil.readObjectFromFile(this, KEY_PRINTICULAR_ORDER_SINGLETON) as PrinticularOrder
            sPrinticularOrder = order

            // The restored order is handed back to the application so that the read below returns
            // it.
            PrinticularApplication.restorePrinticularOrder(sPrinticularOrder)
            Timber.i("savedInstanceState is not null, restored printicularOrder")
        }
        // In every case the property ends up as the application's current order, including on a
        // fresh start with no bundle.
        sPrinticularOrder = PrinticularApplication.getPrinticularOrder()
    }

    fun removeInvalidPhotos(): Boolean {
        return baseActivityPresenter.removeInvalidPhotos()
    }

    /**
     * Logs the tap with the current print service name, or an empty string when none is set.
     */
    override fun logPrintButtonClicked() {
        tracker.logEvent(
            AnalyticsInterface.Category.USER_INTERACTION,
            AnalyticsInterface.SubCategory.ORDER,
            "tap_print_button",
            sPrinticularOrder.currentPrintServiceNameOrEmpty, null
        )
    }

    /**
     * Open so subclasses can change the rule; for example, an order with 0 items, or with null
     * items, returns false and onCreate restarts the app.
     */
    open fun isAppDataReady(): Boolean {
        val orderItems = PrinticularApplication.getPrinticularOrder().orderItems
        return if (orderItems == null || orderItems.size == 0) {
            Timber.e("App should restart")
            false
        } else {
            Timber.i("App is fine")
            true
        }
    }

    protected fun restartApp() {
        // restartApp can run from onCreate before the tracker is set, so the tracker is fetched
        // here if needed.
        if (!::tracker.isInitialized) {
            this.tracker = (application as PrinticularApplication).analyticsTracker
        }
        tracker.logError("restart_app", "restarting app", null, null, null)

        (application as PrinticularApplication).resetOrder()
        // Restarts through the launcher intent for this package with FLAG_ACTIVITY_CLEAR_TASK; the
        // caller is expected to finish this screen.
        val mStartActivity = baseContext.packageManager.getLaunchIntentForPackage(baseContext.packageName)
        mStartActivity?.apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        mStartActivity?.apply {
            action = Intent.ACTION_VIEW
        }
        startActivity(mStartActivity)
    }

    /**
     * Any dialog marked as showing is dismissed before the reference is replaced, so it is not
     * left open without a handle.
     */
    override fun showProgressDialog() {
        if (isShowingDialog) {
            if (dialog != null) {
                dialog?.dismiss()
            } else {
                isShowingDialog = false
            }
        }

        // A non-cancelable, indeterminate "please wait" dialog that stays up until dismissDialog
        // or onStop closes it.
        dialog = MaterialDialog.Builder(this)
            .content(R.string.please_wait)
            .progress(true, 0)
            .cancelable(false)
            .build()
        isShowingDialog = true
        dialog?.show()
    }

    override fun dismissDialog() {
        // A dialog tagged with KEY_DELIVERY_DIALOG is kept open, and the flag is left as it is.
        if (dialog != null && dialog!!.tag != null && (dialog?.tag ?: "") == KEY_DELIVERY_DIALOG) {
            return
        }

        isShowingDialog = false
        dialog?.dismiss()
    }

    override fun hideKeyboard() {
        // Does nothing when no view has focus, because the window token comes from the focused
        // view.
        val view = currentFocus
        if (view != null) {
            val imm: InputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Finishes this screen and then opens the add-photos screen; subclasses may override this.
     */
    protected open fun revertToFirstScreen() {
        finish()
        startActivity(Intent(this, AddPhotosActivity::class.java))
    }

    /**
     * Replaces whatever dialog is showing with a non-cancelable blacklist notice.
     */
    override fun showBlacklistDialog() {
        if (isShowingDialog) {
            dialog?.dismiss()
            isShowingDialog = false
        }

        if (!isShowingDialog) {
            val blacklistView = LayoutInflater.from(this).inflate(R.layout.layout_blacklist_version, null)
            // The button opens the store page through the market scheme; if no app handles that
            // intent, it falls back to the web URL.
            blacklistView.findViewById<Button>(R.id.button_okay_got_it)?.setOnClickListener {
                val appPackageName = getPackageName()
                dialog?.dismiss()
                isShowingDialog = false
                try {
                    startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName"))
                    )
                } catch (anfe: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                        )
                    )
                }
            }
            dialog = MaterialDialog.Builder(this)
                .positiveColor(R.color.colorAccent)
                .customView(blacklistView, false)
                .cancelable(false)
                .build()
            // The dialog is shown only when the activity is not finishing, so it is never attached
            // to a window that is going away.
            if (!isFinishing) {
                isShowingDialog = true
                dialog?.show()
            }
        }
    }

    /**
     * The title and body are passed as the "title" and "body" extras.
     */
    override fun goToMaintenanceScreen(titleText: String, bodyText: String) {
        val intent = Intent(this, MaintenanceActivity::class.java)
        intent.putExtra("title", titleText)
        intent.putExtra("body", bodyText)
        startActivity(intent)
    }

    /**
     * Posted to the UI thread so the presenter can call these from any thread.
     */
    override fun showLoading() {
        runOnUiThread { this.showProgressDialog() }
    }

    override fun hideLoading() {
        runOnUiThread { this.dismissDialog() }
    }

    override fun showErrorMessage(message: String?) {
        runOnUiThread {
            ErrorUtils.displaySnackBar(
            this,
            window.decorView, message)
        }
    }

    /**
     * Formats the string resource with the given arguments, then shows the result as a snackbar.
     */
    override fun showErrorMessage(stringRes: Int, vararg strings: String?) {
        showErrorMessage(getString(stringRes, *strings))
    }

    override fun downloadFonts(fonts: List<V2ClientTemplateTextFont>) {
        baseActivityPresenter.downloadFonts(fonts, cacheDir.path)
    }


    /**
     * Routes by the number of payment configs: 0 logs an error and shows a dialog, 1 is picked
     * without asking, and 2 or more opens a chooser.
     */
    fun checkPaymentMethodAvailability() {
        val paymentConfigs = ClientPrintServiceUtils.getPaymentConfigs(sPrinticularOrder)

        when {
            paymentConfigs.size == 0 -> {
                tracker.logError("no_payment_method_enabled", sPrinticularOrder.currentPrintServiceNameOrEmpty, null, null, null)
                ErrorUtils.displayGeneralErrorDialog(
                    this,
                    getString(R.string.error_no_payment_method_enabled)
                )
            }

            paymentConfigs.size == 1 -> {
                // With a single config, for example Stripe alone, it is set on the order directly
                // and no sheet is shown.
                sPrinticularOrder.setPaymentConfig(paymentConfigs[0])
                goToPlaceOrderActivity()
            }

            else -> showPaymentMethodBottomSheet()
        }
    }

    private fun goToPlaceOrderActivity() {
        startActivity(Intent(this, PlaceOrderNewActivity::class.java))
        logCartStatus()
    }

    private fun showPaymentMethodBottomSheet() {
        // Declared as a nullable var so the callback can dismiss the sheet; the callback only runs
        // after the assignment below.
        var sheet : BottomSheetPaymentMethod? = null
        sheet = BottomSheetPaymentMethod.newInstance(sPrinticularOrder) { paymentConfiguration ->
            // Record analytics
            val paymentMethodName = when (paymentConfiguration) {
                is SimplyBluConfig -> "Simply Blu"
                is StripeConfig -> "Stripe"
                is PayInStoreConfig -> "Pay in store"
                else -> ""
            }
            // Each selection is logged with a readable method name, or an empty string for an
            // unknown config type.
            tracker.logEvent(
                AnalyticsInterface.Category.USER_INTERACTION,
                AnalyticsInterface.SubCategory.NAVIGATION,
                "select_payment_method",
                paymentMethodName,
                null
            )

            // Close bottom sheet and continue to place order
            sheet?.dismiss()
            sPrinticularOrder.setPaymentConfig(paymentConfiguration)
            goToPlaceOrderActivity()
        }

        // Shown under a fixed fragment tag, and the popup view is logged once per showing.
        sheet.show(supportFragmentManager, "BottomSheetPaymentMethod")
        tracker.logEvent(
            AnalyticsInterface.Category.USER_INTERACTION,
            AnalyticsInterface.SubCategory.NAVIGATION,
            "view_payment_method_popup",
            null,
            null
        )
    }

    /**
     * Logs one of three cart states from two checks: special and standard products means mixed,
     * special only, or standard only.
     */
    private fun logCartStatus() : Unit {
        if (sPrinticularOrder.doesIncludeSpecialProducts())
        {
            if (sPrinticularOrder.doesIncludeStandardProducts())
            {
                // User has mixed products
                tracker.logEvent(
                    AnalyticsInterface.Category.DEBUG,
                    AnalyticsInterface.SubCategory.INFO,
                    "cart_has_mixed_products",
                    "The user has mixed products in the cart",
                    null
                )
            } else {
                // User has special products only
                tracker.logEvent(
                    AnalyticsInterface.Category.DEBUG,
                    AnalyticsInterface.SubCategory.INFO,
                    "cart_has_special_products",
                    "The user has only special products in the cart",
                    null
                )
            }
        } else {
            // User has standard products only
            tracker.logEvent(
                AnalyticsInterface.Category.DEBUG,
                AnalyticsInterface.SubCategory.INFO,
                "cart_has_standard_products",
                "The user has only standard products in the cart",
                null
            )
        }
    }
}

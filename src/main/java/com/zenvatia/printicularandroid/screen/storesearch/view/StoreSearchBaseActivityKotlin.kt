/*
 * Holds the shared behaviour of the store search screens, covering keyword search, the progress
 * dialog, its timeout, result snackbars and store confirmation. A search first checks the network
 * and the input, then shows the progress dialog and asks the presenter to search. Showing the
 * dialog arms a 30-second timeout runnable on timeoutHandler, and dismissing or cancelling the
 * dialog removes that runnable. Subclasses must set presenter and editTextSearch before any search
 * or snackbar method runs, and they must supply the timeout runnable.
 */
package com.zenvatia.printicularandroid.screen.storesearch.view

import android.app.ProgressDialog
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.EditText
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.galvaren.printicularsdk.model.jsonapi.base.IStore
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.screen.dynamicLink.view.DynamicLinkActivityKotlin
import com.zenvatia.printicularandroid.screen.choosesize.ChooseSizeActivity
import com.zenvatia.printicularandroid.screen.storesearch.StoreSearchContract
import com.zenvatia.printicularandroid.screen.storesearch.presenter.StoreSearchPresenter
import com.zenvatia.printicularandroid.util.ErrorUtils
import com.zenvatia.printicularandroid.util.GeneralUtils

/**
 * Base class for the store search screens.
 */
abstract class StoreSearchBaseActivityKotlin : DynamicLinkActivityKotlin(), StoreSearchContract.View,
    StoreSearchContract.StoreListener {
    /**
     * Null until the first search, and replaced with a new dialog whenever no dialog is currently
     * showing.
     */
    var storeSearchProgressDialog: ProgressDialog? = null
    private var timeoutHandler: Handler
    private var timeoutSearchRunnable: Runnable
    lateinit var presenter: StoreSearchPresenter
    lateinit var editTextSearch: EditText

    override fun getAnalyticsName(): String {
        return "StoreSearchScreen"
    }

    abstract override fun getTimeoutSearchRunnable(): Runnable

    init {
        // Bound to the looper of the thread that builds the activity; the !! throws if that thread
        // has no looper.
        timeoutHandler = Handler(Looper.myLooper()!!)
        // This abstract call runs during base-class construction, before the subclass's own
        // properties are initialised, so the subclass's runnable must not depend on them.
        timeoutSearchRunnable = getTimeoutSearchRunnable()
    }

    override fun storeSelected(position: Int) {
        presenter.storeSelected(position)
    }

    override fun goToNextScreen() {
        // With a single retailer the activity just closes instead of opening size selection.
        if (GeneralUtils.isSingleRetailer(this)) {
            finish()
        } else
            goToChooseSizeActivity()
    }

    override fun goToChooseSizeActivity() {
        val intent = Intent(this@StoreSearchBaseActivityKotlin, ChooseSizeActivity::class.java)
        startActivity(intent)
    }

    override fun textSearch(): Boolean {
        // Returns false with no search when the network check fails. An empty field also returns
        // false and shows a snackbar, but text made only of spaces still passes.
        if (!ErrorUtils.checkNetworkAndDisplayErrorDialogIfNeeded(this)) {
            return false
        }

        if (editTextSearch.text.toString().length == 0) {
            ErrorUtils.displaySnackBar(editTextSearch, R.string.error_no_search_keyword)
            return false
        }
        showStoreSearchDialog()
        presenter.search(editTextSearch.text.toString())
        return true
    }

    override fun suggestTextSearch() {
        editTextSearch.requestFocus()
        editTextSearch.setSelection(editTextSearch.length())
        // post runs the keyboard request after the current UI work, once focus has been taken.
        editTextSearch.post { GeneralUtils.showKeyboard(this) }
    }

    override fun showSnackBarNotFindingStoreForTextSearch() {
        ErrorUtils.displaySnackBar(editTextSearch, R.string.no_stores_found)
    }

    override fun showSnackBarNotFindingStoreForLocationSearch() {
        ErrorUtils.displaySnackBar(editTextSearch, R.string.no_stores_found_location)
    }

    override fun showSnackBarForErrorSearching() {
        ErrorUtils.displaySnackBar(editTextSearch, R.string.error_searching_store)
    }

    override fun showSnackBarForErrorMessage(errorMsg: String?) {
        // A null message shows nothing.
        errorMsg?.let { ErrorUtils.displaySnackBar(this, editTextSearch, errorMsg) }
    }

    override fun timeoutHandlerRemoveCallback() {
        timeoutHandler.removeCallbacks(timeoutSearchRunnable)
    }

    override fun timeoutDelayed() {
        // 30000 ms is 30 seconds.
        timeoutHandler.postDelayed(timeoutSearchRunnable, 30000L)
    }

    override fun showStoreSearchDialog() {
        // The early return stops a second dialog, and a second timeout, from stacking up during a
        // search already in progress.
        if (storeSearchProgressDialog != null && storeSearchProgressDialog!!.isShowing) {
            return
        }

        storeSearchProgressDialog = ProgressDialog(this)
        storeSearchProgressDialog!!.setMessage(getString(R.string.searching_for_stores))
        // Cancelling removes the pending timeout, and the toast is skipped while the activity is
        // finishing.
        storeSearchProgressDialog!!.setOnCancelListener {
            timeoutHandler.removeCallbacks(timeoutSearchRunnable)
            if (!isFinishing) {
                Toast.makeText(applicationContext, R.string.search_cancel, Toast.LENGTH_SHORT)
                    .show()
            }
        }
        storeSearchProgressDialog!!.show()
        timeoutHandler.postDelayed(timeoutSearchRunnable, 30000L)
    }

    override fun dismissStoreSearchDialog() {
        try {
            // dismiss can throw IllegalArgumentException, which is logged here and not passed on
            // to the caller.
            if (storeSearchProgressDialog != null && storeSearchProgressDialog!!.isShowing) {
                storeSearchProgressDialog?.dismiss()
                timeoutHandler.removeCallbacks(timeoutSearchRunnable)
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    override fun showMaterialDialog(store: IStore, isNearest: Boolean) {
        // Only the positive button commits the selection. Cancel just closes the dialog.
        MaterialDialog.Builder(this)
            .title(R.string.store_confirmation_title)
            .content(R.string.store_confirmation_content)
            .positiveText(R.string.btn_ok)
            .negativeText(R.string.btn_cancel)
            .onPositive { dialog, which -> presenter.commitStoreSelection(store, isNearest) }
            .build().show()
    }

}

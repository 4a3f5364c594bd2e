/*
 * Manages two one-time dialogs whose shown state lives in the application's general shared
 * preferences. For the first-open promo, callers check shouldShowShowDialog, build the dialog with
 * getDialog, then show it with showShowDialog, which clears the "FirstTimeOpen" flag so later
 * checks return false. The South African privacy dialog is marked as shown as soon as it is built,
 * so hasShownSouthAfricanPrivacyDialog becomes true even if the built dialog is never shown.
 */
package com.zenvatia.printicularandroid.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.model.ContentRepository
import com.zenvatia.printicularandroid.ui.PromoDialogViewHolder

object FirstTimeDialogUtils {
    /*
    * App First Time Open
    * */

    fun shouldShowShowDialog(context: Context): Boolean {
        // An empty first-time content string turns the dialog off no matter what the stored flag
        // says.
        val dialogText = context.getString(R.string.dialog_first_time_content)
        val isDialogTextEmpty = TextUtils.isEmpty(dialogText)

        val sharedPreferences = (context.applicationContext as PrinticularApplication).generalSharedPreferences
        // Defaults to true, so a missing key counts as the first open; only showShowDialog writes
        // this key.
        val isFirstTimeOpen = sharedPreferences.getBoolean("FirstTimeOpen", true)

        return !isDialogTextEmpty && isFirstTimeOpen
    }

    fun getDialog(context: Context): MaterialDialog {
        val promoDialog =  ContentRepository().getFirstTimeDialogContent(context)

        var dialog: MaterialDialog? = null

        // Make the dialog
        val promoDialogViewHolder = PromoDialogViewHolder()

        // The close callback reads dialog when it runs, which is after the build below has
        // assigned it, so it dismisses this same dialog.
        promoDialogViewHolder.initPromoDialog(context, promoDialog) {
            dialog?.dismiss()
        }

        promoDialogViewHolder.setImage(R.drawable.img_promo_first_time, context)

        val materialDialogBuilder = MaterialDialog.Builder(context)
                .customView(promoDialogViewHolder.view, false)
                .backgroundColorRes(R.color.colorTransparent)
                .cancelable(true)

        dialog = materialDialogBuilder.build()

        return dialog!!
    }

    fun showShowDialog(context: Context, dialog: MaterialDialog) {
        dialog.show()

        val sharedPreferences = (context.applicationContext as PrinticularApplication).generalSharedPreferences
        // apply() saves the flag in the background, so showing the dialog is not blocked by the
        // write.
        sharedPreferences.edit().putBoolean("FirstTimeOpen", false).apply()
    }

    /*
    * South African Privacy Dialog
    * - Only once :-)
    * */

    private const val keySouthAfricanPrivacyDialog = "SouthAfricanPrivacyDialog"

    fun hasShownSouthAfricanPrivacyDialog(context: Context): Boolean {
        val sharedPreferences = (context.applicationContext as PrinticularApplication).generalSharedPreferences
        return sharedPreferences.getBoolean(keySouthAfricanPrivacyDialog, false)
    }

    fun getSouthAfricanPrivacyDialog(context: Context, privacyUrl: Uri): MaterialDialog {
        // First, set that we have shown the dialog
        setHasShownAfricanPrivacyDialog(context)

        // The negative button opens privacyUrl with ACTION_VIEW; no handler is set for the
        // positive button.
        val dialog = MaterialDialog.Builder(context)
                .title(R.string.south_africa_dialog_title)
                .content(R.string.south_africa_dialog_body)
                .negativeText(R.string.privacy_policy)
                .positiveText(R.string.okay_got_it)
                .onNegative { _, _ ->
                    context.startActivity(Intent(Intent.ACTION_VIEW, privacyUrl))
                }
                .build()

        return dialog
    }

    fun setHasShownAfricanPrivacyDialog(context: Context) {
        val sharedPreferences = (context.applicationContext as PrinticularApplication).generalSharedPreferences

        sharedPreferences.edit().putBoolean(keySouthAfricanPrivacyDialog, true).apply()
    }
}

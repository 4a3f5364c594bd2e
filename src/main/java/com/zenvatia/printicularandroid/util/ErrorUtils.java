/*
 * Gathers the app's error presentation: a network check, modal alert dialogs and snack bars. All
 * dialog helpers funnel into the three-argument displayGeneralErrorDialog. That method skips
 * activities that are finishing and substitutes the general error text for a missing message. The
 * settings-action snack bars share one method, and callers choose what the action opens.
 * getErrorFromThrowable turns errors into text for these messages.
 */
package com.zenvatia.printicularandroid.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.galvaren.printicularsdk.model.PrinticularSdkError;
import com.google.android.material.snackbar.Snackbar;
import com.zenvatia.printicularandroid.R;

/**
 * Error dialogs and snack bars shown by the screens, and the network check.
 */
public class ErrorUtils {

    /**
     * Returns true when a network is available; otherwise shows the no-connection dialog and
     * returns false.
     */
    public static boolean checkNetworkAndDisplayErrorDialogIfNeeded(Context context) {
        // The dialog is shown only when the check fails, so a connected device sees nothing.
        if (isNetworkConnected(context)) {
            return true;
        }
        displayNetworkConnectionDialog(context);
        return false;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network counts as offline.
        if (manager == null || manager.getActiveNetwork() == null) {
            return false;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        // The active network must report internet capability; a connected network without it
        // counts as offline. Validation of that internet access is not checked.
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static void displayNetworkConnectionDialog(Context context) {
        // Reuses the general dialog, with the title string as its message.
        displayGeneralErrorDialog(context, context.getString(R.string.ncd_title));
    }

    public static void displayGeneralErrorDialog(Context context, @StringRes int message) {
        displayGeneralErrorDialog(context, context.getString(message));
    }

    public static void displayGeneralErrorDialog(Context context, String message) {
        displayGeneralErrorDialog(context, message, null);
    }

    public static void displayGeneralErrorDialog(Context context, String message, DialogInterface.OnClickListener onOk) {
        // No dialog is shown for an activity that is finishing, since the dialog would go away
        // with it.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // With an OK handler the dialog cannot be cancelled by back or an outside tap, so it
        // closes only through the button that runs the handler. Without a handler it is
        // cancelable.
        new AlertDialog.Builder(context)
                .setMessage(message == null || message.isEmpty() ? context.getString(R.string.error_general) : message)
                .setCancelable(onOk == null)
                .setPositiveButton(R.string.btn_ok, onOk)
                .show();
    }

    public static void displayTotalQuantityErrorDialog(Context context, int totalQuantityLimit, int excessOfTotalQuantity) {
        // The limit and the excess fill the format string's placeholders in that order.
        displayGeneralErrorDialog(context, context.getString(R.string.error_total_quantity_limit, totalQuantityLimit, excessOfTotalQuantity));
    }

    public static void displayPerLineItemQuantityErrorDialog(Context context, int perLineItemQuantityLimit) {
        displayGeneralErrorDialog(context, context.getString(R.string.error_line_item_quantity_limit, perLineItemQuantityLimit));
    }

    public static void displayTotalAndPerLineItemQuantityErrorDialog(Context context, int totalQuantityLimit, int perLineItemQuantityLimit) {
        displayGeneralErrorDialog(context, context.getString(R.string.error_total_and_line_item_quantity_limit, totalQuantityLimit, perLineItemQuantityLimit));
    }

    public static void displaySnackBar(View view, @StringRes int message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void displaySnackBar(Context context, View view, String message) {
        if (view == null) return;
        // A null or empty message falls back to the general error text when a context is given.
        // Without a context an empty snack bar is shown.
        if ((message == null || message.isEmpty()) && context != null) {
            message = context.getString(R.string.error_general);
        }
        Snackbar.make(view, message == null ? "" : message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * The action opens the app's own settings page, where permissions are granted.
     */
    public static void displaySnackBarWithPermissionAction(Activity activity, View view, @StringRes int message) {
        // The package URI points the settings screen at this app's own details page.
        displaySnackBarWithSettingsAction(view, message, v -> {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    android.net.Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        });
    }

    /**
     * The action opens the device's location settings.
     */
    public static void displaySnackBarWithSettingsAction(View view, @StringRes int message) {
        displaySnackBarWithSettingsAction(view, message,
                v -> v.getContext().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
    }

    public static void displaySnackBarWithSettingsAction(View view, @StringRes int message, View.OnClickListener action) {
        if (view == null) return;
        // Indefinite length keeps the bar on screen until the action is used or the bar is
        // dismissed or replaced.
        Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.menu_settings, action)
                .show();
    }

    /**
     * The message of the error, the SDK's own message for SDK errors.
     */
    public static String getErrorFromThrowable(Throwable throwable) {
        if (throwable == null) return null;
        if (throwable instanceof PrinticularSdkError) {
            return ((PrinticularSdkError) throwable).getMsg();
        }
        // Falls back to the class's simple name when there is no message; an IOException without a
        // message gives "IOException".
        return throwable.getMessage() != null ? throwable.getMessage() : throwable.getClass().getSimpleName();
    }
}

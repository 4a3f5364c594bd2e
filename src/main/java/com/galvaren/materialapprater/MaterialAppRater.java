/*
 * Decides from two stored values whether the rating dialog is due, shows it, and records the
 * answer so that later calls to show() return false. A caller builds it with context(...), chains
 * the options and then calls show(). The answered flag and the version name in force when the user
 * answered are kept together in one private SharedPreferences file and are written in a single
 * edit by saveAnswer.
 */
package com.galvaren.materialapprater;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks the user once to rate the app; "rate" opens the app's store page. After an answer (rate or
 * no) it is not asked again, unless showAgainWhenAppVersionNameChanged is set and the version name
 * has changed since.
 */
public class MaterialAppRater {
    /**
     * Both keys live in this one file, so saveAnswer can write them in one edit.
     */
    private static final String PREFS = "material_app_rater";
    private static final String KEY_ANSWERED = "answered";
    private static final String KEY_VERSION_NAME = "version_name";

    private final Context context;
    /**
     * Off by default, so a single answer silences the prompt for good.
     */
    private boolean showAgainWhenAppVersionNameChanged;
    private DialogInterface.OnClickListener onNegative;
    private DialogInterface.OnCancelListener onCancel;

    private MaterialAppRater(Context context) {
        this.context = context;
    }

    public static MaterialAppRater context(Context context) {
        return new MaterialAppRater(context);
    }

    public MaterialAppRater showAgainWhenAppVersionNameChanged(boolean showAgain) {
        showAgainWhenAppVersionNameChanged = showAgain;
        return this;
    }

    public MaterialAppRater setOnNegative(DialogInterface.OnClickListener listener) {
        onNegative = listener;
        return this;
    }

    public MaterialAppRater setOnCancel(DialogInterface.OnCancelListener listener) {
        onCancel = listener;
        return this;
    }

    /** Shows the prompt if it is due; returns whether it was shown. */
    public boolean show() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String versionName = getVersionName();
        boolean answered = prefs.getBoolean(KEY_ANSWERED, false);
        // Example: the answer was stored at "1.2" and the app is now "1.3"; with the flag set,
        // this counts as unanswered. If no version was ever stored, the default is the current
        // name, so the prompt stays silenced.
        if (answered && showAgainWhenAppVersionNameChanged
                && !versionName.equals(prefs.getString(KEY_VERSION_NAME, versionName))) {
            answered = false;
        }
        // A dialog cannot be attached to the window of a finishing Activity, so nothing is shown
        // and false is returned.
        if (answered || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return false;
        }
        // The app label from the manifest, used in both the title and the message.
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        // Cancelling the dialog (back press or a touch outside) stores no answer, so the next
        // show() asks again.
        new AlertDialog.Builder(context)
                .setTitle("Rate " + appName)
                .setMessage("If you enjoy " + appName + ", please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate", (dialog, which) -> {
                    // The answer is stored before leaving for the store, so it still counts if
                    // opening the store page throws.
                    saveAnswer(prefs, versionName);
                    openStorePage();
                })
                .setNegativeButton("No, thanks", (dialog, which) -> {
                    // The caller's listener runs only after the answer is stored.
                    saveAnswer(prefs, versionName);
                    if (onNegative != null) {
                        onNegative.onClick(dialog, which);
                    }
                })
                .setOnCancelListener(onCancel)
                .show();
        // True means the dialog was put up, not that the user answered; the answer arrives later
        // through the buttons.
        return true;
    }

    private void saveAnswer(SharedPreferences prefs, String versionName) {
        // apply() updates the in-memory values at once and writes them to disk in the background.
        prefs.edit().putBoolean(KEY_ANSWERED, true).putString(KEY_VERSION_NAME, versionName).apply();
    }

    private void openStorePage() {
        String packageName = context.getPackageName();
        try {
            // The market: scheme needs an installed store app; without one, startActivity throws
            // ActivityNotFoundException and the store's web page is opened instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private String getVersionName() {
        try {
            // versionName can be null; both null and a missing package become "", which show()
            // compares like any other name.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

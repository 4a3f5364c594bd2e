/*
 * Binds the password-change layout: a toolbar, three text-input wrappers each paired with an edit
 * field, and a save button. inflate creates the view tree and hands its root to bind. bind finds
 * all eight children by id, in field order, before calling the private constructor. If any view is
 * missing, bind throws a NullPointerException naming the first absent id, so a returned binding
 * has every field set.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zenvatia.printicularandroid.R;

public final class ActivityPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is a plain Toolbar found by id, not a nested LayoutToolbarBinding as on the screens that
   * include the toolbar layout.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Each TextInputLayout and its TextInputEditText are kept as separate references, so the wrapper
   * and the edit field can each be reached directly.
   */
  @NonNull
  public final TextInputLayout layoutCurrentPassword;

  @NonNull
  public final TextInputEditText editTextCurrentPassword;

  @NonNull
  public final TextInputLayout layoutNewPassword;

  @NonNull
  public final TextInputEditText editTextNewPassword;

  @NonNull
  public final TextInputLayout layoutConfirmPassword;

  @NonNull
  public final TextInputEditText editTextConfirmPassword;

  @NonNull
  public final Button buttonSavePassword;

  private ActivityPasswordBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull TextInputLayout layoutCurrentPassword, @NonNull TextInputEditText editTextCurrentPassword, @NonNull TextInputLayout layoutNewPassword, @NonNull TextInputEditText editTextNewPassword, @NonNull TextInputLayout layoutConfirmPassword, @NonNull TextInputEditText editTextConfirmPassword, @NonNull Button buttonSavePassword) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.layoutCurrentPassword = layoutCurrentPassword;
    this.editTextCurrentPassword = editTextCurrentPassword;
    this.layoutNewPassword = layoutNewPassword;
    this.editTextNewPassword = editTextNewPassword;
    this.layoutConfirmPassword = layoutConfirmPassword;
    this.editTextConfirmPassword = editTextConfirmPassword;
    this.buttonSavePassword = buttonSavePassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the layout root, which bind needs; attaching to
    // parent is done separately, only when requested.
    View root = inflater.inflate(R.layout.activity_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPasswordBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks to the throw below, with id still set to the missing view's id.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.layoutCurrentPassword;
      TextInputLayout layoutCurrentPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutCurrentPassword == null) {
        break missingId;
      }

      id = R.id.editTextCurrentPassword;
      TextInputEditText editTextCurrentPassword = ViewBindings.findChildViewById(rootView, id);
      if (editTextCurrentPassword == null) {
        break missingId;
      }

      id = R.id.layoutNewPassword;
      TextInputLayout layoutNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutNewPassword == null) {
        break missingId;
      }

      id = R.id.editTextNewPassword;
      TextInputEditText editTextNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (editTextNewPassword == null) {
        break missingId;
      }

      id = R.id.layoutConfirmPassword;
      TextInputLayout layoutConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutConfirmPassword == null) {
        break missingId;
      }

      id = R.id.editTextConfirmPassword;
      TextInputEditText editTextConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (editTextConfirmPassword == null) {
        break missingId;
      }

      id = R.id.buttonSavePassword;
      Button buttonSavePassword = ViewBindings.findChildViewById(rootView, id);
      if (buttonSavePassword == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view; the root must be a LinearLayout or the
      // cast throws ClassCastException.
      return new ActivityPasswordBinding((LinearLayout) rootView, toolbar, layoutCurrentPassword, editTextCurrentPassword, layoutNewPassword, editTextNewPassword, layoutConfirmPassword, editTextConfirmPassword, buttonSavePassword);
    }
    // Lookups run in a fixed order, so only the first missing id is reported even when several are
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

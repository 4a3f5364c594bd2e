/*
 * Binds the login layout: a toolbar, email and password fields with their input layouts, a login
 * button, and two text views for forgotten password and registration. inflate creates the layout
 * without attaching it and hands the root to bind, which resolves the eight children in
 * declaration order. The binding is built only when every lookup succeeds, so its public fields
 * are never null. Otherwise the first absent id ends binding with an exception naming it.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zenvatia.printicularandroid.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Unlike the other screens here, the toolbar is a plain Toolbar view found directly, not an
   * included layout wrapped in LayoutToolbarBinding.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextInputLayout layoutLoginEmail;

  @NonNull
  public final TextInputEditText editTextLoginEmail;

  @NonNull
  public final TextInputLayout layoutLoginPassword;

  @NonNull
  public final TextInputEditText editTextLoginPassword;

  @NonNull
  public final Button buttonLogin;

  @NonNull
  public final TextView textViewForgotPassword;

  @NonNull
  public final TextView textViewRegister;

  /**
   * Stores the root and each looked-up view unchanged; because the constructor is private, bind is
   * its only caller.
   */
  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull TextInputLayout layoutLoginEmail, @NonNull TextInputEditText editTextLoginEmail, @NonNull TextInputLayout layoutLoginPassword, @NonNull TextInputEditText editTextLoginPassword, @NonNull Button buttonLogin, @NonNull TextView textViewForgotPassword, @NonNull TextView textViewRegister) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.layoutLoginEmail = layoutLoginEmail;
    this.editTextLoginEmail = editTextLoginEmail;
    this.layoutLoginPassword = layoutLoginPassword;
    this.editTextLoginPassword = editTextLoginPassword;
    this.buttonLogin = buttonLogin;
    this.textViewForgotPassword = textViewForgotPassword;
    this.textViewRegister = textViewRegister;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added to the parent afterwards, so attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup so that, after a break, it still identifies the view that
    // could not be found.
    int id;
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.layoutLoginEmail;
      TextInputLayout layoutLoginEmail = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoginEmail == null) {
        break missingId;
      }

      // The field and its layout are separate lookups, so a layout that has layoutLoginEmail but
      // lacks editTextLoginEmail still fails here.
      id = R.id.editTextLoginEmail;
      TextInputEditText editTextLoginEmail = ViewBindings.findChildViewById(rootView, id);
      if (editTextLoginEmail == null) {
        break missingId;
      }

      id = R.id.layoutLoginPassword;
      TextInputLayout layoutLoginPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoginPassword == null) {
        break missingId;
      }

      id = R.id.editTextLoginPassword;
      TextInputEditText editTextLoginPassword = ViewBindings.findChildViewById(rootView, id);
      if (editTextLoginPassword == null) {
        break missingId;
      }

      id = R.id.buttonLogin;
      Button buttonLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogin == null) {
        break missingId;
      }

      id = R.id.textViewForgotPassword;
      TextView textViewForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (textViewForgotPassword == null) {
        break missingId;
      }

      id = R.id.textViewRegister;
      TextView textViewRegister = ViewBindings.findChildViewById(rootView, id);
      if (textViewRegister == null) {
        break missingId;
      }

      return new ActivityLoginBinding((LinearLayout) rootView, toolbar, layoutLoginEmail, editTextLoginEmail, layoutLoginPassword, editTextLoginPassword, buttonLogin, textViewForgotPassword, textViewRegister);
    }
    // For example, without textViewRegister every earlier lookup succeeds, id is
    // R.id.textViewRegister, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

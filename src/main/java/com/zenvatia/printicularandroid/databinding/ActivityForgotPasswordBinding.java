/*
 * Binds the forgot-password layout: a reset button, an email text field, its input layout and the
 * shared toolbar. bind resolves the four children by id. It either returns a complete binding or
 * throws naming the first one that is missing. inflate creates the layout unattached and calls
 * bind.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zenvatia.printicularandroid.R;

public final class ActivityForgotPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonResetPassword;

  /**
   * layoutResetEmail is looked up by its own id, so the text field and the input layout are
   * separate references.
   */
  @NonNull
  public final TextInputEditText editTextRegisterEmail;

  @NonNull
  public final TextInputLayout layoutResetEmail;

  @NonNull
  public final LayoutToolbarBinding layoutToolbar;

  private ActivityForgotPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonResetPassword, @NonNull TextInputEditText editTextRegisterEmail,
      @NonNull TextInputLayout layoutResetEmail, @NonNull LayoutToolbarBinding layoutToolbar) {
    this.rootView = rootView;
    this.buttonResetPassword = buttonResetPassword;
    this.editTextRegisterEmail = editTextRegisterEmail;
    this.layoutResetEmail = layoutResetEmail;
    this.layoutToolbar = layoutToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is detached and attachment follows, so attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_forgot_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgotPasswordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.buttonResetPassword;
      Button buttonResetPassword = ViewBindings.findChildViewById(rootView, id);
      if (buttonResetPassword == null) {
        break missingId;
      }

      id = R.id.editTextRegisterEmail;
      TextInputEditText editTextRegisterEmail = ViewBindings.findChildViewById(rootView, id);
      if (editTextRegisterEmail == null) {
        break missingId;
      }

      id = R.id.layoutResetEmail;
      TextInputLayout layoutResetEmail = ViewBindings.findChildViewById(rootView, id);
      if (layoutResetEmail == null) {
        break missingId;
      }

      // The toolbar lookup comes last here, so a layout missing both the email field and the
      // toolbar reports the field.
      id = R.id.layout_toolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding layoutToolbarBinding = LayoutToolbarBinding.bind(layoutToolbar);

      return new ActivityForgotPasswordBinding((LinearLayout) rootView, buttonResetPassword,
          editTextRegisterEmail, layoutResetEmail, layoutToolbarBinding);
    }
    // getResourceName turns the int id into a readable name, and the failure surfaces as a
    // NullPointerException whose message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

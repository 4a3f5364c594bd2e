/*
 * Binds the verification screen from R.layout.activity_verification: a toolbar, a message, a code
 * entry field with its wrapping TextInputLayout, a verify button and a resend-code text. inflate
 * creates the view tree and hands it to bind. bind fills every public field from a lookup below
 * the root and casts the root to LinearLayout. A caller gets either a binding with all six child
 * references non-null, or an exception. Because the fields are final, a new binding is needed
 * whenever the view tree is inflated again.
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

public final class ActivityVerificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView textViewVerificationMessage;

  @NonNull
  public final TextInputLayout layoutVerificationCode;

  @NonNull
  public final TextInputEditText editTextVerificationCode;

  @NonNull
  public final Button buttonVerify;

  @NonNull
  public final TextView textViewResendCode;

  /**
   * Private, so bind is the only way to get an instance, and every reference passed here has
   * already passed a null check there.
   */
  private ActivityVerificationBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull TextView textViewVerificationMessage, @NonNull TextInputLayout layoutVerificationCode, @NonNull TextInputEditText editTextVerificationCode, @NonNull Button buttonVerify, @NonNull TextView textViewResendCode) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.textViewVerificationMessage = textViewVerificationMessage;
    this.layoutVerificationCode = layoutVerificationCode;
    this.editTextVerificationCode = editTextVerificationCode;
    this.buttonVerify = buttonVerify;
    this.textViewResendCode = textViewResendCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters (attachToRoot is false). Attaching happens
    // through addView, so bind always receives the inflated layout's own root rather than the
    // parent.
    View root = inflater.inflate(R.layout.activity_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVerificationBinding bind(@NonNull View rootView) {
    int id;
    // A labeled block stands in for repeated throw statements: any failed lookup breaks out to the
    // single error path below. Lookups run top to bottom, so if both the toolbar and the button
    // were absent, only the toolbar ID is reported.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.textViewVerificationMessage;
      TextView textViewVerificationMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewVerificationMessage == null) {
        break missingId;
      }

      id = R.id.layoutVerificationCode;
      TextInputLayout layoutVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (layoutVerificationCode == null) {
        break missingId;
      }

      id = R.id.editTextVerificationCode;
      TextInputEditText editTextVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (editTextVerificationCode == null) {
        break missingId;
      }

      id = R.id.buttonVerify;
      Button buttonVerify = ViewBindings.findChildViewById(rootView, id);
      if (buttonVerify == null) {
        break missingId;
      }

      id = R.id.textViewResendCode;
      TextView textViewResendCode = ViewBindings.findChildViewById(rootView, id);
      if (textViewResendCode == null) {
        break missingId;
      }

      return new ActivityVerificationBinding((LinearLayout) rootView, toolbar, textViewVerificationMessage, layoutVerificationCode, editTextVerificationCode, buttonVerify, textViewResendCode);
    }
    // getResourceName turns the integer ID into its full resource name, such as one ending in
    // id/buttonVerify, so the NullPointerException message is readable. It runs only on the
    // failure path, never when binding succeeds.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

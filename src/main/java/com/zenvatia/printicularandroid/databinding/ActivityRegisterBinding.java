/*
 * Binds the registration layout: a register button, one email input with its wrapper, an included
 * toolbar and two text views. inflate creates the tree unattached and passes its root to bind.
 * bind resolves the six children by id, wraps the toolbar include in its own binding, and only
 * then builds the instance. A missing view aborts binding with a NullPointerException naming the
 * first absent id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zenvatia.printicularandroid.R;

/**
 * All fields are final and set once, so a binding always refers to the tree it was built from;
 * binding another tree needs a new call to bind.
 */
public final class ActivityRegisterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonRegister;

  @NonNull
  public final TextInputEditText editTextRegisterEmail;

  @NonNull
  public final TextInputLayout layoutRegisterEmail;

  @NonNull
  public final LayoutToolbarBinding layoutToolbar;

  /**
   * textViewLogIn and textViewTermsAndConditions are plain TextViews; this class attaches no
   * listeners to them.
   */
  @NonNull
  public final TextView textViewLogIn;

  @NonNull
  public final TextView textViewTermsAndConditions;

  private ActivityRegisterBinding(@NonNull LinearLayout rootView, @NonNull Button buttonRegister,
      @NonNull TextInputEditText editTextRegisterEmail,
      @NonNull TextInputLayout layoutRegisterEmail, @NonNull LayoutToolbarBinding layoutToolbar,
      @NonNull TextView textViewLogIn, @NonNull TextView textViewTermsAndConditions) {
    this.rootView = rootView;
    this.buttonRegister = buttonRegister;
    this.editTextRegisterEmail = editTextRegisterEmail;
    this.layoutRegisterEmail = layoutRegisterEmail;
    this.layoutToolbar = layoutToolbar;
    this.textViewLogIn = textViewLogIn;
    this.textViewTermsAndConditions = textViewTermsAndConditions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so bind receives the layout root rather than the parent.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    int id;
    // A break here jumps to the throw, with id set to the view that was not found.
    missingId: {
      id = R.id.buttonRegister;
      Button buttonRegister = ViewBindings.findChildViewById(rootView, id);
      if (buttonRegister == null) {
        break missingId;
      }

      id = R.id.editTextRegisterEmail;
      TextInputEditText editTextRegisterEmail = ViewBindings.findChildViewById(rootView, id);
      if (editTextRegisterEmail == null) {
        break missingId;
      }

      id = R.id.layoutRegisterEmail;
      TextInputLayout layoutRegisterEmail = ViewBindings.findChildViewById(rootView, id);
      if (layoutRegisterEmail == null) {
        break missingId;
      }

      id = R.id.layout_toolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // The include is bound before the two text views are looked up, so a fault inside the
      // toolbar include is reported before a missing outer text view.
      LayoutToolbarBinding layoutToolbarBinding = LayoutToolbarBinding.bind(layoutToolbar);

      id = R.id.textViewLogIn;
      TextView textViewLogIn = ViewBindings.findChildViewById(rootView, id);
      if (textViewLogIn == null) {
        break missingId;
      }

      id = R.id.textViewTermsAndConditions;
      TextView textViewTermsAndConditions = ViewBindings.findChildViewById(rootView, id);
      if (textViewTermsAndConditions == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type makes this cast throw.
      return new ActivityRegisterBinding((LinearLayout) rootView, buttonRegister, editTextRegisterEmail,
          layoutRegisterEmail, layoutToolbarBinding, textViewLogIn, textViewTermsAndConditions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

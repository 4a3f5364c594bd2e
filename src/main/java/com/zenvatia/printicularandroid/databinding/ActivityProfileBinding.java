/*
 * Binds the profile screen: four action buttons, three input fields with their TextInputLayout
 * wrappers, and an included toolbar. inflate produces the view tree unattached. bind resolves each
 * of the eleven children by id, in the order the fields are declared, and wraps the toolbar
 * include in LayoutToolbarBinding. The private constructor is called only after every lookup
 * succeeds, so no field of a returned binding is null. When a view is absent, a
 * NullPointerException carries the resource name of the first missing id in lookup order.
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

public final class ActivityProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonChangePassword;

  @NonNull
  public final Button buttonLogOut;

  @NonNull
  public final Button buttonUpdateProfile;

  @NonNull
  public final Button buttonViewOrders;

  /**
   * The edit fields and their wrappers are held as separate references; bind finds each one
   * independently by id and does not check how they are nested.
   */
  @NonNull
  public final TextInputEditText editTextProfileEmail;

  @NonNull
  public final TextInputEditText editTextProfileName;

  @NonNull
  public final TextInputEditText editTextProfilePhoneNumber;

  @NonNull
  public final TextInputLayout layoutProfileEmail;

  @NonNull
  public final TextInputLayout layoutProfileName;

  @NonNull
  public final TextInputLayout layoutProfilePhoneNumber;

  /**
   * Nested binding for the included toolbar layout, found under the id layout_toolbar rather than
   * under the field's own name.
   */
  @NonNull
  public final LayoutToolbarBinding layoutToolbar;

  private ActivityProfileBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonChangePassword, @NonNull Button buttonLogOut,
      @NonNull Button buttonUpdateProfile, @NonNull Button buttonViewOrders,
      @NonNull TextInputEditText editTextProfileEmail,
      @NonNull TextInputEditText editTextProfileName,
      @NonNull TextInputEditText editTextProfilePhoneNumber,
      @NonNull TextInputLayout layoutProfileEmail, @NonNull TextInputLayout layoutProfileName,
      @NonNull TextInputLayout layoutProfilePhoneNumber,
      @NonNull LayoutToolbarBinding layoutToolbar) {
    this.rootView = rootView;
    this.buttonChangePassword = buttonChangePassword;
    this.buttonLogOut = buttonLogOut;
    this.buttonUpdateProfile = buttonUpdateProfile;
    this.buttonViewOrders = buttonViewOrders;
    this.editTextProfileEmail = editTextProfileEmail;
    this.editTextProfileName = editTextProfileName;
    this.editTextProfilePhoneNumber = editTextProfilePhoneNumber;
    this.layoutProfileEmail = layoutProfileEmail;
    this.layoutProfileName = layoutProfileName;
    this.layoutProfilePhoneNumber = layoutProfilePhoneNumber;
    this.layoutToolbar = layoutToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, leaving it to the caller to add the root
    // wherever it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root itself; if it returned the
    // parent, bind would search the wrong tree.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    int id;
    // Every failed check breaks out of this labeled block, skipping the constructor call and
    // landing on the throw while id still holds the failing id.
    missingId: {
      id = R.id.buttonChangePassword;
      Button buttonChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (buttonChangePassword == null) {
        break missingId;
      }

      id = R.id.buttonLogOut;
      // For example, if buttonLogOut is absent, id stays R.id.buttonLogOut and the remaining nine
      // lookups never run.
      Button buttonLogOut = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogOut == null) {
        break missingId;
      }

      id = R.id.buttonUpdateProfile;
      Button buttonUpdateProfile = ViewBindings.findChildViewById(rootView, id);
      if (buttonUpdateProfile == null) {
        break missingId;
      }

      id = R.id.buttonViewOrders;
      Button buttonViewOrders = ViewBindings.findChildViewById(rootView, id);
      if (buttonViewOrders == null) {
        break missingId;
      }

      id = R.id.editTextProfileEmail;
      TextInputEditText editTextProfileEmail = ViewBindings.findChildViewById(rootView, id);
      if (editTextProfileEmail == null) {
        break missingId;
      }

      id = R.id.editTextProfileName;
      TextInputEditText editTextProfileName = ViewBindings.findChildViewById(rootView, id);
      if (editTextProfileName == null) {
        break missingId;
      }

      id = R.id.editTextProfilePhoneNumber;
      TextInputEditText editTextProfilePhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (editTextProfilePhoneNumber == null) {
        break missingId;
      }

      id = R.id.layoutProfileEmail;
      TextInputLayout layoutProfileEmail = ViewBindings.findChildViewById(rootView, id);
      if (layoutProfileEmail == null) {
        break missingId;
      }

      id = R.id.layoutProfileName;
      TextInputLayout layoutProfileName = ViewBindings.findChildViewById(rootView, id);
      if (layoutProfileName == null) {
        break missingId;
      }

      id = R.id.layoutProfilePhoneNumber;
      TextInputLayout layoutProfilePhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (layoutProfilePhoneNumber == null) {
        break missingId;
      }

      id = R.id.layout_toolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // LayoutToolbarBinding.bind does its own lookups inside the include and can throw its own
      // missing-view error.
      LayoutToolbarBinding layoutToolbarBinding = LayoutToolbarBinding.bind(layoutToolbar);

      // The cast to LinearLayout fails with ClassCastException if the layout root has a different
      // type.
      return new ActivityProfileBinding((LinearLayout) rootView, buttonChangePassword, buttonLogOut,
          buttonUpdateProfile, buttonViewOrders, editTextProfileEmail, editTextProfileName,
          editTextProfilePhoneNumber, layoutProfileEmail, layoutProfileName,
          layoutProfilePhoneNumber, layoutToolbarBinding);
    }
    // Converts the int id to its full resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a terms-and-conditions block: a LinearLayout root holding an included pick-up button
 * layout and a CheckBox. bind first finds the included button and wraps it with
 * ButtonPickUpBinding.bind, then looks up checkBoxTermsAndConditions. Both inflate methods build
 * layout_check_box_terms_and_conditions and go through bind.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class LayoutCheckBoxTermsAndConditionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding for the included button layout; its views are reached through this object
   * rather than by direct lookup here.
   */
  @NonNull
  public final ButtonPickUpBinding buttonPickUp;

  /**
   * Found after the button include has been bound, so binding the button never depends on this
   * check.
   */
  @NonNull
  public final CheckBox checkBoxTermsAndConditions;

  private LayoutCheckBoxTermsAndConditionsBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonPickUpBinding buttonPickUp, @NonNull CheckBox checkBoxTermsAndConditions) {
    this.rootView = rootView;
    this.buttonPickUp = buttonPickUp;
    this.checkBoxTermsAndConditions = checkBoxTermsAndConditions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCheckBoxTermsAndConditionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCheckBoxTermsAndConditionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_check_box_terms_and_conditions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The order of checks decides the error. A layout missing only the checkbox still binds the
   * button first, then fails naming checkBoxTermsAndConditions. A missing button include fails at
   * once naming buttonPickUp.
   */
  @NonNull
  public static LayoutCheckBoxTermsAndConditionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.buttonPickUp;
      View buttonPickUp = ViewBindings.findChildViewById(rootView, id);
      if (buttonPickUp == null) {
        break missingId;
      }
      // Delegates to the included layout's own bind, which applies its own child checks before
      // this method continues.
      ButtonPickUpBinding buttonPickUpBinding = ButtonPickUpBinding.bind(buttonPickUp);

      id = R.id.checkBoxTermsAndConditions;
      CheckBox checkBoxTermsAndConditions = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxTermsAndConditions == null) {
        break missingId;
      }

      return new LayoutCheckBoxTermsAndConditionsBinding((LinearLayout) rootView, buttonPickUpBinding,
          checkBoxTermsAndConditions);
    }
    // id holds whichever ID was assigned last before the break, which is always the one whose
    // lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

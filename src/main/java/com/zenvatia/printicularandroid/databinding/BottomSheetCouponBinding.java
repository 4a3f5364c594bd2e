/*
 * Binds the coupon bottom sheet from R.layout.bottom_sheet_coupon, exposing the coupon text field
 * and its apply button under a LinearLayout root. inflate leads to bind, which requires both
 * children to be present before any binding exists.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class BottomSheetCouponBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonApplyCoupon;

  @NonNull
  public final EditText editTextCoupon;

  private BottomSheetCouponBinding(@NonNull LinearLayout rootView, @NonNull Button buttonApplyCoupon,
      @NonNull EditText editTextCoupon) {
    this.rootView = rootView;
    this.buttonApplyCoupon = buttonApplyCoupon;
    this.editTextCoupon = editTextCoupon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetCouponBinding bind(@NonNull View rootView) {
    int id;
    // The button is checked before the text field. If both are missing, the error names
    // buttonApplyCoupon.
    missingId: {
      id = R.id.buttonApplyCoupon;
      Button buttonApplyCoupon = ViewBindings.findChildViewById(rootView, id);
      if (buttonApplyCoupon == null) {
        break missingId;
      }

      id = R.id.editTextCoupon;
      EditText editTextCoupon = ViewBindings.findChildViewById(rootView, id);
      if (editTextCoupon == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a LinearLayout. A different root type
      // throws ClassCastException here, after both lookups have succeeded.
      return new BottomSheetCouponBinding((LinearLayout) rootView, buttonApplyCoupon, editTextCoupon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

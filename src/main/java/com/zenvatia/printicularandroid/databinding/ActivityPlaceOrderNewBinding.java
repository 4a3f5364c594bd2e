/*
 * Binds the new place-order layout, exposing one button and three included sub-layouts as nested
 * bindings. bind finds each include's root by id and immediately calls that layout's own bind, so
 * a child missing inside an include also fails here. The instance is built only after all four
 * lookups succeed; otherwise a NullPointerException names the first missing id.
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

import com.zenvatia.printicularandroid.R;

public final class ActivityPlaceOrderNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAddCoupon;

  /**
   * Typed as LayoutReceiveSmsBinding rather than as a view, so the included layout's children are
   * reached through it.
   */
  @NonNull
  public final LayoutReceiveSmsBinding flReceiveSms;

  @NonNull
  public final LayoutCheckBoxTermsAndConditionsBinding layoutCheckBoxTermsAndConditions;

  @NonNull
  public final LayoutToolbarBinding layoutToolbar;

  private ActivityPlaceOrderNewBinding(@NonNull LinearLayout rootView, @NonNull Button btnAddCoupon,
      @NonNull LayoutReceiveSmsBinding flReceiveSms,
      @NonNull LayoutCheckBoxTermsAndConditionsBinding layoutCheckBoxTermsAndConditions,
      @NonNull LayoutToolbarBinding layoutToolbar) {
    this.rootView = rootView;
    this.btnAddCoupon = btnAddCoupon;
    this.flReceiveSms = flReceiveSms;
    this.layoutCheckBoxTermsAndConditions = layoutCheckBoxTermsAndConditions;
    this.layoutToolbar = layoutToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlaceOrderNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlaceOrderNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the returned view is the layout root that bind searches.
    View root = inflater.inflate(R.layout.activity_place_order_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlaceOrderNewBinding bind(@NonNull View rootView) {
    int id;
    // A break from this labeled block skips the return and falls through to the throw, with id
    // naming the missing view.
    missingId: {
      id = R.id.btnAddCoupon;
      Button btnAddCoupon = ViewBindings.findChildViewById(rootView, id);
      if (btnAddCoupon == null) {
        break missingId;
      }

      id = R.id.flReceiveSms;
      View flReceiveSms = ViewBindings.findChildViewById(rootView, id);
      if (flReceiveSms == null) {
        break missingId;
      }
      // The include's bind runs before the next id is checked, so an error inside this include is
      // reported ahead of any missing outer view that comes later.
      LayoutReceiveSmsBinding flReceiveSmsBinding = LayoutReceiveSmsBinding.bind(flReceiveSms);

      id = R.id.layoutCheckBoxTermsAndConditions;
      View layoutCheckBoxTermsAndConditions = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckBoxTermsAndConditions == null) {
        break missingId;
      }
      LayoutCheckBoxTermsAndConditionsBinding layoutCheckBoxTermsAndConditionsBinding = LayoutCheckBoxTermsAndConditionsBinding.bind(layoutCheckBoxTermsAndConditions);

      id = R.id.layout_toolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding layoutToolbarBinding = LayoutToolbarBinding.bind(layoutToolbar);

      // The cast requires a LinearLayout layout root; any other root type throws
      // ClassCastException.
      return new ActivityPlaceOrderNewBinding((LinearLayout) rootView, btnAddCoupon, flReceiveSmsBinding,
          layoutCheckBoxTermsAndConditionsBinding, layoutToolbarBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

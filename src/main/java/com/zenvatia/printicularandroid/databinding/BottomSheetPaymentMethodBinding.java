/*
 * Binds the payment method bottom sheet from R.layout.bottom_sheet_payment_method. It exposes the
 * RecyclerView that lists payment methods under a LinearLayout root. Filling that list is left to
 * the caller once bind has returned, because the binding holds only the view reference.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class BottomSheetPaymentMethodBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerViewPaymentMethods;

  private BottomSheetPaymentMethodBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerViewPaymentMethods) {
    this.rootView = rootView;
    this.recyclerViewPaymentMethods = recyclerViewPaymentMethods;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetPaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the returned binding's root is the sheet itself, whether or not
    // it was added to parent.
    View root = inflater.inflate(R.layout.bottom_sheet_payment_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetPaymentMethodBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recyclerViewPaymentMethods;
      RecyclerView recyclerViewPaymentMethods = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewPaymentMethods == null) {
        break missingId;
      }

      return new BottomSheetPaymentMethodBinding((LinearLayout) rootView, recyclerViewPaymentMethods);
    }
    // The full resource name is looked up only after the RecyclerView proved absent, so a
    // successful bind never touches Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

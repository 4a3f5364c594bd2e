/*
 * Wraps R.layout.bottom_sheet_product_categories, whose root is a FrameLayout with no child views
 * exposed. Its only use is a typed getRoot() after inflate or bind.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenvatia.printicularandroid.R;

public final class BottomSheetProductCategoriesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private BottomSheetProductCategoriesBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetProductCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetProductCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_product_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetProductCategoriesBinding bind(@NonNull View rootView) {
    // Only a cast, with no lookups. A root view of another type throws ClassCastException, and any
    // FrameLayout passed in is accepted as is.
    return new BottomSheetProductCategoriesBinding((FrameLayout) rootView);
  }
}

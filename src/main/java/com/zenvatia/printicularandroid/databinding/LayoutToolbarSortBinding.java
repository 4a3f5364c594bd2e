/*
 * Binds the sort toolbar layout: a Toolbar root, also exposed as sortToolbar, holding a Spinner
 * found by id. No adapter or selection is set here.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class LayoutToolbarSortBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar sortToolbar;

  @NonNull
  public final Spinner spinnerSortOrder;

  private LayoutToolbarSortBinding(@NonNull Toolbar rootView, @NonNull Toolbar sortToolbar,
      @NonNull Spinner spinnerSortOrder) {
    this.rootView = rootView;
    this.sortToolbar = sortToolbar;
    this.spinnerSortOrder = spinnerSortOrder;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToolbarSortBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent, no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutToolbarSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the Toolbar root for bind.
    View root = inflater.inflate(R.layout.layout_toolbar_sort, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutToolbarSortBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root cast runs before the spinner lookup, so a root that is not a Toolbar throws
      // ClassCastException even when the spinner exists; sortToolbar and rootView end up as the
      // same object.
      Toolbar sortToolbar = (Toolbar) rootView;

      // spinnerSortOrder is the only lookup, so any break reports its id.
      id = R.id.spinnerSortOrder;
      Spinner spinnerSortOrder = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSortOrder == null) {
        break missingId;
      }

      return new LayoutToolbarSortBinding((Toolbar) rootView, sortToolbar, spinnerSortOrder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the settings list item layout: a FrameLayout root holding one SettingsItemView found by id
 * as siItem. bind throws a NullPointerException naming siItem when it is absent.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.ui.SettingsItemView;
import com.zenvatia.printicularandroid.R;

public final class ListItemSettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SettingsItemView siItem;

  private ListItemSettingsBinding(@NonNull FrameLayout rootView, @NonNull SettingsItemView siItem) {
    this.rootView = rootView;
    this.siItem = siItem;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent, no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the FrameLayout root; a parent passed in only lends layout
    // params.
    View root = inflater.inflate(R.layout.list_item_settings, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.siItem;
      // findChildViewById is generic, so the result takes the SettingsItemView type without a cast
      // here; it returns null when no view with that id is found.
      SettingsItemView siItem = ViewBindings.findChildViewById(rootView, id);
      if (siItem == null) {
        break missingId;
      }

      // The root cast throws ClassCastException for a root that is not a FrameLayout.
      return new ListItemSettingsBinding((FrameLayout) rootView, siItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

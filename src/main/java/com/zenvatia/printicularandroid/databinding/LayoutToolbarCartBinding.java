/*
 * Binds the cart toolbar layout: the root is a Toolbar, also exposed as cartToolbar, holding an
 * ImageButton found by id. bind throws a NullPointerException naming btnDelete if that button is
 * absent.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class LayoutToolbarCartBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final Toolbar cartToolbar;

  private LayoutToolbarCartBinding(@NonNull Toolbar rootView, @NonNull ImageButton btnDelete,
      @NonNull Toolbar cartToolbar) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.cartToolbar = cartToolbar;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToolbarCartBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent, no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutToolbarCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the Toolbar root itself; the parent only lends layout params.
    View root = inflater.inflate(R.layout.layout_toolbar_cart, parent, false);
    if (attachToParent) {
      // A true flag requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutToolbarCartBinding bind(@NonNull View rootView) {
    int id;
    // Only btnDelete is searched for, so the id reported after a break is always btnDelete.
    missingId: {
      id = R.id.btnDelete;
      ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      // Not looked up: cartToolbar is the root, the same object getRoot returns; the cast throws
      // ClassCastException for a non-Toolbar root.
      Toolbar cartToolbar = (Toolbar) rootView;

      return new LayoutToolbarCartBinding((Toolbar) rootView, btnDelete, cartToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

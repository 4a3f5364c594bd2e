/*
 * Binds the views of the layout_toolbar_edit_templates layout, whose root is a Toolbar rather than
 * a ConstraintLayout. bind finds buttonAddToCart, constraintLayoutToolbar and
 * text_view_app_version by ID in that order, then fills the toolbar field from the root itself.
 * The first absent view aborts with a NullPointerException naming its ID.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class LayoutToolbarEditTemplatesBinding implements ViewBinding {
  /**
   * Returned by getRoot; the toolbar field holds the same object.
   */
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Button buttonAddToCart;

  @NonNull
  public final ConstraintLayout constraintLayoutToolbar;

  @NonNull
  public final TextView textViewAppVersion;

  /**
   * Not a child lookup: bind casts the root into this field.
   */
  @NonNull
  public final Toolbar toolbar;

  private LayoutToolbarEditTemplatesBinding(@NonNull Toolbar rootView,
      @NonNull Button buttonAddToCart, @NonNull ConstraintLayout constraintLayoutToolbar,
      @NonNull TextView textViewAppVersion, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.buttonAddToCart = buttonAddToCart;
    this.constraintLayoutToolbar = constraintLayoutToolbar;
    this.textViewAppVersion = textViewAppVersion;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToolbarEditTemplatesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated Toolbar stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutToolbarEditTemplatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached: parent only supplies layout params, and addView below attaches the view,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_toolbar_edit_templates, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutToolbarEditTemplatesBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its ID for the error below.
    int id;
    missingId: {
      id = R.id.buttonAddToCart;
      Button buttonAddToCart = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddToCart == null) {
        break missingId;
      }

      id = R.id.constraintLayoutToolbar;
      // A ConstraintLayout nested inside the Toolbar, found by ID like the other children.
      ConstraintLayout constraintLayoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutToolbar == null) {
        break missingId;
      }

      id = R.id.text_view_app_version;
      TextView textViewAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (textViewAppVersion == null) {
        break missingId;
      }

      // The cast comes after all lookups, so a missing child is reported before a root of the
      // wrong type could throw ClassCastException.
      Toolbar toolbar = (Toolbar) rootView;

      return new LayoutToolbarEditTemplatesBinding((Toolbar) rootView, buttonAddToCart,
          constraintLayoutToolbar, textViewAppVersion, toolbar);
    }
    // getResourceName yields the full name, for example
    // "com.zenvatia.printicularandroid:id/buttonAddToCart".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

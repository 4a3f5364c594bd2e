/*
 * Binds the pick-up button layout from R.layout.button_pick_up. It exposes two images, two text
 * views, including one for a store name, and the ConstraintLayout root. The root is also stored as
 * relativeLayout, so that field and getRoot() refer to the same object. bind checks the four child
 * IDs in order and throws naming the first missing one.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class ButtonPickUpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivPickUpChevron;

  @NonNull
  public final ImageView ivPickUpLogo;

  /**
   * Not a separate child: bind fills it with the root view itself, so changes made through it
   * affect getRoot() too.
   */
  @NonNull
  public final ConstraintLayout relativeLayout;

  @NonNull
  public final TextView tvPickUpText;

  @NonNull
  public final TextView tvStoreNameInBtn;

  private ButtonPickUpBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivPickUpChevron, @NonNull ImageView ivPickUpLogo,
      @NonNull ConstraintLayout relativeLayout, @NonNull TextView tvPickUpText,
      @NonNull TextView tvStoreNameInBtn) {
    this.rootView = rootView;
    this.ivPickUpChevron = ivPickUpChevron;
    this.ivPickUpLogo = ivPickUpLogo;
    this.relativeLayout = relativeLayout;
    this.tvPickUpText = tvPickUpText;
    this.tvStoreNameInBtn = tvStoreNameInBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonPickUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonPickUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.button_pick_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonPickUpBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivPickUpChevron;
      ImageView ivPickUpChevron = ViewBindings.findChildViewById(rootView, id);
      if (ivPickUpChevron == null) {
        break missingId;
      }

      id = R.id.ivPickUpLogo;
      ImageView ivPickUpLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivPickUpLogo == null) {
        break missingId;
      }

      // The root is assigned directly instead of searched for, so there is no null check for it. A
      // root that is not a ConstraintLayout fails here with ClassCastException, before
      // tvPickUpText is looked up.
      ConstraintLayout relativeLayout = (ConstraintLayout) rootView;

      id = R.id.tvPickUpText;
      TextView tvPickUpText = ViewBindings.findChildViewById(rootView, id);
      if (tvPickUpText == null) {
        break missingId;
      }

      id = R.id.tvStoreNameInBtn;
      TextView tvStoreNameInBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvStoreNameInBtn == null) {
        break missingId;
      }

      // The same root object is passed twice, once as rootView and once as relativeLayout.
      return new ButtonPickUpBinding((ConstraintLayout) rootView, ivPickUpChevron, ivPickUpLogo,
          relativeLayout, tvPickUpText, tvStoreNameInBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

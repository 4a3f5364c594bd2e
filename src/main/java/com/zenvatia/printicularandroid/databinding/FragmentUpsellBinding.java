/*
 * Keeps typed references to the fragment_upsell layout so callers reach its views without ID
 * lookups. The inflate overloads build the tree and hand its root to bind, which finds four
 * required descendants, throws on the first absent one, and exposes the ConstraintLayout root both
 * through getRoot and as the constraintLayout field.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class FragmentUpsellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonConfirm;

  /**
   * Same instance as the root view; bind fills it by casting the root, not by a lookup.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView imageViewFrame;

  @NonNull
  public final ImageView imageViewUpsell;

  @NonNull
  public final TextView textViewTitle;

  private FragmentUpsellBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonConfirm,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView imageViewFrame,
      @NonNull ImageView imageViewUpsell, @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.buttonConfirm = buttonConfirm;
    this.constraintLayout = constraintLayout;
    this.imageViewFrame = imageViewFrame;
    this.imageViewUpsell = imageViewUpsell;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpsellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpsellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params; attachment is done by hand below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_upsell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUpsellBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so a break leaves it naming the absent view; e.g. with
    // imageViewUpsell absent, buttonConfirm and imageViewFrame are found and the message reports
    // R.id.imageViewUpsell.
    missingId: {
      id = R.id.buttonConfirm;
      Button buttonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfirm == null) {
        break missingId;
      }

      // The root cast sits between lookups, so a root that is not a ConstraintLayout raises
      // ClassCastException before imageViewFrame and later views are checked.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.imageViewFrame;
      ImageView imageViewFrame = ViewBindings.findChildViewById(rootView, id);
      if (imageViewFrame == null) {
        break missingId;
      }

      id = R.id.imageViewUpsell;
      ImageView imageViewUpsell = ViewBindings.findChildViewById(rootView, id);
      if (imageViewUpsell == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      return new FragmentUpsellBinding((ConstraintLayout) rootView, buttonConfirm, constraintLayout,
          imageViewFrame, imageViewUpsell, textViewTitle);
    }
    // getResourceName converts the ID to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Ties the item_cart_photo layout to its single image view: inflate builds the tree from the
 * layout and passes the root to bind, which finds cartPhotoImageView and wraps it with the root,
 * or throws a NullPointerException naming the id if it is missing.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class ItemCartPhotoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView cartPhotoImageView;

  private ItemCartPhotoBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView cartPhotoImageView) {
    this.rootView = rootView;
    this.cartPhotoImageView = cartPhotoImageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCartPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCartPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only provides layout parameters because attachToRoot is false; the
    // explicit addView that follows does the attaching.
    View root = inflater.inflate(R.layout.item_cart_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCartPhotoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cartPhotoImageView;
      ImageView cartPhotoImageView = ViewBindings.findChildViewById(rootView, id);
      if (cartPhotoImageView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, otherwise this cast throws ClassCastException.
      return new ItemCartPhotoBinding((FrameLayout) rootView, cartPhotoImageView);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

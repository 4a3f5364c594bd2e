/*
 * Binds the item_color layout, a FrameLayout holding one image view: inflate creates the views and
 * bind looks up imageViewColor, returning a wrapper holding it with the root.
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

public final class ItemColorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageViewColor;

  private ItemColorBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageViewColor) {
    this.rootView = rootView;
    this.imageViewColor = imageViewColor;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_color, parent, false);
    // Attaching with attachToParent true needs a non-null parent, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemColorBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the return and falls through to the throw below,
    // with id still set to the id that failed.
    missingId: {
      id = R.id.imageViewColor;
      ImageView imageViewColor = ViewBindings.findChildViewById(rootView, id);
      if (imageViewColor == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout.
      return new ItemColorBinding((FrameLayout) rootView, imageViewColor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

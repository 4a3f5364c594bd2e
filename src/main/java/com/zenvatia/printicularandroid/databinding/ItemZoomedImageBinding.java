/*
 * Binds the single zoom image view, ivZoomImage, inside a FrameLayout root for the
 * item_zoomed_image layout. Both inflate methods and direct calls to bind end in the same
 * one-child lookup.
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

public final class ItemZoomedImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The only child view held; it is never null once construction finishes.
   */
  @NonNull
  public final ImageView ivZoomImage;

  private ItemZoomedImageBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivZoomImage) {
    this.rootView = rootView;
    this.ivZoomImage = ivZoomImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemZoomedImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false and attaches manually if asked; when parent is null and
   * attachToParent is false, the root has no layout parameters from a parent.
   */
  @NonNull
  public static ItemZoomedImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_zoomed_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * One lookup: success returns a new binding around the cast root, and failure throws a
   * NullPointerException carrying ivZoomImage's resource name.
   */
  @NonNull
  public static ItemZoomedImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivZoomImage;
      ImageView ivZoomImage = ViewBindings.findChildViewById(rootView, id);
      if (ivZoomImage == null) {
        break missingId;
      }

      return new ItemZoomedImageBinding((FrameLayout) rootView, ivZoomImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
